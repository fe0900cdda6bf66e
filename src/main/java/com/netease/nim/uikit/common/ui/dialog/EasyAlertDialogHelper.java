package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.nim.uikit.R;

/**
 * Plain alert dialogs with one or two buttons.
 */
public class EasyAlertDialogHelper {

    /** What the two buttons of {@link #createOkCancelDiolag} do. */
    public interface OnDialogActionListener {

        void doCancelAction();

        void doOkAction();
    }

    /** Shows a dialog with one button; the listener (may be null) runs when it is tapped. */
    public static void showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                           CharSequence buttonText, boolean cancelable,
                                           DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /** Makes (does not show) a dialog with OK and cancel buttons. */
    public static AlertDialog createOkCancelDiolag(Context context, String title, String message, boolean cancelable,
                                                   final OnDialogActionListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.uikit_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doOkAction();
                    }
                })
                .setNegativeButton(R.string.uikit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doCancelAction();
                    }
                })
                .create();
    }
}
