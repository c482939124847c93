package com.ys.audio.view;

/**
 * Base of the share-theme sheet: the common bottom sheet (layout from getLayoutRes, views looked
 * up through mRootView in initData, opened expanded at two fifths of the screen height).
 */
public abstract class ShareThemeBaseBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
}
