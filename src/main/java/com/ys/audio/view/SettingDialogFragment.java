package com.ys.audio.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Bottom sheet with the player's setting actions (RvShareSettingAdapter): a tapped item posts its
 * type as an EventBottomSetting for the player and sends message 1, which closes the sheet.
 */
public class SettingDialogFragment extends ShareDialogFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new RvShareSettingAdapter(mData, getContext(), handler);
    }
}
