package com.norvarex.dingdatacontact.login;

import lib.network.http.client.HttpClient;
import lib.network.http.client.builder.ApiService;
import lib.common.config.AppConfig2;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.norvarex.dingdatacontact.AppConstant;
import com.norvarex.dingdatacontact.Entity.AppSettingBean;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.UrlLineBeanThird;
import com.norvarex.dingdatacontact.R;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.rest.entity.BaseBean;
import com.netease.nim.uikit.utils.AesUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录/注册Activity。
 */
public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    private static final String KICK_OUT_KEY = "KICK_OUT";
    private ClearableEditTextWithIcon etPhone;
    private String filePath;
    private TextView titleText;
    private LinearLayout inputPanel;
    private EditText passwordEdit;
    private AppCompatSpinner domainSpinner;
    private CheckBox agreeCheckBox;
    private ConstraintLayout layoutRoot;
    private ClearableEditTextWithIcon accountEdit;
    private LinearLayout contentLayout;
    private ClearableEditTextWithIcon clearableAccountInput;
    private EditText editText;
    private boolean avatarRequired;
    private ConstraintLayout constraintRoot;
    private String avatarUrl;
    private ClearableEditTextWithIcon accountInput;
    private int retryCount;
    private View registerLayout;
    private TextView statusText;
    private ConstraintLayout accountInputLayout;
    private PopupWindow popupWindow;
    private File avatarFile;
    private ClearableEditTextWithIcon answerInput;
    private int loginType;
    private ConstraintLayout dialogLayout;
    private ClearableEditTextWithIcon codeEdit;
    private AppSettingBean appSetting;
    private View loginLayout;
    private AbortableFuture<LoginInfo> loginRequest;
    private ConstraintLayout codeLayout;
    private TextView switchModeBtn;
    private boolean agreementChecked;
    public boolean isAutoLogin;
    private boolean agreeChecked;
    private boolean busyFlag;
    private boolean agreedToTerms;

    public Handler uiHandler;
    private String selectedUrl;
    private List<DomainBean.DataBean> domainList;
    public String ipAddress;
    public int lineCount;

    private void setupPopupWindow(View contentView) {
        try {
            popupWindow = new PopupWindow(contentView, (int) getResources().getDimension(R.dimen.dp_290), (int) getResources().getDimension(R.dimen.dp_300));
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // A transparent background is set on the popup. Together with outside-touchable and
            // focusable, this lets a tap outside dismiss it.
            ColorDrawable colorDrawable2 = new ColorDrawable(getResources().getColor(R.color.transparent));
            popupWindow.setBackgroundDrawable(colorDrawable2);
            // Dims the activity while the popup is open. The dismiss listener restores alpha 1, so
            // every way of closing the popup undoes the dimming.
            setBackgroundAlpha(0.5f);
            // add popupWindow dismiss listener
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        LoginActivity.this.setBackgroundAlpha(1f);
                    } catch (Exception e) {
                        LoginActivity.toastPendingError(LoginActivity.this, "onDismisssetPopueWindow");
                        e.printStackTrace();
                    }
                }
            });
            // Showing is posted to uiHandler instead of done inline, so it runs after the current
            // call returns. uiHandler must be set before this method runs.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginActivity.getPopupWindow(LoginActivity.this)
                                .showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        LoginActivity.reportErrorToast(LoginActivity.this, "runsetPopueWindow");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("setPopueWindow");
            e.printStackTrace();
        }
    }

    /**
     * This and the other static one-line helpers taking (activity, s) all just forward to
     * showMethodErrorToast with the given label.
     */
    public static void toastMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void goBackToLogin(LoginActivity activity) {
        activity.returnToLogin();
    }

    /**
     * 清空线路列表后重新获取线路
     */
    private void fetchDomainsFromNet(DomainBean.DataBean domain, int whichWayToLines) {
        try {

            Map<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.sign(AppConfig2.getContext()));
            // Signing runs after every parameter has been put. A key added after this call would
            // not be covered by the signature.
            SignUtil.genParams(params);
            // Clears the list and restarts numbering at zero before fetching, so line names start
            // again from 线路1 instead of continuing after the old ones.
            domainList.clear();
            lineCount = 0;
            getLocalWayToLines(domain, params);
        } catch (Exception e) {
            showMethodErrorToast("getDomiansFromNet");
            e.printStackTrace();
        }
    }

    public static EditText getPasswordEdit(LoginActivity activity) {
        return activity.passwordEdit;
    }

    /**
     * 获取二级域名线路
     */
    private void fetchSecondWayLines(DomainBean.DataBean domain, Map<String, String> params) {
        try {
            ApiService domiansService = HttpClient.getInstance().url(Host.getApi_GetOtherDomainsUrl());
            domiansService.params(params).execute().enqueue(new JsonCallback<UrlLineBeanThird>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                        // On failure no lines are added, but the flow still continues with the
                        // given domain URL.
                        LoginActivity.setSavedAccount(LoginActivity.this, domain.getUrl());
                    } catch (Exception ex) {
                        LoginActivity.reportSpinnerError(LoginActivity.this, "onErrorgetSecondWayToLines");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(UrlLineBeanThird baseBean) {
                    try {
                        hideProgressDialog();
                        // Empty content, an empty decrypt result, a parsed list and a network
                        // error all end in setSavedAccount with the same domain URL. Only the
                        // first three add lines to domainList.
                        if (!baseBean.getContent().isEmpty()) {
                            List<DomainBean.DataBean> list = new ArrayList<>();
                            String content = baseBean.getContent();
                            if (!content.isEmpty()) {
                                String dStr = AesUtil.decrypt(content);
                                if (!dStr.isEmpty()) {
                                    list.clear();
                                    // "\\R" splits on any line-break sequence (\n, \r\n, \r and so
                                    // on), so the content may use either line ending.
                                    String[] arr = Arrays.asList(dStr.split("\\R")).toArray(new String[]{});
                                    String lineLog = "initDomains: Line2 -> " + Arrays.asList(dStr.split("\\R")).toString();

                                    // Counts i down from arr.length to 1 so that arr.length - i
                                    // walks the lines in file order, 0 to arr.length - 1.
                                    for (int i = arr.length; i > 0; i--) {
                                        DomainBean.DataBean bean = new DomainBean.DataBean();
                                        bean.setId(arr.length - i);
                                        // This name and the id above are provisional; both are
                                        // overwritten after de-duplication below.
                                        bean.setName("线路" + (lineCount + (arr.length - i)));

                                        // 主线路带端口而本条没有时，补上主线路的端口
                                        String[] mainUrlParts = AppConfig2.getConfig().getUrl1().split(":");
                                        if (mainUrlParts.length == 3 && arr[arr.length - i].split(":").length < 3) {
                                            bean.setUrl(arr[arr.length - i] + ":" + mainUrlParts[2]);
                                        } else {
                                            bean.setUrl(arr[arr.length - i]);
                                        }
                                        boolean isTrue = arr[arr.length - i].equals(domain.getUrl());
                                        list.add(bean);
                                    }

                                    // De-duplicates by URL and skips blank ones. LinkedHashMap
                                    // keeps the position of the first occurrence, but a later
                                    // duplicate replaces the stored bean.
                                    Map<String, DomainBean.DataBean> dealyMap = new LinkedHashMap<String, DomainBean.DataBean>();
                                    for (DomainBean.DataBean rb : list) {
                                        if (!TextUtils.isEmpty(rb.url)) {
                                            dealyMap.put(rb.url, rb);
                                        }
                                    }
                                    // Numbering continues after the lineCount current lines, so
                                    // with lineCount 2 and three unique URLs the names become 线路3,
                                    // 线路4 and 线路5. The local counter does not write back to
                                    // lineCount.
                                    int lineCountStart = lineCount;
                                    for (String key : dealyMap.keySet()) {
                                        lineCountStart++;
                                        DomainBean.DataBean val = dealyMap.get(key);
                                        val.setName("线路" + lineCountStart);
                                        val.setId(lineCountStart);

                                        LoginActivity.getDomainList(LoginActivity.this).add(val);
                                    }

                                    LoginActivity.setSavedAccount(LoginActivity.this, domain.getUrl());
                                } else {
                                    LoginActivity.setSavedAccount(LoginActivity.this, domain.getUrl());
                                }
                            } else {
                                LoginActivity.setSavedAccount(LoginActivity.this, domain.getUrl());
                            }
                        } else {
                            LoginActivity.setSavedAccount(LoginActivity.this, domain.getUrl());
                        }
                    } catch (Exception ex) {
                        LoginActivity.reportCountdownError(LoginActivity.this, "onResponsegetSecondWayToLines");
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getSecondWayToLines");
            e.printStackTrace();
        }
    }

    public static void reportMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    /**
     * 判断字符是否为中文汉字或中文标点
     */
    public static boolean isChinese(char c) {
        try {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
        } catch (Exception e) {
            try {
                Toast.makeText(AppConfig2.getContext(), "isChinese出错", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            // Any failure counts as "not Chinese" after showing a toast.
            return false;
        }
    }

    public static void showErrorMessage(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void notifyMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static AppSettingBean setAppSetting(LoginActivity activity, AppSettingBean bean) {
        activity.appSetting = bean;
        return bean;
    }

    public static void toastCallError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static int getRetryCount(LoginActivity activity) {
        return activity.retryCount;
    }

    public static void reportCallError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static PopupWindow getPopupWindow(LoginActivity activity) {
        return activity.popupWindow;
    }

    public static int setRetryCount(LoginActivity activity, int count) {
        activity.retryCount = count;
        return count;
    }

    public static void doRefreshPanel(LoginActivity activity) {
        activity.refreshPanel();
    }

    public static void showCallError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void triggerLogin(LoginActivity activity) {
        activity.startLogin();
    }

    public static String getSelectedUrl(LoginActivity activity) {
        return activity.selectedUrl;
    }

    private void registerAccount() {
        try {
            // Registration proceeds only when both agreeChecked and busyFlag are true. Either
            // being false returns silently with no message.
            if (!agreeChecked) {
                return;
            }
            if (!busyFlag) {
                return;
            }
            if (!checkRegisterContentValid()) {
                return;
            }
            if (!NetworkUtil.isNetAvailable(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            // The security answer is required only when agreementChecked is set. Question and
            // answer are still sent, possibly empty, in every case.
            if (agreementChecked) {
                if (TextUtils.isEmpty(answerInput.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "请填写密保答案！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            DialogMaker.showProgressDialog(LoginActivity.this, getString(R.string.registering), false);

            final String account = accountEdit.getText().toString();
            final String nick = accountInput.getText().toString();
            final String password = clearableAccountInput.getText().toString();
            final String inviteCode = etPhone.getText().toString();
            // avatarUrl holds the text of codeEdit and is sent as "mobilecode", not as an image
            // URL.
            avatarUrl = codeEdit.getText().toString();
            // 注册服务器帐号流程
            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("password", password);
            params.put("nickname", nick);
            params.put("invitecode", inviteCode);
            // "ip" is sent only when ipAddress is non-empty, so the server may receive no ip key
            // at all.
            if (!TextUtils.isEmpty(ipAddress)) {
                params.put("ip", ipAddress);
            }
            params.put("deviceNo", AppConfig2.getDeviceNo());
            params.put("mobilecode", avatarUrl);
            params.put("question", editText.getText().toString());
            params.put("answer", answerInput.getText().toString());
            params.put("os", "android");
            params.put("v", AppConfig2.sign(AppConfig2.getContext()));

            // Every form field must be in params before this call so that it is covered by the
            // signature. The image below is attached afterwards.
            SignUtil.genParams(params);

            ApiService apiService = HttpClient.getInstance().url(Host.getApi_UserRegister()).params(params);

            if (avatarFile != null) {
                apiService.addFile("image", account + ".jpg", avatarFile);
            } else {
                // This check runs after the progress dialog is shown, so returning here must hide
                // the dialog first.
                if (avatarRequired) {
                    ToastHelper.showToast(LoginActivity.this, "请上传头像！");
                    hideProgressDialog();
                    return;
                }
            }

            apiService.execute().enqueue(new JsonCallback<BaseBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                        Toast.makeText(LoginActivity.this, "注册失败,网络异常", Toast.LENGTH_SHORT).show();
                        // After a network error, loginType 0 triggers getBestLine and any other
                        // value triggers handleNoDomainsQuick.
                        if (LoginActivity.getLoginType(LoginActivity.this) == 0) {
                            LoginActivity.this.getBestLine();
                        } else {
                            LoginActivity.this.handleNoDomainsQuick();
                        }
                    } catch (Exception ex) {
                        LoginActivity.reportPwdError(LoginActivity.this, "onErrorregister");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(BaseBean baseBean) {
                    try {
                        hideProgressDialog();
                        // Code 0 means success. The form switches back to login with the new
                        // account and password filled in, and the register inputs are cleared. Any
                        // other code shows the server message, and "" + turns a null message into
                        // "null".
                        if (baseBean.getCode() == 0) {
                            Toast.makeText(LoginActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
                            LoginActivity.goBackToLogin(LoginActivity.this);
                            LoginActivity.getAccountName(LoginActivity.this).setText(account);
                            LoginActivity.getPasswordEdit(LoginActivity.this).setText(password);
                            LoginActivity.getNicknameInput(LoginActivity.this).setText("");
                            LoginActivity.getRegisterPasswordInput(LoginActivity.this).setText("");
                            LoginActivity.getInviteCodeInput(LoginActivity.this).setText("");
                            LoginActivity.getMobileCodeInput(LoginActivity.this).setText("");
                            LoginActivity.resetRegisterForm(LoginActivity.this);
                        } else {
                            LoginActivity.this.toast("" + baseBean.getMsg());
                        }

                    } catch (Exception e) {
                        LoginActivity.reportRegisterError(LoginActivity.this, "onResponseregister");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("registerlogin");
            e.printStackTrace();
        }

    }

    private void setupRegisterPanel() {
        try {
            LinearLayout panel = inputPanel;
            // The input panel is only made visible for auto-login and is never hidden here.
            if (panel != null && isAutoLogin) {
                panel.setVisibility(View.VISIBLE);
            }
            loginLayout = findView(R.id.login_layout);
            registerLayout = findView(R.id.register_layout);
            codeLayout = (ConstraintLayout) findViewById(R.id.re_code);
            accountEdit = findView(R.id.edit_register_account);
            constraintRoot = (ConstraintLayout) findViewById(R.id.lin_invite_code);
            // The invite-code row follows the config flag every time this runs.
            if (AppConfig2.getConfig().isDefaultShowInviteCode()) {
                constraintRoot.setVisibility(View.VISIBLE);
            } else {
                constraintRoot.setVisibility(View.GONE);
            }
            setupRegisterInputs();
            TextView tipView = switchModeBtn = findView(R.id.register_login_tip);
            // With registration disabled, the switch tip and contentLayout are hidden. The click
            // listener below is still attached.
            if (!AppConstant.SHOW_REGISTER) {
                tipView.setVisibility(View.GONE);
                LinearLayout layout = contentLayout;
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
            switchModeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Clears the password before returning to the login form.
                        LoginActivity.getPasswordEdit(LoginActivity.this).setText("");
                        LoginActivity.goBackToLogin(LoginActivity.this);
                    } catch (Exception e) {
                        LoginActivity.reportSwitchModeError(LoginActivity.this, "onClickswitchModeBtn");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("setupRegisterPanel");
            e.printStackTrace();
        }
    }

    public static void notifyCallError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void toastFailure(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void reportFailure(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

}
