// Stand-in for the platform's form configuration.
package kd.bos.form;

public class FormConfig {
    private ShowType showType;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }
}
