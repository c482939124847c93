/* Stand-in for com.twiceyuan.dropdownmenu (not served): joins a header and a content. A tap on the header
 * drops the content down under it in a PopupWindow; choosing an item closes it, shows the item on the
 * header and reports it to the OnChooseListener. */
package com.twiceyuan.dropdownmenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.twiceyuan.dropdownmenu.contract.DropdownContent;
import com.twiceyuan.dropdownmenu.contract.DropdownHeader;
import com.twiceyuan.dropdownmenu.listener.OnChooseListener;
import com.twiceyuan.dropdownmenu.listener.OnShowListener;

public class DropdownMenu<T> {
    private final DropdownHeader<T> mHeader;
    private final DropdownContent<T> mContent;
    private PopupWindow mPopup;
    private OnChooseListener<T> mListener;

    private DropdownMenu(DropdownHeader<T> header, DropdownContent<T> content) {
        mHeader = header;
        mContent = content;
        mHeader.setupShowListener(new OnShowListener() {
            @Override
            public void onShow(View anchor) {
                if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
                else show(anchor);
            }
        });
    }

    private void show(View anchor) {
        if (mPopup == null) {
            View view = mContent.onCreateDropdownView(new OnChooseListener<T>() {
                @Override
                public void onChoose(T t) {
                    mPopup.dismiss();
                    mHeader.onChoose(t);
                    if (mListener != null) mListener.onChoose(t);
                }
            });
            mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopup.setOutsideTouchable(true);
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mHeader.onChange(false);
                }
            });
        }
        mPopup.showAsDropDown(anchor);
        mHeader.onChange(true);
    }

    public void setOnChooseListener(OnChooseListener<T> listener) {
        mListener = listener;
    }

    public static class Builder<T> {
        private DropdownHeader<T> mHeader;
        private DropdownContent<T> mContent;

        public Builder<T> header(DropdownHeader<T> header) {
            mHeader = header;
            return this;
        }

        public Builder<T> content(DropdownContent<T> content) {
            mContent = content;
            return this;
        }

        public DropdownMenu<T> build() {
            return new DropdownMenu<>(mHeader, mContent);
        }
    }
}
