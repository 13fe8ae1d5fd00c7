/*
 * Holds thirteen int values for colors, dialog styles, button and checkbox settings, background
 * corner and gradient, and badgetIcon. The class stores them as given and never interprets them,
 * so how each int is read is up to its callers.
 */
package ListItem;

public class itemColor {


    /**
     * All fields are ints that default to 0 until a setter runs, so an unset value reads back as
     * 0.
     */
    private int color1;
    /**
     * color1Alpha is kept apart from color1; nothing here combines the two into one value.
     */
    private int color1Alpha;
    private int color2;
    private int color3;
    private int color4;
    private int dialogStyle;
    private int dialogStyleShadow;
    /**
     * Underscored fields keep the underscore in their accessors, as in getBtn_background and
     * setCheckbox_button.
     */
    private int btn_background;
    private int btn_round;
    private int checkbox_button;
    private int bk_corner;
    private int bk_gradient;
    private int badgetIcon;

    /**
     * Accessors are declared in a different order from the fields, with getBadgetIcon before
     * getBk_gradient and the dialogStyleShadow and color1Alpha pairs last.
     */
    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public int getColor3() {
        return color3;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public int getColor4() {
        return color4;
    }

    public void setColor4(int color4) {
        this.color4 = color4;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public int getBtn_background() {
        return btn_background;
    }

    public void setBtn_background(int btn_background) {
        this.btn_background = btn_background;
    }

    public int getBtn_round() {
        return btn_round;
    }

    public void setBtn_round(int btn_round) {
        this.btn_round = btn_round;
    }

    public int getCheckbox_button() {
        return checkbox_button;
    }

    public void setCheckbox_button(int checkbox_button) {
        this.checkbox_button = checkbox_button;
    }

    public int getBk_corner() {
        return bk_corner;
    }

    public void setBk_corner(int bk_corner) {
        this.bk_corner = bk_corner;
    }

    public int getBadgetIcon() {
        return badgetIcon;
    }

    public void setBadgetIcon(int badgetIcon) {
        this.badgetIcon = badgetIcon;
    }

    public int getBk_gradient() {
        return bk_gradient;
    }

    public void setBk_gradient(int bk_gradient) {
        this.bk_gradient = bk_gradient;
    }

    public int getDialogStyleShadow() {
        return dialogStyleShadow;
    }

    public void setDialogStyleShadow(int dialogStyleShadow) {
        this.dialogStyleShadow = dialogStyleShadow;
    }

    public int getColor1Alpha() {
        return color1Alpha;
    }

    public void setColor1Alpha(int color1Alpha) {
        this.color1Alpha = color1Alpha;
    }
}
