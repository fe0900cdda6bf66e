package com.netease.nim.uikit.common.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

/**
 * Base class of the app's screens: tool bar, toasts, the progress dialog and view look-up.
 */
public class UI extends AppCompatActivity {

    /** Whether the tool bar may show the back button; a screen returns false to hide it. */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    /** Makes the Toolbar with this id the screen's action bar; its back button closes the screen. */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (options.isNeedNavigate && displayHomeAsUpEnabled()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    public void toast(String text) {
        ToastHelper.showToast(this, text);
    }

    /** Tells the user that the named method failed. */
    public void showMethodErrorToast(String methodName) {
        ToastHelper.showToast(this, methodName + getString(R.string.uikit_method_error));
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.uikit_please_wait));
    }

    public void showProgressDialog(String message) {
        DialogMaker.showProgressDialog(this, message);
    }

    public void hideProgressDialog() {
        DialogMaker.dismissProgressDialog();
    }
}
