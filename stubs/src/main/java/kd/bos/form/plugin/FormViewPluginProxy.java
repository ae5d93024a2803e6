// Stand-in for the platform's proxy that hands a form view's events to its plug-ins.
package kd.bos.form.plugin;

public class FormViewPluginProxy {
}
