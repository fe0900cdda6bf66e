package com.norvarex.dingdatacontact.login;

import androidx.annotation.NonNull;
import base.image.loader.HttpClientUtil;
import base.app.util.IntentUtil;
import base.app.util.ui.adapter.DomainListAdapter;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.norvarex.dingdatacontact.AppConstant;
import com.norvarex.dingdatacontact.Entity.AppSettingBean;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.WalletQuestionBean;
import com.norvarex.dingdatacontact.Entity.WxInfoBean;
import com.norvarex.dingdatacontact.R;
import com.google.gson.Gson;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.utils.net.HttpListener;
import com.netease.nim.uikit.utils.net.OkUtil;
import com.netease.nim.uikit.widget.CircleView;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    private static final String KICK_OUT_KEY = "KICK_OUT";
    private static final String TAG = LoginActivity.class.getSimpleName();

    private TextView errorTipView;
    private TextView forgetPwdTip;
    private TextView tvSwitchLogin;
    private ClearableEditTextWithIcon answerInput;
    public List<WalletQuestionBean.Question> questionList;
    private String questionText2;
    private TextView questionText;
    private LinearLayout forgetAnswerLayout;
    private ImageView mIv_logo;
    private CircleView avatarView;
    private Button btnLogin;
    private TextView agreementView;
    private EditText passwordEdit;
    private AppCompatSpinner spDomain;
    private CheckBox agreeCheckBox;
    private DomainListAdapter loginTypeSelector;
    private Button btnRegister;
    private ConstraintLayout dialogLayout;
    private ClearableEditTextWithIcon accountEdit;
    private LinearLayout inputPanel;
    private boolean channelVisible;
    private ClearableEditTextWithIcon clearableAccountInput;
    private ListView lvDomain;
    private EditText editText;
    private boolean avatarRequired;
    private ConstraintLayout constraintRoot;
    private String avatarUrl;
    private ClearableEditTextWithIcon accountInput;
    private int retryCount;
    private View accountLoginView;
    private TextView channelLabel;
    private ConstraintLayout layoutRoot;
    private EditText answerText;
    private PopupWindow popupWindow;
    private File avatarFile;
    private ClearableEditTextWithIcon codeEdit;
    private int retryCount2;
    private ConstraintLayout channelLayout;
    private ClearableEditTextWithIcon birthdayEdit;
    private AppSettingBean appSetting;
    private View birthdayRow;
    private AbortableFuture<LoginInfo> loginFuture;
    private TextView switchModeText;
    private ConstraintLayout loginLayout;
    private TextView bottomChangeDemon;
    private ConstraintLayout dialogLayout2;
    private LinearLayout contentLayout;
    private Button btnWxLogin;
    private TextView changeDemon;
    private TextView birthdayText2;
    private boolean agreementChecked;
    private int requestCode = 1020;
    private final int loginTypePassword;
    private final int loginTypeCode;
    private final int countdownMax;
    public boolean isAutoLogin;
    private boolean busyFlag;
    private boolean agreeChecked;
    private boolean checkFlag;
    private boolean agreedToTerms;
    public Handler uiHandler;
    private String accountText;
    private boolean cancelFlag;
    private final String[] permissions;
    private String filePath;
    private List<DomainBean.DataBean> domainList;
    public String ipAddress;
    public int lineIndex;
    public int lineCount;
    private int birthYear;
    private int bestLineIndex;
    private int counter;
    public List<DomainBean.DataBean> domains;
    public List<DomainBean.DataBean> checkedLines;
    public List<DomainBean.DataBean> bestLines;
    public int failedChecks;
    private int lineMode;

    /**
     * The line-check fields start empty, with index and count at 0. bestLineIndex and counter both
     * start at 10, and birthYear starts at 1990, the same year as the fixed birthday used by
     * WeChat registration.
     */
    public LoginActivity() {
        loginTypePassword = 0;
        loginTypeCode = 1;
        countdownMax = 110;
        isAutoLogin = true;
        busyFlag = false;
        agreeChecked = false;
        checkFlag = true;
        agreedToTerms = true;
        // 101: line check started, 102: line check finished (arg1 == 1 means the line is stable)
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                try {
                    int what = message.what;
                    // Any what other than 101 or 102 is ignored here. Returning false at the end
                    // lets the Handler's own handleMessage run after this callback, as
                    // Handler.Callback defines.
                    if (what != 101) {
                        if (what == 102) {
                            LoginActivity.this.hideProgressDialog();
                            if (message.arg1 == 1) {
                                Toast.makeText(LoginActivity.this, "\u5f53\u524d\u7ebf\u8def\u7a33\u5b9a\uff01", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(LoginActivity.this,
                                        "\u5f53\u524d\u7ebf\u8def\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u9009\u62e9\u5176\u5b83\u7ebf\u8def\uff01",
                                        Toast.LENGTH_SHORT).show();
                            }
                            // The follow-up call runs only when isBusy reports false, so a busy
                            // screen only gets the toast.
                            if (!isBusy(LoginActivity.this)) {
                                isCheckFlag(LoginActivity.this);
                            }
                        }
                    } else {
                        LoginActivity.this.showProgressDialog("\u7ebf\u8def\u68c0\u6d4b\u4e2d...");
                    }
                } catch (Exception e) {
                    // A failure is reported by method name and swallowed, so one bad message
                    // cannot stop the handler from processing later ones.
                    reportEditError(LoginActivity.this, "handleMessage");
                    e.printStackTrace();
                }
                return false;
            }
        });
        accountText = "";
        cancelFlag = false;
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        filePath = "";
        domainList = new ArrayList<>();
        ipAddress = "";
        lineIndex = 0;
        lineCount = 0;
        birthYear = 1990;
        bestLineIndex = 10;
        counter = 10;
        domains = new ArrayList<>();
        checkedLines = new ArrayList<>();
        bestLines = new ArrayList<>();
        failedChecks = 0;
        lineMode = 0;
    }

    private void onParseIntent() {
        try {
            // The extra defaults to false, so a plain start through start() never shows the
            // kicked-out dialog.
            if (getIntent().getBooleanExtra(KICK_OUT_KEY, false)) {
                NIMClient.getService(AuthService.class).getKickedClientType();
                EasyAlertDialogHelper.showOneButtonDiolag(LoginActivity.this, getString(R.string.kickout_notify),
                        String.format(getString(R.string.kickout_content)), getString(R.string.ok), true, null);
            }
        } catch (Exception e) {
            showMethodErrorToast("onParseIntent");
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        startActivityWithKickOut(context, false);
    }

    /**
     * Despite its name, this helper calls registerAccount.
     */
    public static void reloadLoginView(LoginActivity activity) {
        activity.registerAccount();
    }

    /**
     * Reads bestLineIndex, not a separate countdown field. setCountdown writes the same field and
     * returns the value it stored.
     */
    public static int getCountdown(LoginActivity activity) {
        return activity.bestLineIndex;
    }

    /**
     * Returns forgetPwdTip.
     */
    public static TextView getNoticeView(LoginActivity activity) {
        return activity.forgetPwdTip;
    }

    public static void toastHandlerError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastSearchError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastNoticeError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void startActivityWithKickOut(Context context, boolean kickOut) {
        // The target class is looked up by the name "LoginActivity", so the activity started may
        // be a different class from this one.
        Intent intent = new Intent(context, GetChildAc.getParentAc("LoginActivity"));
        // CLEAR_TOP with SINGLE_TOP reuses a login screen already on the stack and finishes every
        // activity above it. The reused instance then receives this intent instead of being
        // recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT_KEY, kickOut);
        context.startActivity(intent);
    }

    public static void toastSetupError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastWxFailureError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static AppSettingBean getAppSetting(LoginActivity activity) {
        return activity.appSetting;
    }

    public static void reportSetTitleError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastAutoMatchError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    /**
     * Despite its name, this helper runs initNotificationConfig.
     */
    public static void refreshLoginState(LoginActivity activity) {
        activity.initNotificationConfig();
    }

    public static ClearableEditTextWithIcon getPhoneEditView(LoginActivity activity) {
        return activity.accountInput;
    }

    private void getPhoneNumber() {
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("os", "android");
            map.put("v", IntentUtil.encode(IntentUtil.getVersionName()));
            // Keep every parameter above this call so genParams receives the complete map.
            SignUtil.genParams(map);
            OkUtil.getInstance().post(Host.getApi_AppSetting(), map, AppSettingBean.class, new HttpListener() {
                @Override
                public void result(Object result) {
                    try {

                        // The instanceof test already rejects null. Any other result type is
                        // ignored without a message.
                        if (result != null && result instanceof AppSettingBean) {
                            setAppSettings(LoginActivity.this, (AppSettingBean) result);

                            IntentUtil.phones = getAppSetting(LoginActivity.this).phones;
                            String str = "" + IntentUtil.phones.toString();

                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getEditLoginAccount()!=null) {
                                getAccountInput(LoginActivity.this).setHint(getAppSetting(LoginActivity.this).getEditLoginAccount());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getEditRegisterAccount()!=null) {
                                getMobileEdit(LoginActivity.this).setHint(getAppSetting(LoginActivity.this).getEditRegisterAccount());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getBillType()!=null) {
                                // These add into the shared AppConstant collections rather than
                                // replacing them, so each successful response adds to what earlier
                                // ones left there. putAll overwrites entries whose keys match.
                                AppConstant.billType.addAll(getAppSetting(LoginActivity.this).getBillType());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getBillTypeMap()!=null) {
                                AppConstant.billTypeMap.putAll(getAppSetting(LoginActivity.this).getBillTypeMap());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getEditLoginPassword()!=null) {
                                getPasswordInput(LoginActivity.this).setHint(getAppSetting(LoginActivity.this).getEditLoginPassword());
                            }
                        }

                    } catch (Exception e) {
                        reportLoginError4(LoginActivity.this, "resultgetPhoneNumber");
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String msg) {

                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getPhoneNumber");
            e.printStackTrace();
        }
    }

    public static void toastStateError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastQuestionError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastPendingError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastDomainError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastRegisterError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static List getDomainList(LoginActivity activity) {
        return activity.domainList;
    }

    public static ClearableEditTextWithIcon getRegisterAccountView(LoginActivity activity) {
        return activity.clearableAccountInput;
    }

    public static void reportLoginPanelError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    /**
     * Returns avatarRequired.
     */
    public static boolean isCanLogin(LoginActivity activity) {
        return activity.avatarRequired;
    }

    public static void reportWxRegisterError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    //自动适配字体
    private void autoMatchFont(TextView textView) {
        try {

            textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    try {
                        float bianKuang = v.getWidth() - getResources().getDimension(R.dimen.dp_20);
                        float width1 = textView.getPaint().measureText(textView.getText().toString());
                        float textSize = textView.getTextSize();

                        // Rescales only while the text wraps to more than one line. Once it fits
                        // on a single line, the re-layout caused by setTextSize fails this test,
                        // so the listener stops resizing.
                        if (width1 != bianKuang && textView.getLineCount() > 1) {
                            // Scales the size by available width over measured width. For example,
                            // if the view is 300px wide and dp_20 resolves to 40px, 260px is
                            // available. Text measuring 520px at 40px then becomes 260 * 40 / 520
                            // = 20px.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bianKuang * textSize / width1);
                        }
                    } catch (Exception e) {
                        toastAutoMatchError(LoginActivity.this, "onLayoutChangeautoMatchFont");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("autoMatchFont");
            e.printStackTrace();
        }
    }


    public static void toastAvatarError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static TextView getSwitchTextView(LoginActivity activity) {
        // Returns birthdayText2.
        return activity.birthdayText2;
    }

    private void getWxInfo(String callFrom) {
        try {
            OkHttpClient client = new OkHttpClient();
            // The token and openid are concatenated into the query unescaped, exactly as
            // IntentUtil returns them.
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + IntentUtil.getAccessToken() + "&openid=" + IntentUtil.getOpenId();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {

                        e.toString();

                    } catch (Exception e1) {
                        toastWxFailureError(LoginActivity.this, "onFailuregetWxInfo");
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body can be read only once. A null body throws here, and the catch
                        // below reports it.
                        String json = response.body().string();
                        WxInfoBean wxInfoBean = new Gson().fromJson(json, WxInfoBean.class);
                        // Gson returns null for an empty body, so the getSex call then throws into
                        // the catch below.
                        selectSex(LoginActivity.this, wxInfoBean.getSex());
                        //获取微信头像

                        setAccountName(LoginActivity.this, "1990-01-01");

                        File originFile = HttpClientUtil.with(LoginActivity.this)
                                .load(wxInfoBean.getHeadimgurl())
                                .override(500, 500)
                                .get();
                        // getExternalFilesDir can return null when shared storage is unavailable,
                        // which ends this branch in the catch. The file name is fixed, so every
                        // WeChat login writes to the same cache path.
                        String wxCachePath = getExternalFilesDir("Wxcache").getAbsolutePath() + File.separator + "WxheadCache.jpg";
                        File wxCacheFile = new File(wxCachePath);
                        saveAvatarFile(LoginActivity.this, originFile, wxCacheFile);
                        // The file downloaded by HttpClientUtil is passed on, not the copy made
                        // just above.
                        startWxRegister(LoginActivity.this, wxInfoBean.getNickname(), originFile, callFrom);
                    } catch (Exception e) {
                        toastWxResponseError(LoginActivity.this, "onResponsegetWxInfo");
                        e.toString();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getWxInfo");
            e.printStackTrace();
        }
    }

    public static void toastLoginError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastFlagError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static int setCountdown(LoginActivity activity, int value) {
        return activity.bestLineIndex = value;
    }

    public static EditText getSearchEditText(LoginActivity activity) {
        return activity.editText;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void toastCircleError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    /**
     * Copies from oriFile into wxCacheFile, in that argument order.
     */
    public static void saveAvatarFile(LoginActivity activity, File oriFile, File wxCacheFile) {
        activity.copyFile(oriFile , wxCacheFile);
    }

    public static void toastWxResponseError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void reportGetViewError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }
}
