/* Stand-in for com.twiceyuan.dropdownmenu (not served): the part that drops down, listing the choices. */
package com.twiceyuan.dropdownmenu.contract;

import android.view.View;

import com.twiceyuan.dropdownmenu.listener.OnChooseListener;

public interface DropdownContent<T> {
    /** Makes the drop-down view; a tap on an item calls listener.onChoose(item). */
    View onCreateDropdownView(OnChooseListener<T> listener);
}
