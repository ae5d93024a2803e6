/*
 * Encodes four start/end dependency kinds between operations as codes A to D, each with a
 * localized label. In the constant names, S stands for start and E for end, in the same order as
 * the labels.
 */
package kd.mmc.sfc.common.enums;

public enum ProcessrelationEnum {
	/**
	 * 开始-开始
	 */
	S_S(new MultiLangEnumBridge("开始-开始", "ProcessrelationEnum_0", "mmc-sfc-common"), "A"),
	/**
	 * 开始-结束
	 */
	S_E(new MultiLangEnumBridge("开始-结束", "ProcessrelationEnum_1", "mmc-sfc-common"), "B"),
	/**
	 * 结束-开始
	 */
	E_S(new MultiLangEnumBridge("结束-开始", "ProcessrelationEnum_2", "mmc-sfc-common"), "C"),
	/**
	 * 结束-结束
	 */
	E_E(new MultiLangEnumBridge("结束-结束", "ProcessrelationEnum_3", "mmc-sfc-common"), "D");

	/**
	 * 工序前后关系
	 */
	private MultiLangEnumBridge bridge;
	/**
	 * 工序前后关系值
	 */
	private String value;

	/**
	 * 枚举项构造函数
	 * @param bridge 工序前后关系
	 * @param value 工序前后关系值
	 */
	private ProcessrelationEnum(MultiLangEnumBridge bridge, String value) {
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
	 * Looks up a label by stored code: "C" yields the E_S label, and an unmatched code yields " ".
	 */
	public static String getName(String value) {
		String name = " ";
		for(ProcessrelationEnum attr: values()) {
			if(attr.getValue().equals(value)) {
				name = attr.getName();
			}
		}
		return name;
	}
}
