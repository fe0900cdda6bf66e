/*
 * Keeps at most one ProgressDialog in a static field: every show first dismisses and drops the
 * current one, then builds an indeterminate dialog that a touch outside never cancels. The two
 * short overloads pass no title and no cancel listener, and are cancelable unless told otherwise.
 * dismissProgressDialog clears the field even when dismissing throws.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The one progress dialog of the app: showing a new one closes the one before.
 */
public class DialogMaker {

    /**
     * Holds the dialog, and through it the context that built it, until dismissProgressDialog or
     * the next show clears it.
     */
    private static ProgressDialog progressDialog;

    public static ProgressDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, null, message, true, null);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, null, message, cancelable, null);
    }

    /** Shows the progress dialog (closing the one before) and returns it. */
    public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean cancelable,
                                                    DialogInterface.OnCancelListener cancelListener) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        // A null or empty title or message is skipped, so a null title gives a dialog with no
        // title line.
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity that showed the dialog has already gone with its window.
            e.printStackTrace();
        }
        // Cleared whatever happened above, so isShowing returns false and a second dismiss returns
        // at once.
        progressDialog = null;
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
