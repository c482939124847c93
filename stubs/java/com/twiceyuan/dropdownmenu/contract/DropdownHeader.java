/* Stand-in for com.twiceyuan.dropdownmenu (not served): the always-visible part of a drop-down menu. */
package com.twiceyuan.dropdownmenu.contract;

import com.twiceyuan.dropdownmenu.listener.OnShowListener;

public interface DropdownHeader<T> {
    /** Makes a tap on the header call listener.onShow(the header's view). */
    void setupShowListener(OnShowListener listener);

    /** Shows the chosen item. */
    void onChoose(T t);

    /** The drop-down opened (true) or closed (false). */
    void onChange(boolean isShow);
}
