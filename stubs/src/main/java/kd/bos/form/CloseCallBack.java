// Stand-in for the platform's close callback of a shown form.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack {
    private final IFormPlugin plugin;
    private final String actionId;

    /**
     * This stub drops the class name and keeps no plug-in, unlike the platform, which keeps that
     * class name for the callback.
     */
    public CloseCallBack(String className, String actionId) {
        this.plugin = null;
        this.actionId = actionId;
    }

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
