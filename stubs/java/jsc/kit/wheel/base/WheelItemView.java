/* Stand-in for the jsc.kit wheel picker (jsc.kit.wheel.base, not served): the wheel a layout names. */
package jsc.kit.wheel.base;

import android.content.Context;
import android.util.AttributeSet;

public class WheelItemView extends WheelView {
    public WheelItemView(Context context) {
        super(context);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
