/* Stand-in for the jsc.kit wheel picker (jsc.kit.wheel.base, not served): a wheel of WheelItems built on
 * NumberPicker. A scroll by the user or setSelectedIndex reports the new index to the OnSelectedListener. */
package jsc.kit.wheel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
    private OnSelectedListener mListener;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) mListener.onSelected(getContext(), newVal);
            }
        });
    }

    /** Replaces the entries; the selection stays where it was, or on the last entry if that is gone. */
    public void setItems(WheelItem[] items) {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) texts[i] = items[i].getShowText();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        setDisplayedValues(items.length == 0 ? null : texts);
        setWrapSelectorWheel(false);
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public void setSelectedIndex(int index) {
        int old = getValue();
        setValue(index);
        if (getValue() != old && mListener != null) mListener.onSelected(getContext(), getValue());
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(Context context, int selectedIndex);
    }
}
