/*
 * Separates operations that come from a process route (A) from manually added ones (B). Each has a
 * localized name that is looked up on demand.
 */
package kd.mmc.sfc.common.enums;

public enum OprsourceTypeEnum {
	/**
	 * 工艺路线
	 */
	TECHLINE(new MultiLangEnumBridge("工艺路线",  "OprsourceTypeEnum_0", "mmc-sfc-common"), "A"),
	/**
	 * 人工新增
	 */
	ADDNEW(new MultiLangEnumBridge("人工新增",  "OprsourceTypeEnum_1", "mmc-sfc-common"), "B");

	/**
	 * 来源
	 */
	private MultiLangEnumBridge bridge;
	/**
	 * 来源类型
	 */
	private String value;

	/**
	 * 枚举项构造函数
	 * @param bridge 来源
	 * @param value 来源类型
	 */
	private OprsourceTypeEnum(MultiLangEnumBridge bridge, String value) {
		this.bridge = bridge;
		this.value = value;
	}

	public String getName() {
		return this.bridge.loadKDString();
	}

	public String getValue() {
		return value;
	}

	/**
	 * An unmatched or null code gives " " instead of null, so callers can display the result
	 * directly.
	 */
	public static String getName(String value) {
		String name = " ";
		for(OprsourceTypeEnum attr: values()) {
			if(attr.getValue().equals(value)) {
				name = attr.getName();
			}
		}
		return name;
	}
}
