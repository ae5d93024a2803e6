/*
 * Keeps a default text with its resource ID and system type, and looks the localized text up
 * through ResManager each time loadKDString is called.
 */
package kd.mmc.sfc.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：保存默认文本、资源ID和系统标识，取名称时按当前语言加载
 */
public class MultiLangEnumBridge {
	/**
	 * 默认文本
	 */
	private String description;
	/**
	 * 资源ID
	 */
	private String resourceID;
	/**
	 * 系统标识
	 */
	private String systemType;

	public MultiLangEnumBridge(String description, String resourceID, String systemType) {
		this.description = description;
		this.resourceID = resourceID;
		this.systemType = systemType;
	}

	public String loadKDString() {
		return ResManager.loadKDString(description, resourceID, systemType, new Object[0]);
	}
}
