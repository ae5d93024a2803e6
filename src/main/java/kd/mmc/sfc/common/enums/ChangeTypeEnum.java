/*
 * Maps each change type to a stored one-letter code (A, B, C) and to a localized display name,
 * which its MultiLangEnumBridge loads on every getName call.
 */
package kd.mmc.sfc.common.enums;

public enum ChangeTypeEnum {

	/**
	 * 新增
	 */
	NEW(new MultiLangEnumBridge("新增", "ChangeTypeEnum_0", "mmc-sfc-common"), "A"),
	/**
	 * 修改
	 */
	MODIFY(new MultiLangEnumBridge("修改", "ChangeTypeEnum_1", "mmc-sfc-common"), "B"),
	/**
	 * 删除
	 */
	CANCEL(new MultiLangEnumBridge("删除", "ChangeTypeEnum_2", "mmc-sfc-common"), "C");
	/**
	 * 变更类型
	 */
	private MultiLangEnumBridge bridge;
	/**
	 * 变更类型值
	 */
	private String value;

	/**
	 * 枚举项构造函数
	 * @param bridge 变更类型
	 * @param value 变更类型值
	 */
	private ChangeTypeEnum(MultiLangEnumBridge bridge, String value) {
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
	 * Scans all constants for a matching code. An unknown or null code yields a single space
	 * rather than null.
	 */
	public static String getName(String value) {
		String name = " ";
		for(ChangeTypeEnum attr: values()) {
			if(attr.getValue().equals(value)) {
				name = attr.getName();
			}
		}
		return name;
	}

}
