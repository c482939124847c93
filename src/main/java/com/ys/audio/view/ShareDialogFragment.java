package com.ys.audio.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ys.audio.R;
import com.ys.audio.bean.ShareDataBean;

import java.util.List;

/**
 * Bottom sheet with a grid of share targets (RvAdapter). A tapped item does its share and sends
 * message 1, which closes the sheet. setData must be called before the sheet is shown.
 */
public class ShareDialogFragment extends BaseBottomSheetDialogFragment {

    protected List<ShareDataBean> mData;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
            }
        }
    };

    public void setData(List<ShareDataBean> data) {
        this.mData = data;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_share;
    }

    /**
     * The adapter of the grid; the settings sheet gives its own.
     */
    protected RecyclerView.Adapter createAdapter() {
        return new RvAdapter(mData, getContext(), handler);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv);
        // One column per item, at most 4 in a row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(Math.min(mData.size(), 4), StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(createAdapter());
        mRootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
