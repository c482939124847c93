/* Stand-in for com.twiceyuan.dropdownmenu (not served): a header calls this when tapped; the menu then opens
 * (or closes) its drop-down under the anchor view. */
package com.twiceyuan.dropdownmenu.listener;

import android.view.View;

public interface OnShowListener {
    void onShow(View anchor);
}
