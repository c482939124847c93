/* Stand-in for android-styled-dialogs (com.avast.android.dialogs, not served): an AlertDialog in a
 * DialogFragment, built by createBuilder(...).show(). A button press goes with the request code to the target
 * fragment, or else the host activity, when it implements ISimpleDialogListener. */
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

public class SimpleDialogFragment extends DialogFragment {
    private static final String TITLE = "title", MESSAGE = "message", POSITIVE = "positive", NEGATIVE = "negative",
            REQUEST_CODE = "request_code";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getCharSequence(TITLE))
                .setMessage(args.getCharSequence(MESSAGE));
        if (args.getCharSequence(POSITIVE) != null) builder.setPositiveButton(args.getCharSequence(POSITIVE), mClick);
        if (args.getCharSequence(NEGATIVE) != null) builder.setNegativeButton(args.getCharSequence(NEGATIVE), mClick);
        return builder.create();
    }

    private final DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int requestCode = requireArguments().getInt(REQUEST_CODE);
            Object host = getTargetFragment() != null ? getTargetFragment() : getActivity();
            if (host instanceof ISimpleDialogListener) {
                ISimpleDialogListener listener = (ISimpleDialogListener) host;
                if (which == DialogInterface.BUTTON_POSITIVE) listener.onPositiveButtonClicked(requestCode);
                else if (which == DialogInterface.BUTTON_NEGATIVE) listener.onNegativeButtonClicked(requestCode);
                else listener.onNeutralButtonClicked(requestCode);
            }
        }
    };

    public static class SimpleDialogBuilder {
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();
        private boolean mCancelable = true;

        SimpleDialogBuilder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            mArgs.putCharSequence(TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            mArgs.putCharSequence(POSITIVE, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            mArgs.putCharSequence(NEGATIVE, text);
            return this;
        }

        public SimpleDialogBuilder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            mArgs.putInt(REQUEST_CODE, requestCode);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            fragment.setCancelable(mCancelable);
            fragment.show(mFragmentManager, "simple_dialog");
            return fragment;
        }
    }
}
