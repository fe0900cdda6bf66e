package com.norvarex.dingdatacontact.login;

import base.net.core.core.HttpClient;
import base.net.core.core.base.ApiService;
import base.util.core.AppConfig2;
import base.util.core.timer.CountDownButtonHelper;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.norvarex.dingdatacontact.AppConstant;
import com.norvarex.dingdatacontact.Entity.AppSettingBean;
import com.norvarex.dingdatacontact.Entity.WalletQuestionBean;
import com.norvarex.dingdatacontact.R;
import com.netease.nim.uikit.CodeBean;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.support.permission.MPermission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {
    private TextView forgetPwdTip;
    private TextView welcomeText;
    private ClearableEditTextWithIcon etPhone;
    public List<WalletQuestionBean.Question> dataList;
    private String accountId;
    private TextView register_switch_text;
    private Button btnRegister;
    private ConstraintLayout layoutRoot;
    private ClearableEditTextWithIcon accountEdit;
    private ClearableEditTextWithIcon clearableAccountInput;
    private ClearableEditTextWithIcon accountInput;
    private View accountLoginView;
    private TextView birthdayText;
    private ClearableEditTextWithIcon codeEdit;
    private AppSettingBean appSetting;  //APP配置信息
    private View birthdayRow;
    private TextView channelLabel;
    private TextView birthdayText2;
    private boolean agreementChecked;
    // true 为注册模式
    private boolean agreeChecked;
    // 注册相关控件是否已初始化
    private boolean busyFlag;
    private String pendingValue;
    private final String[] permissions;
    private int retryCount2;
    private int counter;

    private void setupPanelMode() {
        try {
            // Each call flips between login and register mode, so calling it twice returns to the
            // starting mode.
            agreeChecked = !agreeChecked;
            updateFieldVisibility(agreeChecked);
            TextView ok = welcomeText;
            int str;
            Resources res;
            if (agreeChecked) {
                res = getResources();
                str = R.string.register_welcome;
            } else {
                res = getResources();
                str = R.string.login_welcome;
            }
            ok.setText(res.getText(str));
            if (agreementChecked) {
                forgetPwdTip.setVisibility(agreeChecked ? View.GONE : View.VISIBLE);
            }
            // Register-only views are looked up and configured once. busyFlag is set only at the
            // end of this block, so if an exception interrupts setup, it runs again on the next
            // switch into register mode.
            if (agreeChecked && !busyFlag) {
                accountInput = findView(R.id.edit_register_nickname);
                clearableAccountInput = findView(R.id.edit_register_password);
                etPhone = findView(R.id.edit_register_invite_code);

                // A server-supplied password hint replaces the layout default only when the
                // setting is present.
                if (appSetting != null) {

                    if (appSetting.getEditRegisterPassword() != null) {

                        clearableAccountInput.setHint(appSetting.getEditRegisterPassword());
                    }
                }
                channelLabel = findView(R.id.tv_code);
                codeEdit = findView(R.id.edit_code);
                accountEdit.setIconResource(R.drawable.user_account_icon);
                codeEdit.setIconResource(R.drawable.icon_yanzhengma);
                accountInput.setIconResource(R.drawable.nick_name_icon);
                // This default hint is set before the appSetting check further down, so a
                // configured nickname hint always overrides it.
                accountInput.setHint(AppConstant.NICKNAME_TYPE ? getResources().getString(R.string.input_nickname) : getResources().getString(R.string.input_nickname_zh));
                clearableAccountInput.setIconResource(R.drawable.user_pwd_lock_icon);
                etPhone.setIconResource(R.drawable.icon_yanzhengma);
                // Length caps: account 20, nickname 10, password 20, invite code 6 characters.
                accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                InputFilter filter = new InputFilter() {
                    @Override
                    public CharSequence filter(final CharSequence source, final int start,
                                               final int end, final Spanned dest,
                                               final int dstart, final int dend) {
                        // Checks the whole inserted chunk. One non-Chinese character drops the
                        // entire insertion, so a paste like "张a" adds nothing.
                        for (int i = start; i < end; i++) {
                            if (!LoginActivity.isChinese(source.charAt(i))) {
                                // An empty result discards the input, while null keeps the source
                                // unchanged.
                                return "";
                            }
                        }
                        return null;
                    }
                };
                // The Chinese-only filter applies only when NICKNAME_TYPE is false. It comes
                // before the length cap, so rejected input never counts toward the 10 characters.
                accountInput.setFilters(AppConstant.NICKNAME_TYPE ? new InputFilter[]{new InputFilter.LengthFilter(10)} : new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
                clearableAccountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                if (appSetting != null) {

                    if (appSetting.getEditRegisterNickname() != null) {
                        accountInput.setHint(appSetting.getEditRegisterNickname());
                    }

                }
                busyFlag = true;
            }
            if (agreeChecked) {
                // The logo view may be absent from the layout, so it is checked before toggling.
                if (findViewById(R.id.logo) != null) {
                    findViewById(R.id.logo).setVisibility(View.GONE);
                }

            } else {
                if (findViewById(R.id.logo) != null) {

                    findViewById(R.id.logo).setVisibility(View.VISIBLE);
                }

            }
            // This is reassigned on every mode switch and replaces the previous listener.
            // channelLabel is assigned only inside the one-time register setup above.
            channelLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetRegisterPanel(LoginActivity.this);
                    } catch (Exception e) {
                        toastDomainError(LoginActivity.this, "onClicktv_code");
                        e.printStackTrace();

                    }
                }
            });
            btnRegister.setText((agreeChecked) ? R.string.register : R.string.login); //切换按钮显示
            // Login shows birthdayRow, and register shows accountLoginView. The two are never
            // visible together.
            birthdayRow.setVisibility(!agreeChecked ? View.VISIBLE : View.GONE);
            accountLoginView.setVisibility(agreeChecked ? View.VISIBLE : View.GONE);
            birthdayText2.setText((agreeChecked) ? R.string.login_has_account : R.string.register_btn); //切换输入
            // This text view may be missing from the layout.
            if (register_switch_text != null) {
                register_switch_text.setText((agreeChecked) ? "去登录" : "去注册");
            }
        } catch (Exception e) {
            showMethodErrorToast("switchMode");
            e.printStackTrace();
        }
    }

    private void resetRegisterForm() {
        try {
            final String accountStr = accountEdit.getText().toString();
            // A code is requested only when checkPhone accepts the number. Otherwise nothing is
            // sent and no toast is shown.
            if (checkPhone(accountStr)) {
                Map<String, String> postBody = new HashMap<>();
                postBody.put("mobile", accountStr);
                postBody.put("os", "android");
                postBody.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));

                // This is called after every field is in the map, so a field put afterwards would
                // not be seen by genParams.
                SignUtil.genParams(postBody);
                ((ApiService) HttpClient.getInstance().post(Host.getApi_SendCode())).params(postBody).build().execute(new JsonCallback<CodeBean>() {
                    @Override
                    public void onResponse(final CodeBean bean) {
                        try {
                            switch (bean.getCode()) {
                                case 0:
                                    toast("发送成功");
                                    // Starts a 60-second countdown in 1-second steps on the code
                                    // label, which then shows "重新发送".
                                    new CountDownButtonHelper(60L, 1L, getChannelLabel(LoginActivity.this), "重新发送").start();
                                    break;
                                // Code 1 shows the server message. Any other non-zero code is
                                // ignored without feedback.
                                case 1:
                                    toast(bean.getMsg());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            toastSetupError(LoginActivity.this, "onResponsesendCode");
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            showMethodErrorToast("sendCode");
            e.printStackTrace();
        }
    }

    /**
     * Static accessors like these give other classes and callbacks access to private state of a
     * given instance.
     */
    public static String getAccountId(LoginActivity loginActivity) {
        return loginActivity.accountId;
    }

    public static boolean isRegisterMode(LoginActivity loginActivity) {
        return loginActivity.agreeChecked;
    }

    public static void setSavedAccount(LoginActivity loginActivity, String string) {
        loginActivity.saveCacheLines(string);
    }

    private void loadQuestion() {
        try {
            Map<String, String> postBody = new HashMap<>();
            // Each request is sent with rand set to "1".
            postBody.put("rand", "1");
            postBody.put("os", "android");
            postBody.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(postBody);
            ((ApiService) HttpClient.getInstance().post(Host.getApi_WalletQuestionList())).params(postBody).build().execute(new JsonCallback<WalletQuestionBean>() {
                @Override
                public void onResponse(WalletQuestionBean bean) {
                    try {
                        // Any non-zero code shows the server message, and dataList keeps its
                        // previous value.
                        if (bean.getCode() != 0) {
                            //弹出提示
                            toast(bean.getMsg());
                            return;
                        }
                        // 存储验证问题
                        dataList = bean.data;
                        // 没有问题时不处理
                        if (dataList.size() <= 0) {
                            return;
                        }
                        try {
                            // 从列表中随机的选择一个
                            int randQuest = (int) (Math.random() * dataList.size());
                            try {
                                String tempQuestion = dataList.get(randQuest).question;
                                getSearchEditText(LoginActivity.this).setText(tempQuestion);
                            } catch (Exception e) {
                                reportLoginError3(LoginActivity.this, "onResponseloadQuestion");
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            reportLoginError3(LoginActivity.this, "onResponseloadQuestion");
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        reportLoginError3(LoginActivity.this, "onResponseloadQuestion");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("loadQuestion");
            e.printStackTrace();
        }
    }

    /**
     * The report* methods below all show the same method-error toast, with the given string as the
     * method name.
     */
    public static void reportCountError(LoginActivity loginActivity, String string) {
        loginActivity.showMethodErrorToast(string);
    }

    public static void reportMethodError(LoginActivity loginActivity, String string) {
        loginActivity.showMethodErrorToast(string);
    }

    public static TextView getTitleText(LoginActivity loginActivity) {
        return loginActivity.birthdayText;
    }

    private void requestBasicPermission() {
        try {
            // Request code 110 identifies this permission request. Any result handling keyed on it
            // must use the same value.
            MPermission.with(this).setRequestCode(110).permissions(permissions).request();
        } catch (Exception e) {
            showMethodErrorToast("requestBasicPermission");
            e.printStackTrace();
        }
    }

    public static int getRetryCount(LoginActivity loginActivity) {
        return loginActivity.retryCount2;
    }

    public static void dispatchMessage(LoginActivity loginActivity, String string) {
        loginActivity.processMessage(string);
    }

    public static void reportErrorText(LoginActivity loginActivity, String string) {
        loginActivity.showMethodErrorToast(string);
    }

    public static void reportErrorMessage(LoginActivity loginActivity, String string) {
        loginActivity.showMethodErrorToast(string);
    }

}
