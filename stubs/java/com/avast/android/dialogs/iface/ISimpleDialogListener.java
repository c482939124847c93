/* Stand-in for android-styled-dialogs (com.avast.android.dialogs, not served): button callbacks of a
 * SimpleDialogFragment, implemented by the host activity or the target fragment. */
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
