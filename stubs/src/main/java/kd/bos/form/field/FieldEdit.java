// Stand-in for the platform's field edit control.
package kd.bos.form.field;

public class FieldEdit {
    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
