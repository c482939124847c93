/* Stand-in for the PopupView drop-down button library (com.library, not served): item choice callback. */
package com.library;

public interface OnPopupItemClickListener {
    /** popupId is the id of the PopupView, clickedItemIndex the chosen row, clickedItemContent its text. */
    void onItemClickListener(int popupId, int clickedItemIndex, CharSequence clickedItemContent);
}
