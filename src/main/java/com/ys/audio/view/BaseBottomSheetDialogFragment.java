/*
 * Shows a subclass's layout inside a Material bottom sheet dialog. onCreateDialog supplies the
 * BottomSheetDialog, onCreateView inflates getLayoutRes into mRootView, and onViewCreated then
 * calls initData, so subclasses look up their views through mRootView there. On each start the
 * sheet is sized to getPeekWidth by getPeekHeight and opened fully expanded.
 */
package com.ys.audio.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ys.audio.R;

//基础样式
public abstract class BaseBottomSheetDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateView and read by subclasses in initData; null before the view is
     * inflated.
     */
    protected View mRootView;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // design_bottom_sheet is the sheet container in the Material dialog layout, and its layout
        // params are CoordinatorLayout params.
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        if(bottomSheet!=null){
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            layoutParams.width = getPeekWidth();
            bottomSheet.setLayoutParams(layoutParams);

            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // The peek height uses the same value as the view height, so collapsed and expanded
            // sizes match.
            behavior.setPeekHeight(getPeekHeight());

            // 初始为展开状态
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutRes();

    protected abstract void initData(Bundle savedInstanceState);

    protected int getPeekHeight(){
        // Two fifths of the screen height; 2000 px gives 800 px.
        return getResources().getDisplayMetrics().heightPixels * 2 / 5;
    }
    protected int getPeekWidth(){
        int width = getResources().getDisplayMetrics().widthPixels;
        // Leaves one thirtieth of the width free; 1080 px gives 1080 - 36 = 1044 px.
        return  width - width/30;
    }
}
