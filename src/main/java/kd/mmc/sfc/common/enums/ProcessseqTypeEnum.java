/*
 * Names three operation sequence kinds (main, parallel and replacement) with stored codes A, B and
 * C. MultiLangEnumBridge localizes their names on each getName call.
 */
package kd.mmc.sfc.common.enums;

public enum ProcessseqTypeEnum {
	/**
	 * 主序列
	 */
	MAIN(new MultiLangEnumBridge("主序列", "ProcessseqTypeEnum_0", "mmc-sfc-common"), "A"),
	/**
	 * 并行序列
	 */
	PARALLEL(new MultiLangEnumBridge("并行序列", "ProcessseqTypeEnum_1", "mmc-sfc-common"), "B"),
	/**
	 * 替代序列
	 */
	REPLACE(new MultiLangEnumBridge("替代序列", "ProcessseqTypeEnum_2", "mmc-sfc-common"), "C");

	/**
	 * 序列类型
	 */
	private MultiLangEnumBridge bridge;
	/**
	 * 序列类型值
	 */
	private String value;

	/**
	 * 枚举项构造函数
	 * @param bridge 序列类型
	 * @param value 序列类型值
	 */
	private ProcessseqTypeEnum(MultiLangEnumBridge bridge, String value) {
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
	 * Loops over every constant without stopping early. An unmatched code, including null, returns
	 * " ".
	 */
	public static String getName(String value) {
		String name = " ";
		for(ProcessseqTypeEnum attr: values()) {
			if(attr.getValue().equals(value)) {
				name = attr.getName();
			}
		}
		return name;
	}
}
