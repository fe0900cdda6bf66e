package com.netease.nim.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

/**
 * Base class of the app's tab pages: a main-thread handler, view look-up, the progress dialog and
 * the error toast.
 */
public class TFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected final Handler getHandler() {
        return handler;
    }

    /** A view of this page's view tree (after onCreateView). */
    protected <T extends View> T findView(int resId) {
        return getView().findViewById(resId);
    }

    protected void showProgressDialog() {
        DialogMaker.showProgressDialog(getActivity(), getString(R.string.uikit_please_wait));
    }

    protected void hideProgressDialog() {
        DialogMaker.dismissProgressDialog();
    }

    /** Tells the user that the named method failed (nothing once the page has left its screen). */
    protected void showMethodErrorToast(String methodName) {
        if (getActivity() != null) {
            ToastHelper.showToast(getActivity(), methodName + getString(R.string.uikit_method_error));
        }
    }
}
