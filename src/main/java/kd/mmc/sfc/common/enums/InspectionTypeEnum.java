/*
 * Pairs each inspection type with a stored four-digit code, 1011 to 1013, and with a display name.
 * MultiLangEnumBridge resolves the name each time getName is called, so the current language
 * applies.
 */
package kd.mmc.sfc.common.enums;

public enum InspectionTypeEnum {
	/**
	 * 免检
	 */
	MJ(new MultiLangEnumBridge("免检", "InspectionTypeEnum_0", "mmc-sfc-common"), "1011"),
	/**
	 * 车间检验
	 */
	CJJY(new MultiLangEnumBridge("车间检验", "InspectionTypeEnum_1", "mmc-sfc-common"), "1012"),
	/**
	 * 质量检验
	 */
	ZLJY(new MultiLangEnumBridge("质量检验", "InspectionTypeEnum_2", "mmc-sfc-common"), "1013");

	/**
	 * 检验类型
	 */
	private MultiLangEnumBridge bridge;
	/**
	 * 检验类型值
	 */
	private String value;

	/**
	 * 枚举项构造函数
	 * @param bridge 检验类型
	 * @param value 检验类型值
	 */
	private InspectionTypeEnum(MultiLangEnumBridge bridge, String value) {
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
	 * Looks up a name by code. Returns " " when no constant matches, including for null.
	 */
	public static String getName(String value) {
		String name = " ";
		for(InspectionTypeEnum attr: values()) {
			if(attr.getValue().equals(value)) {
				name = attr.getName();
			}
		}
		return name;
	}
}
