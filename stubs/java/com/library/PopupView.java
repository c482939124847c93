/* Stand-in for the PopupView drop-down button library (com.library, not served): a text button that opens a
 * list of items under itself; choosing one shows its text on the button and reports it to the listener. */
package com.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupView extends TextView {
    private final List<CharSequence> mItems = new ArrayList<>();
    private OnPopupItemClickListener mListener;

    public PopupView(Context context) {
        this(context, null);
    }

    public PopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    /** Appends the items; the button shows the first one until a choice is made. */
    public void setItemsFromList(List<CharSequence> items) {
        mItems.addAll(items);
        if (getText().length() == 0 && !mItems.isEmpty()) setText(mItems.get(0));
    }

    public void clearData() {
        mItems.clear();
    }

    public void setOnItemClickListener(OnPopupItemClickListener listener) {
        mListener = listener;
    }

    private void showList() {
        if (mItems.isEmpty()) return;
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(mItems)));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CharSequence item = (CharSequence) parent.getItemAtPosition(position);
                setText(item);
                popup.dismiss();
                if (mListener != null) mListener.onItemClickListener(getId(), position, item);
            }
        });
        popup.show();
    }
}
