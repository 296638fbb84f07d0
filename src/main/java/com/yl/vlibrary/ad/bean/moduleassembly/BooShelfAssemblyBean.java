package com.yl.vlibrary.ad.bean.moduleassembly;

/**
 * How a host page sets out a module view (e.g. a works list): paddings in percent of the screen
 * width (see ScreenUtils.getPxWithPcScale) and a background colour such as "#FFFFFF" (empty for
 * none).
 */
public class BooShelfAssemblyBean {

    /**
     * Percent of screen width, not pixels: 5 on a 1080 px wide screen gives 54 px.
     */
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private String background;

    /**
     * Leaves every padding at 0 and the background null.
     */
    public BooShelfAssemblyBean() {
    }

    public BooShelfAssemblyBean(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, String background) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.background = background;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public String getBackground() {
        return background;
    }
}
