/*
 * Pairs each machining type with a stored code from 1001 to 1004 and a localized name. getValue
 * gives the code to store, and getName(String) turns a stored code back into display text.
 */
package kd.mmc.sfc.common.enums;

public enum MachiningTypeEnum {
	/**
	 * 厂内加工
	 */
	CNJG(new MultiLangEnumBridge("厂内加工", "MachiningTypeEnum_0", "mmc-sfc-common"), "1001"),
	/**
	 * 委外加工
	 */
	WWJG(new MultiLangEnumBridge("委外加工", "MachiningTypeEnum_1", "mmc-sfc-common"), "1002"),
	/**
	 * 内协加工
	 */
	NXJG(new MultiLangEnumBridge("内协加工", "MachiningTypeEnum_2", "mmc-sfc-common"), "1003"),
	/**
	 * 不限制
	 */
	BXZ(new MultiLangEnumBridge("不限制", "MachiningTypeEnum_3", "mmc-sfc-common"), "1004");


	/**
	 * 加工类型
	 */
	private MultiLangEnumBridge bridge;
	/**
	 * 加工类型值
	 */
	private String value;

	/**
	 * 枚举项构造函数
	 * @param bridge 加工类型
	 * @param value 加工类型值
	 */
	private MachiningTypeEnum(MultiLangEnumBridge bridge, String value) {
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
	 * Uses equals on each constant's code, so a null argument matches nothing and gives " ". The
	 * codes are distinct, so at most one constant matches.
	 */
	public static String getName(String value) {
		String name = " ";
		for(MachiningTypeEnum attr: values()) {
			if(attr.getValue().equals(value)) {
				name = attr.getName();
			}
		}
		return name;
	}
}
