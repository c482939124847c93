/* Stand-in for com.twiceyuan.dropdownmenu (not served): called with the item chosen in the drop-down. */
package com.twiceyuan.dropdownmenu.listener;

public interface OnChooseListener<T> {
    void onChoose(T t);
}
