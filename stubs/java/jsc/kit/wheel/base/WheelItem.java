/* Stand-in for the jsc.kit wheel picker (jsc.kit.wheel.base, not served): one entry shown on a wheel. */
package jsc.kit.wheel.base;

public class WheelItem {
    private final String showText;

    public WheelItem(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }
}
