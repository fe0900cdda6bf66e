/*
 * Runs the sign-in screen of an IM app built on the NIM SDK: password login, WeChat login,
 * registration and the choice of a server line. Password and WeChat login both post to the user
 * login API and store the returned token and account. They then pass the returned id and nimtoken
 * to loginIM, which opens MainActivity on success. Registration validates the form and posts it,
 * then switches back to a filled login form when it succeeds. Candidate base URLs come from
 * caches, config and remote lists; they are probed, and the chosen one goes to Host.setBaseUrl and
 * DomainCache.
 */
package com.norvarex.dingdatacontact.login;

import androidx.annotation.NonNull;
import core.app.base.AppConfig2;
import core.app.base.ui.adapter.DomainListAdapter;
import core.app.base.user.info.UserInfoUpdater;
import core.app.base.util.CodeCountDownTimer;
import core.app.base.util.cache.DomainCache;
import core.app.base.util.line.local.LocalLines;
import core.net.http.client.HttpClient;
import core.net.http.client.builder.ApiService;
import core.net.http.client.callback.StringCallback;
import base.account.data.store.AccountStore;
import base.app.config.storage.prefs.NotificationPrefs;
import vendor.app.core.util.IMKit;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spanned;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Build;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.app.AlertDialog;
import android.widget.BaseAdapter;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.DatePicker;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.norvarex.dingdatacontact.AppConstant;
import com.norvarex.dingdatacontact.Entity.AppSettingBean;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.WalletQuestionBean;
import com.norvarex.dingdatacontact.Entity.WxInfoBean;
import com.norvarex.dingdatacontact.R;
import com.bumptech.glide.Glide;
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
import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.AppConfig;
import com.netease.nim.uikit.LoginTypeBean;
import com.netease.nim.uikit.CodeBean;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.support.permission.MPermission;
import com.norvarex.dingdatacontact.Entity.LoginBean;
import com.norvarex.dingdatacontact.LogoutService;
import com.netease.nim.uikit.business.preference.UIkitUserPreferences;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nim.uikit.rest.entity.BaseBean;
import com.norvarex.dingdatacontact.service.PhoneIntercepterService;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.norvarex.dingdatacontact.Entity.UrlLineBeanThird;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.utils.AesUtil;
import com.netease.nim.uikit.IsmustmobileBean;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.norvarex.dingdatacontact.Entity.UrlsData;
import com.norvarex.dingdatacontact.main.activity.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONObject;
import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    /**
     * Intent extra key. startActivityWithKickOut writes it, and onParseIntent reads it (defaulting
     * to false) to decide whether to show the kicked-out notice.
     */
    private static final String KICK_OUT_KEY = "KICK_OUT";
    private static final String TAG = LoginActivity.class.getSimpleName();
    private TextView errorTipView;
    /**
     * Forget-password link, bound in setupLoginPanel. getLoginType shows it only when
     * questionEnabled is set, and switchMode then hides it in register mode and shows it again in
     * login mode.
     */
    private TextView forgetPwdTip;
    private TextView tvSwitchLogin;
    /**
     * Security-answer input. registerAccount refuses to submit while it is empty if
     * questionEnabled is set, and always sends its text as "answer".
     */
    private ClearableEditTextWithIcon answerInput;
    /**
     * Questions from the last successful loadQuestion. It stays null until a code-0 reply arrives;
     * the question chooser in onClick lists every entry of it.
     */
    public List<WalletQuestionBean.Question> questionList;
    private String questionText2;
    private TextView questionText;
    private LinearLayout forgetAnswerLayout;
    private ImageView mIv_logo;
    /**
     * Avatar picker target. getLoginType makes it visible only when the server's isavatar switch
     * is 1, and onActivityResult loads the picked image into it.
     */
    private CircleView avatarView;
    private Button btnLogin;
    private TextView agreementView;
    /**
     * Login password field, capped at 32 chars. onCreate and the remembered-accounts dialog write
     * stored passwords into it, and registerAccount copies the new password here after a
     * successful registration.
     */
    private EditText passwordEdit;
    private AppCompatSpinner spDomain;
    private CheckBox agreeCheckBox;
    /**
     * Adapter of the line-switch popup. It is created anew each time the popup opens, and the item
     * click marks the tapped row through it.
     */
    private DomainListAdapter domainAdapter;
    private Button btnRegister;
    /**
     * SMS-code row (re_code). getLoginType sets its visibility from ismustmobile, and
     * checkRegisterContentValid uses that visibility to decide whether the account must be an
     * 11-char phone number.
     */
    private ConstraintLayout dialogLayout;
    /**
     * Registration account field, capped at 20 chars once register mode is first entered. sendCode
     * reads it as the phone number, and getPhoneNumber and getLoginType replace its hint.
     */
    private ClearableEditTextWithIcon accountEdit;
    /**
     * Container of both forms. bindViews only looks it up for UI style 1, so in other styles it
     * stays null and the null checks in the panel setup methods skip it.
     */
    private LinearLayout inputPanel;
    private boolean channelVisible;
    /**
     * Holds the register password field (edit_register_password), bound on the first switch into
     * register mode. Its text is sent as "password" and must be 6 to 20 chars after trimming.
     */
    private ClearableEditTextWithIcon clearableAccountInput;
    private ListView lvDomain;
    /**
     * Question field (edit_forget_question), filled by loadQuestion or by the chooser in onClick.
     * Its text is sent as "question" on registration.
     */
    private EditText editText;
    /**
     * Server switch isavatar == 1. When it is set, registerAccount stops with a prompt unless
     * avatarFile is present.
     */
    private boolean avatarRequired;
    /**
     * Invite-code row. setupRegisterPanel sets its default from config, then the getLoginType
     * reply overrides it from inviteCodeFlag.
     */
    private ConstraintLayout inviteCodeLayout;
    private String mobileCode;
    /**
     * Nickname field, bound on the first register switch. It is limited to 10 chars, and also to
     * Chinese chars unless AppConstant.NICKNAME_TYPE is set.
     */
    private ClearableEditTextWithIcon nicknameInput;
    /**
     * Server isinvitecode value. 1 shows the invite-code row; any other value hides it.
     */
    private int inviteCodeFlag;
    private View registerLayout;
    /**
     * The tv_code text view, bound on the first register switch. Tapping it sends an SMS code, and
     * afterwards it shows the countdown.
     */
    private TextView channelLabel;
    private ConstraintLayout layoutRoot;
    private EditText answerText;
    /**
     * Line-switch popup created by setupPopupWindow; it is replaced each time the popup is opened.
     */
    private PopupWindow popupWindow;
    /**
     * Picked avatar file, set by onActivityResult. registerAccount attaches it as the "image"
     * part; null means no avatar was picked.
     */
    private File avatarFile;
    /**
     * SMS code input. Its text is sent as "mobilecode" and is cleared after a successful
     * registration.
     */
    private ClearableEditTextWithIcon codeEdit;
    /**
     * Birthday parts used to open the date picker. onDateSet overwrites them with the picked date,
     * with the month 0-based as DatePickerDialog reports it.
     */
    private int birthYear;
    /**
     * WeChat channel row; getLoginType shows it when WeChat login is enabled.
     */
    private ConstraintLayout channelLayout;
    private ClearableEditTextWithIcon birthdayEdit;
    /**
     * App settings from getPhoneNumber. It is null until that reply arrives, so switchMode checks
     * it before reading the register hints.
     */
    private AppSettingBean appSetting;
    private View loginLayout;
    /**
     * Pending NIM login, set by loginIM. The progress dialog's cancel aborts it, and onLoginDone
     * clears it.
     */
    private AbortableFuture<LoginInfo> loginFuture;
    private TextView switchModeText;
    private TextView bottomChangeDemon;
    private ConstraintLayout dialogLayout2;
    private LinearLayout contentLayout;
    private Button btnShowRegister;
    private TextView changeDemon;
    private TextView registerLoginTip;
    /**
     * Server issecret == 1. It shows the question and answer rows and the forget-password link,
     * and makes the answer mandatory on registration.
     */
    private boolean questionEnabled;
    /**
     * Request code shared by PickImageHelper.pickImage and onActivityResult, so only the avatar
     * picker's result is read there.
     */
    private int requestCode = 1020;
    private final int loginTypePassword;
    private final int loginTypeCode;
    private final int countdownMax;
    /**
     * Starts true. While it is set, setupLoginPanel and setupRegisterPanel make the input panel
     * visible.
     */
    public boolean isAutoLogin;
    // 注册相关控件是否已初始化
    private boolean busyFlag;
    // true 为注册模式
    private boolean registerMode;
    private boolean checkFlag;
    private boolean agreedToTerms;
    /**
     * Built in the constructor, which the framework runs on the main thread, so the handler uses
     * the main looper. Worker and OkHttp threads post here when they need to touch views.
     */
    public Handler uiHandler;
    /**
     * Server logininfo text, replaced only when the reply carries a non-empty value.
     */
    private String loginInfo;
    /**
     * Password visibility state. It is true after an odd number of eye taps, when the password
     * shows as plain text.
     */
    private boolean cancelFlag;
    private final String[] permissions;
    /**
     * Path of the picked avatar, empty until onActivityResult sets it. A non-empty value makes
     * doLogin and loginWithWx upload the file after login.
     */
    private String filePath;
    /**
     * Lines shown in the popup. initDomains loads it, the line-fetch chain rebuilds it and
     * saveCacheLines persists it. initDomains also reassigns the field, so code holding an older
     * reference can see a different list object.
     */
    private List<DomainBean.DataBean> domainList;
    /**
     * Public IP from fetchIpAddress. It is empty until a reply is parsed and reset to empty when
     * parsing fails; it is sent as "ip" only when non-empty.
     */
    public String ipAddress;
    /**
     * Failed IP lookups so far. fetchIpAddress retries only while this is below 10.
     */
    public int ipRetryCount;
    /**
     * Number used to continue line names. getLocalWayToLines sets it to the stored domains plus
     * two, fetchSecondWayLines numbers its lines after it, and saveCacheLines resets it to 0.
     */
    public int lineCount;
    private int birthMonth;
    private int birthDay;
    /**
     * Candidates of the current best-line race, rebuilt by getBestLine and by
     * handleNoDomainsQuick.
     */
    public List<DomainBean.DataBean> domains;
    /**
     * Lines whose probe has finished, whether it succeeded or not. When its size reaches
     * domains.size(), checkDomainLoadEnd treats the race as over.
     */
    public List<DomainBean.DataBean> checkedLines;
    /**
     * Lines whose probe answered, in the order their callbacks ran. checkDomainLoadEnd applies the
     * first entry as the base url.
     */
    public List<DomainBean.DataBean> bestLines;
    /**
     * Probes that failed in the current race; handleNoDomainsQuick resets it to 0 before probing.
     */
    public int failedChecks;
    /**
     * Count of automatic line searches started. getBestLine and handleNoDomainsQuick each add 1,
     * and the value picks the next fallback in registerAccount and in checkDomainLoadEnd.
     */
    private int lineMode;
    private TextView domainTextView;
    private CheckBox checkBox;
    private ListView  domainListView;
    private TextView tvgocomment;
    private TextView welcomeText;
    private ClearableEditTextWithIcon inviteCodeInput;
    private TextView birthdayText;
    private String pendingValue;
    private EditText accountInput;
    private int loginType;
    private ConstraintLayout questionLayout;
    private ConstraintLayout answerLayout;
    private String birthday;
    private TextView tipText;
    private TextView titleText;
    private AppCompatSpinner domainSpinner;
    private TextView statusText;
    private String selectedUrl;
    private TextView tv_changedemon;
    private ImageView channel_wx;
    private TextView registerSwitchText;
    private AppCompatSpinner user_info_sex_spinner;
    private CheckBox cb_pwd;
    private ConstraintLayout user_info;
    private boolean wxLoginEnabled;
    private ClearableEditTextWithIcon mobileInput;
    private ClearableEditTextWithIcon verifyCodeInput;
    private File file;
    private int sex;
    private TextView tv_mobile_version;
    private TextView tv_title;
    private LinearLayout accountLayout;
    private TextView tv_forget_question;
    private TextView tv_go_login;
    public boolean hasLogin;
    private boolean isCancel;
    private boolean pwdFlag;
    private boolean isRegistering;
    public List<DomainBean.DataBean> lineList;
    public int testLine_int;
    private boolean registerAvailable;

    /**
     * The line-check fields start empty, with index and count at 0. The birthday picker opens on
     * birthYear 1990, birthMonth 10 and birthDay 10; 1990 is also the year of the fixed birthday used by
     * WeChat registration.
     */
    public LoginActivity() {
        loginTypePassword = 0;
        loginTypeCode = 1;
        countdownMax = 110;
        isAutoLogin = true;
        busyFlag = false;
        registerMode = false;
        checkFlag = true;
        agreedToTerms = true;
        // 101: line check started, 102: line check finished (arg1 == 1 means the line is stable)
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                try {
                    int what = message.what;
                    // Message 101 opens the progress dialog. Message 102 hides it and toasts the
                    // stability result. Any other what value is ignored.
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
                            if (!isBusy(LoginActivity.this)) {
                                isCheckFlag(LoginActivity.this);
                            }
                        }
                    } else {
                        LoginActivity.this.showProgressDialog("\u7ebf\u8def\u68c0\u6d4b\u4e2d...");
                    }
                } catch (Exception e) {
                    reportEditError(LoginActivity.this, "handleMessage");
                    e.printStackTrace();
                }
                // Returning false lets the Handler's own handleMessage run too, and the plain
                // Handler built here does nothing there.
                return false;
            }
        });
        loginInfo = "";
        cancelFlag = false;
        // Storage read and write, requested with code 110 in requestBasicPermission.
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        filePath = "";
        domainList = new ArrayList<>();
        ipAddress = "";
        ipRetryCount = 0;
        lineCount = 0;
        birthYear = 1990;
        birthMonth = 10;
        birthDay = 10;
        domains = new ArrayList<>();
        checkedLines = new ArrayList<>();
        bestLines = new ArrayList<>();
        failedChecks = 0;
        lineMode = 0;
    }

    /**
     * When the activity was started with the KICK_OUT extra set to true, shows a single-button
     * notice with the kicked-out title and text and no click action. A missing extra counts as
     * false.
     */
    private void onParseIntent() {
        try {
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

    /**
     * Opens the login screen without the kicked-out notice.
     */
    public static void start(Context context) {
        startActivityWithKickOut(context, false);
    }

    /**
     * Static forwarder so that anonymous callbacks can reach the private registerAccount; the
     * other access* methods follow the same pattern.
     */
    public static void accessRegisterAccount(LoginActivity activity) {
        activity.registerAccount();
    }

    public static int getBirthMonth(LoginActivity activity) {
        return activity.birthMonth;
    }

    public static TextView getForgetPwdTip(LoginActivity activity) {
        return activity.forgetPwdTip;
    }

    /**
     * Like every report*, toast* and show*Error forwarder here, this only passes its label to
     * showMethodErrorToast. The label, not the choice of forwarder, tells which callback failed.
     */
    public static void toastHandlerError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastSearchError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void toastNoticeError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    /**
     * Resolves the concrete activity class by name through GetChildAc.getParentAc. CLEAR_TOP
     * together with SINGLE_TOP reuses an existing login screen and drops anything above it, rather
     * than stacking a new instance.
     */
    public static void startActivityWithKickOut(Context context, boolean kickOut) {
        Intent intent = new Intent(context, GetChildAc.getParentAc("LoginActivity"));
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

    public static void accessInitNotificationConfig(LoginActivity activity) {
        activity.initNotificationConfig();
    }

    public static ClearableEditTextWithIcon getNicknameInput(LoginActivity activity) {
        return activity.nicknameInput;
    }

    /**
     * Posts os and version to the app-setting API. For an AppSettingBean reply it stores the bean
     * in appSetting, copies its phones into AppConfig2.phones and adds its bill types to the
     * shared AppConstant list and map. It also replaces the login account, register account and
     * login password hints wherever the server supplies a text.
     */
    private void getPhoneNumber() {
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("os", "android");
            map.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            // Called after the last put, with its return unused. Every request built in this class
            // follows that order, so all fields must be added before this call.
            SignUtil.genParams(map);
            OkUtil.getInstance().post(Host.getApi_AppSetting(), map, AppSettingBean.class, new HttpListener() {
                @Override
                public void result(Object result) {
                    try {

                        // instanceof already excludes null; a reply of any other type is dropped
                        // without a message.
                        if (result != null && result instanceof AppSettingBean) {
                            setAppSetting(LoginActivity.this, (AppSettingBean) result);

                            AppConfig2.phones = getAppSetting(LoginActivity.this).phones;
                            String str = "" + AppConfig2.phones.toString();

                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getEditLoginAccount()!=null) {
                                getAccountInput(LoginActivity.this).setHint(getAppSetting(LoginActivity.this).getEditLoginAccount());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getEditRegisterAccount()!=null) {
                                getMobileEdit(LoginActivity.this).setHint(getAppSetting(LoginActivity.this).getEditRegisterAccount());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getBillType()!=null) {
                                // addAll and putAll add to static collections, so the entries from
                                // each reply are added to whatever is already there.
                                AppConstant.billType.addAll(getAppSetting(LoginActivity.this).getBillType());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getBillTypeMap()!=null) {
                                AppConstant.billTypeMap.putAll(getAppSetting(LoginActivity.this).getBillTypeMap());
                            }
                            if (getAppSetting(LoginActivity.this)!=null && getAppSetting(LoginActivity.this).getEditLoginPassword()!=null) {
                                getPasswordEdit(LoginActivity.this).setHint(getAppSetting(LoginActivity.this).getEditLoginPassword());
                            }
                        }

                    } catch (Exception e) {
                        reportLoginError4(LoginActivity.this, "resultgetPhoneNumber");
                        e.printStackTrace();
                    }
                }

                // Failures are ignored. appSetting keeps its old value (null on the first run) and
                // the layout hints stay as they were.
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

    public static List<DomainBean.DataBean> getDomainList(LoginActivity activity) {
        return activity.domainList;
    }

    public static ClearableEditTextWithIcon getRegisterPasswordInput(LoginActivity activity) {
        return activity.clearableAccountInput;
    }

    public static void reportLoginPanelError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static boolean isAvatarRequired(LoginActivity activity) {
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

                        if (width1 != bianKuang && textView.getLineCount() > 1) {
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
        return activity.registerLoginTip;
    }

    /**
     * Fetches the WeChat profile for the access token and openid stored in AppConfig2 and turns it
     * into a WeChat registration. Sex and a fixed birthday are stored first. The avatar is then
     * downloaded at 500x500, copied to Wxcache/WxheadCache.jpg in the app's external files dir,
     * and passed with the nickname to registerFromWx, where callFrom becomes the invite code.
     */
    private void getWxInfo(String callFrom) {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + AppConfig2.getAccessToken() + "&openid=" + AppConfig2.getOpenId();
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
                        // A response body can be read only once, so the string is taken here and
                        // parsed straight away by Gson.
                        String json = response.body().string();
                        WxInfoBean wxInfoBean = new Gson().fromJson(json, WxInfoBean.class);
                        selectSex(LoginActivity.this, wxInfoBean.getSex());
                        //获取微信头像

                        setBirthday(LoginActivity.this, "1990-01-01");

                        // Glide refuses a blocking get() on the main thread. This runs on the
                        // OkHttp callback thread, where it waits for the download and returns it
                        // as a file.
                        File originFile = Glide.with(LoginActivity.this).asFile()
                                .load(wxInfoBean.getHeadimgurl())
                                .override(500, 500)
                                .submit()
                                .get();
                        String wxCachePath = getExternalFilesDir("Wxcache").getAbsolutePath() + File.separator + "WxheadCache.jpg";
                        File wxCacheFile = new File(wxCachePath);
                        saveAvatarFile(LoginActivity.this, originFile, wxCacheFile);
                        // The file downloaded by Glide is passed on, not the copy made
                        // just above.
                        startWxRegister(LoginActivity.this, wxInfoBean.getNickname(), originFile, callFrom);
                    } catch (Exception e) {
                        // Any exception while parsing or downloading ends here, so registerFromWx
                        // is not called and no registration is sent.
                        toastWxResponseError(LoginActivity.this, "onResponsegetWxInfo");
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

    public static int setBirthMonth(LoginActivity activity, int value) {
        return activity.birthMonth = value;
    }

    public static EditText getQuestionEdit(LoginActivity activity) {
        return activity.editText;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void toastCircleError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void saveAvatarFile(LoginActivity activity, File oriFile, File wxCacheFile) {
        activity.copyFile(oriFile , wxCacheFile);
    }

    public static void toastWxResponseError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    public static void reportGetViewError(LoginActivity activity, String methodName) {
        activity.showMethodErrorToast(methodName);
    }

    /**
     * Builds and shows the line-switch popup over domainList. Tapping a row marks it, saves and
     * applies its url at once, then probes it through checkLine, whose success rebuilds the line
     * list from that line. The "self" view opens the manual host screen, and the close icon
     * dismisses the popup.
     */
    private void initChangeDomainPopup(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The content view is passed as parent only to resolve the root's layout params.
            // attachToRoot false keeps the inflated view out of the activity's hierarchy so the
            // popup can own it.
            View contentView = inflater.inflate(R.layout.login_changdomain_layout_dialog, getWindow().getDecorView().findViewById(android.R.id.content), false);
            // 设置PopupWindow的布局文件

            setupPopupWindow(contentView);

            // setupPopupWindow only queues the show on uiHandler, so the adapter set here is in
            // place before the popup appears.
            domainListView = contentView.findViewById(R.id.domain_listview);
            // Built after initDomains in onClick, so the adapter gets the list object that
            // domainList refers to at this point.
            domainAdapter = new DomainListAdapter(this, domainList);
            domainListView.setAdapter(domainAdapter);



            contentView.findViewById(R.id.self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(LoginActivity.this, GetChildAc.getParentAc("SetHostActivity")));
                    }catch (Exception e){
                        reportVersionError(LoginActivity.this,"onClickinitChangeDomianPopwind");
                        e.printStackTrace();
                    }

                }
            });
            domainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    try {
                        DomainBean.DataBean dataBean= getDomainList(LoginActivity.this).get(position);
                        if(dataBean!=null) {
                            getDomainAdapter(LoginActivity.this).setSelectedPosition(position);
                            getDomainAdapter(LoginActivity.this).notifyDataSetChanged();
                            // The url is saved and applied before the probe, so it stays the base
                            // url even when checkLine's probe fails and opens the host screen.
                            DomainCache.saveLastDomain(dataBean.getUrl());
                            Host.setBaseUrl(dataBean.getUrl());

                            // The thread only enqueues work on uiHandler. A message and a post
                            // sent together run in queue order, so the progress dialog from what
                            // 101 comes up before checkLine starts.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {


                                        // The worker thread posts what 101, then the probe of the
                                        // chosen line, which ends the check; both run on uiHandler's looper.
                                        Message msg = Message.obtain();
                                        msg.what = 101;
                                        uiHandler.sendMessage(msg);
                                        uiHandler.post(() -> checkLine(dataBean, position));

                                    }catch (Exception e){
                                        showTermsErrorToast(LoginActivity.this,"runinitChangeDomianPopwind");
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }
                    }catch (Exception e){
                        toastStateError(LoginActivity.this,"onItemClickinitChangeDomianPopwind");
                        e.printStackTrace();
                    }

                }

            });


            // onPopupCloseClick dismisses the popup, and the dismiss listener set in
            // setupPopupWindow restores full window alpha.
            contentView.findViewById(R.id.iv_popup_close).setOnClickListener(v -> onPopupCloseClick(v));
        }catch (Exception e){
            showMethodErrorToast("initChangeDomianPopwind");
            e.printStackTrace();
        }
    }

    public static void reportMethodError(LoginActivity activity, String arg) {
        activity.showMethodErrorToast(arg);
    }

    public static void reportSpinnerError(LoginActivity activity, String printStackTraceinitview) {
        activity.showMethodErrorToast(printStackTraceinitview);
    }

    /**
     * 获取登录开关
     */
    private void getLoginType() {
        try {
            HashMap<String, String> map = new HashMap<>();

            map.put("os", "android");
            map.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(map);
            HttpClient.post().url(Host.getApi_Ismustmobile()).params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // The reply is parsed twice: org.json extracts "data", and fastjson maps
                        // that text onto LoginTypeBean. A reply without "data" throws into the
                        // catch before any switch is applied.
                        JSONObject jsonObject = new JSONObject(response);
                         JSONObject data = jsonObject.getJSONObject("data");
                        LoginTypeBean loginTypeBean =  JSON.parseObject(data.toString(), LoginTypeBean.class);
                        if(!TextUtils.isEmpty(loginTypeBean.getNimAppKey())){
                            DomainCache.setAppKey(loginTypeBean.getNimAppKey());
                        }
                        int ismustmobile = loginTypeBean.getIsmustmobile();
                        setInviteCodeFlag(LoginActivity.this,loginTypeBean.getIsinvitecode());
                        setWxLoginEnabled(LoginActivity.this,loginTypeBean.getIsweixinlogin() == 1);
                        setQuestionEnabled(LoginActivity.this,loginTypeBean.getIssecret() == 1);
                        setAvatarRequired(LoginActivity.this,loginTypeBean.getIsavatar() == 1);
                        // Both tests reduce to non-empty, so an absent or empty logininfo keeps
                        // the previous value.
                        if(loginTypeBean.getLogininfo()!=null&&!TextUtils.isEmpty(loginTypeBean.getLogininfo()))
                        setLoginInfo(LoginActivity.this,loginTypeBean.getLogininfo());
                        getAvatarView(LoginActivity.this).setVisibility(isAvatarRequired(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        getQuestionLayout(LoginActivity.this).setVisibility(isQuestionEnabled(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        // Questions are requested only when the switch is on, so questionList
                        // stays null otherwise.
                        if(isQuestionEnabled(LoginActivity.this)){
                            accessLoadQuestion(LoginActivity.this);
                        }
                        getAnswerLayout(LoginActivity.this).setVisibility(isQuestionEnabled(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        getForgetPwdTip(LoginActivity.this).setVisibility(isQuestionEnabled(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        // 根据登录开关设置
                        AppConfig.LIMIT_SPEAK = loginTypeBean.getIsspeakingtime() == 1;
                        // A value of 1 shows the code row with a phone hint, and 0 hides the row
                        // and takes the hint from isUserphoneHint. Any other value leaves row and
                        // hint unchanged. Example: ismustmobile 0 with isUserphoneHint false gives
                        // the account hint and hides the row, so checkRegisterContentValid then
                        // accepts 1 to 20 chars.
                        if (ismustmobile == 1) {
                            getMobileEdit(LoginActivity.this).setHint("请输入手机号");
                            getDialogLayout(LoginActivity.this).setVisibility(View.VISIBLE);
                        } else if(ismustmobile == 0){
                        if(AppConfig2.getConfig().isUserphoneHint())
                            getMobileEdit(LoginActivity.this).setHint("请输入手机号");
                        else
                            getMobileEdit(LoginActivity.this).setHint("请输入账号");

                            getDialogLayout(LoginActivity.this).setVisibility(View.GONE);
                        }

                        if(getInviteCodeFlag(LoginActivity.this)==1) {
                            getInviteCodeLayout(LoginActivity.this).setVisibility(View.VISIBLE);
                             }
                           else
                            getInviteCodeLayout(LoginActivity.this).setVisibility(View.GONE);

                        // This only shows the row; a disabled switch leaves the visibility the
                        // layout already had.
                        if(isWxLoginEnabled(LoginActivity.this)) {
                            getChannelLayout(LoginActivity.this).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        reportWxError(LoginActivity.this, "onResponsegetLoginType");
                        e.printStackTrace();
                    }
                }


            });
        }catch (Exception e){
            showMethodErrorToast("getLoginType");
            e.printStackTrace();
        }
    }

    public static void reportDomainListError(LoginActivity activity, String url) {
        activity.showMethodErrorToast(url);
    }

    public static void reportCheckBoxError(LoginActivity activity, String loginType) {
        activity.showMethodErrorToast(loginType);
    }

    /**
     * Shows the login form inside the input panel and hides the chooser, for the style-1 login
     * button. It does not call switchMode, so registerMode, the submit label and the welcome text
     * keep their current values.
     */
    private void setupSwitchLogin() {
        try{

        accountLayout.setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        registerSwitchText.setText("去注册");
        }catch (Exception e){
            showMethodErrorToast("setupSwitchLogin");
            e.printStackTrace();
        }

    }

    /**
     * Copies through a 1 KB buffer, input stream closed before output in finally. Errors are
     * reported rather than thrown, so getWxInfo goes on to registration even when the copy fails.
     */
    private void copyFile(File sourceFile, File targetFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            // read blocks until at least one byte is available or the stream ends. With a
            // non-empty buffer, the > 0 test therefore ends the loop only at end of stream, where
            // read returns -1.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } catch (Exception e) {
            showMethodErrorToast("copy");
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                showMethodErrorToast("copyFinally");
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles registerMode and redraws everything that depends on it: welcome text,
     * forget-password link, logo, submit label, which form is visible and both switch texts.
     * Register widgets are looked up and configured only on the first switch into register mode.
     * After that busyFlag stays true; registerAccount and checkRegisterContentValid refuse to run
     * before it is set.
     */
    private void switchMode() {
        try {
            registerMode = !registerMode;
            showChannel(registerMode);
            TextView ok = welcomeText;
            int str;
            Resources res;
            if (registerMode) {
                res = getResources();
                str = R.string.register_welcome;
            } else {
                res = getResources();
                str = R.string.login_welcome;
            }
            ok.setText(res.getText(str));
            // The link's visibility is only touched when questions are enabled; otherwise
            // getLoginType has already hidden it.
            if (questionEnabled) {
                forgetPwdTip.setVisibility(registerMode ? View.GONE : View.VISIBLE);
            }
            // registerMode starts false, so the first call always enters this block and binds
            // channelLabel before its listener is set further down.
            if (registerMode && !busyFlag) {
                nicknameInput = findView(R.id.edit_register_nickname);
                clearableAccountInput = findView(R.id.edit_register_password);
                inviteCodeInput = findView(R.id.edit_register_invite_code);

                if (appSetting != null) {

                    if (appSetting.getEditRegisterPassword() != null) {

                        clearableAccountInput.setHint(appSetting.getEditRegisterPassword());
                    }
                }
                channelLabel = findView(R.id.tv_code);
                codeEdit = findView(R.id.edit_code);
                accountEdit.setIconResource(R.drawable.user_account_icon);
                codeEdit.setIconResource(R.drawable.icon_yanzhengma);
                nicknameInput.setIconResource(R.drawable.nick_name_icon);
                nicknameInput.setHint(AppConstant.NICKNAME_TYPE ? getResources().getString(R.string.input_nickname) : getResources().getString(R.string.input_nickname_zh));
                clearableAccountInput.setIconResource(R.drawable.user_pwd_lock_icon);
                inviteCodeInput.setIconResource(R.drawable.icon_yanzhengma);
                // This 20-char cap matches the upper limit that checkRegisterContentValid applies
                // to accounts when the code row is hidden. setFilters replaces the field's
                // previous filters.
                accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                // Rejects the whole inserted text if any char fails isChinese: returning "" drops
                // it, and returning null keeps it as typed. Example: pasting 中文a inserts nothing
                // because "a" fails, while 中文 alone is kept.
                InputFilter filter = new InputFilter() {
                    @Override
                    public CharSequence filter(final CharSequence source, final int start,
                                               final int end, final Spanned dest,
                                               final int dstart, final int dend) {
                        for (int i = start; i < end; i++) {
                            if (!LoginActivity.isChinese(source.charAt(i))) {
                                return "";
                            }
                        }
                        return null;
                    }
                };
                // With NICKNAME_TYPE set, only the length limit applies. Otherwise the Chinese
                // filter runs first and the 10-char limit second, matching
                // checkRegisterContentValid's 1 to 10 rule.
                nicknameInput.setFilters(AppConstant.NICKNAME_TYPE ? new InputFilter[]{new InputFilter.LengthFilter(10)} : new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
                clearableAccountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                // Invite codes are capped at 6 chars.
                inviteCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                if (appSetting != null) {

                    // A server-supplied nickname hint overrides the resource hint set above.
                    if (appSetting.getEditRegisterNickname() != null) {
                        nicknameInput.setHint(appSetting.getEditRegisterNickname());
                    }

                }
                busyFlag = true;
            }
            if (registerMode) {
                if (findViewById(R.id.logo) != null) {
                    findViewById(R.id.logo).setVisibility(View.GONE);
                }

            } else {
                if (findViewById(R.id.logo) != null) {

                    findViewById(R.id.logo).setVisibility(View.VISIBLE);
                }

            }
            // The listener is set again on every switch, replacing the previous one on the same
            // view, so one tap runs one send.
            channelLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        accessSendCode(LoginActivity.this);
                    } catch (Exception e) {
                        toastDomainError(LoginActivity.this, "onClicktv_code");
                        e.printStackTrace();

                    }
                }
            });
            // The submit label follows the mode. setupLoginPanel's listener reads registerMode at
            // click time, so the label and the action stay matched.
            btnRegister.setText((registerMode) ? R.string.register : R.string.login); //切换按钮显示
            // Login shows loginLayout, and register shows registerLayout. The two are never
            // visible together.
            loginLayout.setVisibility(!registerMode ? View.VISIBLE : View.GONE);
            registerLayout.setVisibility(registerMode ? View.VISIBLE : View.GONE);
            // registerLoginTip swaps its text resource by mode, so it always offers the other
            // mode.
            registerLoginTip.setText((registerMode) ? R.string.login_has_account : R.string.register_btn); //切换输入
            // registerSwitchText is only bound in the style-1 layout, hence the null check.
            if (registerSwitchText != null) {
                registerSwitchText.setText((registerMode) ? "去登录" : "去注册");
            }
        } catch (Exception e) {
            showMethodErrorToast("switchMode");
            e.printStackTrace();
        }
    }

    /**
     * Checks the register account with checkPhone and posts it as "mobile" to the send-code API.
     * Code 0 toasts success and starts CodeCountDownTimer(60, 1) on channelLabel with the resend
     * text. Code 1 shows the server message, and any other code does nothing.
     */
    private void sendCode() {
        try {
            final String accountStr = accountEdit.getText().toString();
            if (checkPhone(accountStr)) {
                Map<String, String> postBody = new HashMap<>();
                postBody.put("mobile", accountStr);
                postBody.put("os", "android");
                postBody.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));

                SignUtil.genParams(postBody);
                HttpClient.post().url(Host.getApi_SendCode()).params(postBody).build().execute(new JsonCallback<CodeBean>() {
                    @Override
                    public void onResponse(final CodeBean bean) {
                        try {
                            switch (bean.getCode()) {
                                case 0:
                                    toast("发送成功");
                                    new CodeCountDownTimer(60L, 1L, getChannelLabel(LoginActivity.this), "重新发送").start();
                                    break;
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

    public static String getBirthday(LoginActivity loginActivity) {
        return loginActivity.birthday;
    }

    public static boolean isRegisterMode(LoginActivity loginActivity) {
        return loginActivity.registerMode;
    }

    public static void accessSaveCacheLines(LoginActivity loginActivity, String string) {
        loginActivity.saveCacheLines(string);
    }

    /**
     * Requests the question list with rand=1. On code 0 it stores the list and writes one random
     * question into the question field. A non-zero code shows the server message, and an empty
     * list changes nothing.
     */
    private void loadQuestion() {
        try {
            Map<String, String> postBody = new HashMap<>();
            postBody.put("rand", "1");
            postBody.put("os", "android");
            postBody.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(postBody);
            HttpClient.post().url(Host.getApi_WalletQuestionList()).params(postBody).build().execute(new JsonCallback<WalletQuestionBean>() {
                @Override
                public void onResponse(WalletQuestionBean bean) {
                    try {
                        if (bean.getCode() != 0) {
                            //弹出提示
                            toast(bean.getMsg());
                            return;
                        }
                        // 存储验证问题
                        questionList = bean.data;
                        // 没有问题时不处理
                        if (questionList.size() <= 0) {
                            return;
                        }
                        // Math.random() lies in [0, 1), so the product truncates to a valid index.
                        // With 4 questions, 0.99 * 4 = 3.96 gives 3 and 0.1 * 4 = 0.4 gives 0.
                        try {
                            // 从列表中随机的选择一个
                            int randQuest = (int) (Math.random() * questionList.size());
                            try {
                                String tempQuestion = questionList.get(randQuest).question;
                                getQuestionEdit(LoginActivity.this).setText(tempQuestion);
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

    public static void reportCountError(LoginActivity loginActivity, String string) {
        loginActivity.showMethodErrorToast(string);
    }

    public static TextView getBirthdayText(LoginActivity loginActivity) {
        return loginActivity.birthdayText;
    }

    /**
     * Code 110 ties this request to onBasicPermissionSuccess and onBasicPermissionFailed, whose
     * annotations carry the same value. onRequestPermissionsResult forwards the results to
     * MPermission for that dispatch.
     */
    private void requestBasicPermission() {
        try {
            MPermission.with(this).setRequestCode(110).permissions(permissions).request();
        } catch (Exception e) {
            showMethodErrorToast("requestBasicPermission");
            e.printStackTrace();
        }
    }

    public static int getBirthYear(LoginActivity loginActivity) {
        return loginActivity.birthYear;
    }

    public static void accessUpdateIconToServer(LoginActivity loginActivity, String string) {
        loginActivity.updateIconToServer(string);
    }

    public static void reportErrorText(LoginActivity loginActivity, String string) {
        loginActivity.showMethodErrorToast(string);
    }

    public static void reportErrorMessage(LoginActivity loginActivity, String string) {
        loginActivity.showMethodErrorToast(string);
    }

    /**
     * Password login. An empty account or password stops with a toast. Otherwise a progress dialog
     * opens and account, password, device number, the IP when known and version are posted. Code 0
     * with data saves token, account, friend cover and the super-user flag, updates the remembered
     * list when the box is checked, starts an avatar upload if one was picked, and hands id and
     * nimtoken to loginIM. Other codes show the server message.
     */
    private void doLogin() {
        try {
            final String account = accountInput.getText().toString();
            final String password = passwordEdit.getText().toString();

            if (TextUtils.isEmpty(account)) {
                toast("请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toast("请输入密码");
                return;
            }
            // The cancel listener aborts loginFuture only once loginIM has set it. A cancel during
            // the HTTP request finds it null, so that request's callback still runs.
            DialogMaker.showProgressDialog(this, null,
                    getString(R.string.logining), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                if (getLoginFuture(LoginActivity.this) != null) {
                                    getLoginFuture(LoginActivity.this).abort();
                                    dismissLoginDialog(LoginActivity.this);
                                }
                            } catch (Exception e) {
                                reportRetryError(LoginActivity.this, "onCancellogin");
                                e.printStackTrace();
                            }
                        }
                    }).setCanceledOnTouchOutside(false);

            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("password", password);
            params.put("os", "android");
            params.put("deviceNo",
                    AppConfig2.getDeviceNo());
            // ipAddress may still be empty if the lookup has not answered yet; the parameter is
            // then left out.
            if (!TextUtils.isEmpty(ipAddress)) {
                params.put("ip", ipAddress);
            }
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params);

            ApiService apiService = HttpClient.post().url(Host.getApi_UserLogin());
            apiService.params(params).build().execute(new JsonCallback<LoginBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        // Any transport error is reported as a line problem, but unlike
                        // registration no automatic line search starts here.
                        hideProgressDialog();
                        toast("登录失败,请切换线路后再试");
                        e.printStackTrace();
                    } catch (Exception ei) {
                        toastSearchError(LoginActivity.this, "onErrorlogin");
                        ei.printStackTrace();
                    }
                }

                @Override
                public void onResponse(LoginBean response) {
                    try {
                        hideProgressDialog();
                        if (response.getCode() == 0 && response.getData() != null) {
                            // issup == 1 sets the shared LogoutService super-user flag; any other
                            // value clears it.
                            LogoutService.isSuperUser = 1 == response.getData().issup;
                            UIkitUserPreferences.saveToken(response.getData().token);
                            DomainCache.setAccount(account);
                            DomainCache.setFriendCover(response.getData().friendcover);
                            AccountStore.saveAccount(account);

                            // Remembered accounts are stored as a JSON array of {account, pwd}
                            // objects. An empty value or "{}" reads as an empty array.
                            if (getRememberPwdBox(LoginActivity.this).isChecked()) {
                                String rbpwd = DomainCache.getRememberedAccounts();
                                if (TextUtils.isEmpty(rbpwd) || "{}".equals(rbpwd)) {
                                    rbpwd = "[]";
                                }
                                try {
                                    JSONArray jsonArray = new JSONArray(rbpwd);

                                    JSONObject newObject = new JSONObject();
                                    newObject.put("account", account);
                                    newObject.put("pwd", password);

                                    // An existing entry for this account is removed and re-added
                                    // at the end, so the last element is always the latest login,
                                    // which onCreate prefills. A new account drops the oldest
                                    // entry only when more than five are stored, capping the list
                                    // at six. Example: with six entries, a new account removes
                                    // index 0 and appends, leaving six.
                                    int removeIndex = -1;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String objAccount = obj.getString("account");
                                        if (objAccount.equals(account)) {
                                            removeIndex = i;
                                            break;
                                        }
                                    }
                                    if (removeIndex == -1) {
                                        if (jsonArray.length() > 5) {
                                            jsonArray.remove(0);
                                        }
                                    } else {
                                        jsonArray.remove(removeIndex);
                                    }
                                    jsonArray.put(newObject);

                                    DomainCache.setRememberedAccounts(jsonArray.toString());
                                } catch (Exception e) {
                                    reportPanelError(LoginActivity.this, "onResponseloginRememberPwd");
                                    e.printStackTrace();
                                }
                            }
                            // Runs only when an avatar was picked before logging in. The upload
                            // starts on a new thread, so it does not delay loginIM.
                            if (!TextUtils.isEmpty(getFilePath(LoginActivity.this))) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            accessUploadAvatar(LoginActivity.this, getFilePath(LoginActivity.this));
                                        } catch (Exception e) {
                                            reportDomainListError(LoginActivity.this, "runiconPath");
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            // The numeric id becomes the IM account and nimtoken the IM password.
                            loginIM(response.getData().id + "", response.getData().nimtoken);
                        } else {
                            toast(response.getMsg());
                        }
                    } catch (Exception e) {
                        reportDomainError(LoginActivity.this, "onResponselogin");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("loginlogin");
            e.printStackTrace();
        }
    }

    public static EditText getAccountInput(LoginActivity activity) {
        return activity.accountInput;
    }

    /**
     * Applies the saved notification switch and status-bar config to NIMClient. When no config is
     * stored, a default from AppConfig2 is created and saved first so later runs reuse it. Runs
     * after a successful IM login.
     */
    private void initNotificationConfig() {
        try {
            // 初始化消息提醒
            NIMClient.toggleNotification(NotificationPrefs.isNotificationEnabled());

            // 加载状态栏配置
            StatusBarNotificationConfig statusBarNotificationConfig = NotificationPrefs.getStatusBarConfig();
            if (statusBarNotificationConfig == null) {
                statusBarNotificationConfig = AppConfig2.createNotificationConfig();
                NotificationPrefs.setStatusBarConfig(statusBarNotificationConfig);
            }
            // 更新配置
            NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
        } catch (Exception e) {
            showMethodErrorToast("initNotificationConfig");
            e.printStackTrace();
        }
    }

    /**
     * 设置登录面板
     */
    private void setupLoginPanel() {
        try {
            if (inputPanel != null && isAutoLogin) {
                inputPanel.setVisibility(View.VISIBLE);
            }

            // 账号、密码编辑框
            accountInput = findView(R.id.edit_login_account);
            passwordEdit = findView(R.id.edit_login_password);
            CheckBox checkBox = findView(R.id.che_box);
            checkBox.setChecked(true);
            agreementView = findView(R.id.tv_shouming);
            agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //跳转 用户协议
                        Intent intent = new Intent(LoginActivity.this, GetChildAc.getParentAc("AgreementActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        toastFlagError(LoginActivity.this, "onClicktvshou");
                        e.printStackTrace();
                    }
                }
            });
            forgetPwdTip = findView(R.id.register_pwd_tip);
            forgetPwdTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //跳转 忘记密码
                        Intent intent = new Intent(LoginActivity.this, GetChildAc.getParentAc("ForgetActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        toastHandlerError(LoginActivity.this, "onClickregisterPwdTip");
                        e.printStackTrace();
                    }
                }
            });
            btnRegister = this.findView(R.id.bt_commit);

            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            // onKey returns false, so key presses still reach the field's default handling.
            passwordEdit.setOnKeyListener(this);

            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same button serves both modes; switchMode only changes its label.
                        if (isRegisterMode(LoginActivity.this)) {
                            accessRegisterAccount(LoginActivity.this);
                        } else {
                            accessDoLogin(LoginActivity.this);
                        }
                    } catch (Exception e) {
                        toastCircleError(LoginActivity.this, "onClickbtCommit");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("setupLoginPanel");
            e.printStackTrace();
        }
    }

    public static void reportCancelError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    /**
     * Runs after each probe of a race and acts only once checkedLines.size() equals
     * domains.size(). If any probe answered, the first line in bestLines becomes the base url,
     * with a prompt to tap register again; otherwise lineMode picks the next step. Example: a
     * register failure at lineMode 0 runs getBestLine (lineMode 1). If every probe fails,
     * handleNoDomainsQuick runs (lineMode 2), and if those fail too, fallbackToDefaultDomain opens
     * the host screen.
     */
    private void checkDomainLoadEnd() {
        try {
            if (checkedLines.size() == domains.size()) {
                hideProgressDialog();
                if (bestLines.size() > 0) {
                    // Both branches apply the same line; lineMode only changes the wording of the
                    // toast.
                    if (lineMode == 0 || lineMode == 1) {
                        Host.setBaseUrl(bestLines.get(0).getUrl());
                        ToastHelper.showToast(getApplicationContext(), "网络正在连接中~已自动选择优质线路，请重新点击注册！");
                    } else {
                        Host.setBaseUrl(bestLines.get(0).getUrl());
                        ToastHelper.showToast(getApplicationContext(), "网络正在连接中~已自动选择云端线路，请重新点击注册！");
                    }
                } else {
                    if (lineMode == 0 || lineMode == 1) {
                        handleNoDomainsQuick();
                    } else {
                        fallbackToDefaultDomain();
                    }
                }
            }
        } catch (Exception e) {
            showMethodErrorToast("checkEnd");
            e.printStackTrace();
        }
    }

    public static void reportAccountInputError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void accessUploadAvatar(LoginActivity activity, String s) {
        activity.uploadAvatar(s);
    }

    public static void reportEditError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void reportRequestError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    /**
     * Puts the configured CDN urls ahead of domainList in one url-keyed ordered map, renumbers the
     * entries 1..n and persists the list as JSON. It then saves url as the last domain, resets
     * lineCount and applies url. Example: cdnLine [A, B] and domainList [B, C] give A as 线路1, B as
     * 线路2 (domainList's bean, at the CDN position) and C as 线路3. With no CDN urls the list is
     * persisted as it is.
     */
    private void saveCacheLines(String url) {
        try {
            if (AppConfig2.getConfig().cdnLine != null && AppConfig2.getConfig().cdnLine.size() > 0) {
                Map<String, DomainBean.DataBean> mapLine = new LinkedHashMap<>();
                for (String domainUrl : AppConfig2.getConfig().cdnLine) {
                    if (!TextUtils.isEmpty(domainUrl)) {
                        DomainBean.DataBean domainbean = new DomainBean.DataBean();
                        domainbean.setUrl(domainUrl);
                        // Temporary id and name; the renumbering loop below rewrites both.
                        domainbean.setId(0);
                        domainbean.setName("线路1");
                        mapLine.put(domainUrl, domainbean);
                    }
                }

                for (DomainBean.DataBean domain : domainList) {
                    if (!TextUtils.isEmpty(domain.url)) {
                        mapLine.put(domain.url, domain);
                    }
                }
                // The beans live on in the map, so clearing and refilling the same list object
                // keeps anything holding that object in step.
                domainList.clear();
                int index = 0;
                for (String key : mapLine.keySet()) {
                    DomainBean.DataBean domain = mapLine.get(key);
                    index++;
                    domain.setName("线路" + index);
                    domain.setId(index);
                    domainList.add(domain);
                }
            }
            DomainCache.setLines(JSON.toJSONString(domainList));
            DomainCache.saveLastDomain(url);
            lineCount = 0;
            Host.setBaseUrl(url);
            ToastHelper.showToast(getApplication(), "线路设置成功");
        } catch (Exception e) {
            showMethodErrorToast("saveCacheLines");
            e.printStackTrace();
        }
    }

    /**
     * 检测线路是否可用，不可用时跳转到线路设置页
     */
    private void checkLine(final DomainBean.DataBean oneBean, int index) {
        try {
            // Opens a progress dialog, which both callbacks hide.
            showProgressDialog();
            Map<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params);


            // Probes base/api with the signed os and version. The reply's code is not checked, so
            // any delivered response counts as reachable.
            HttpClient.get()
                    .url(oneBean.getUrl() + "/api").params(params)
                    .build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                        ToastHelper.showToast(getApplication(), "当前线路不可用");
                        // An unreachable line sends the user to the manual host screen.
                        Intent intent = new Intent(LoginActivity.this, GetChildAc.getParentAc("SetHostActivity"));
                        startActivity(intent);
                    } catch (Exception e1) {
                        reportPopupError(LoginActivity.this, "onErrorcheckLine");
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(BaseBean response) {
                    try {
                        hideProgressDialog();
                        // accessFetchDomainsFromNet only runs after the probe answers, so an unreachable line is
                        // never chosen here.
                        accessFetchDomainsFromNet(LoginActivity.this, oneBean, index);
                    } catch (Exception e1) {
                        showDomainErrorToast(LoginActivity.this, "onResponsecheckLine");
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("checkLine");
            e.printStackTrace();
        }
    }

    public static ConstraintLayout getAnswerLayout(LoginActivity loginActivity) {
        return loginActivity.answerLayout;
    }

    @Deprecated
    private void getFirstWayToLines(DomainBean.DataBean domain, Map<String, String> data) {
        try {
            HttpClient.get()
                    .url(Host.getApi_GetDomainsUrl(domain.getUrl())).params(data)
                    .build().execute(new JsonCallback<DomainBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                    } catch (Exception e1) {
                        showPopupErrorToast(LoginActivity.this, "onErrorgetFirstWayToLines");
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(DomainBean response) {
                    try {
                        hideProgressDialog();
                        if (response.getCode() == 0 && response.getData() != null) {
                            List<DomainBean.DataBean> domainList = new ArrayList<DomainBean.DataBean>();
                            List<String> urls = response.getData();

                            if (urls == null) {
                                urls = new ArrayList<>();
                            }

                            //组装线路列表并添加本地备用域名
                            if (urls != null) {
                                boolean isDefaultLineExist = false;
                                for (int i = 0; i < urls.size(); i++) {
                                    DomainBean.DataBean dataBean = new DomainBean.DataBean();
                                    dataBean.setId(i);
                                    dataBean.setName("线路" + (domainList.size() + 1));

                                    String url1 = AppConfig2.getConfig().getUrl1();
                                    String[] split1 = url1.split(":");
                                    String[] split2 = urls.get(i).split(":");
                                    if (split1.length == 3 && split2.length < 3) {
                                        dataBean.setUrl(urls.get(i) + ":" + split1[2]);
                                    } else {
                                        dataBean.setUrl(urls.get(i));
                                    }

                                    //判断是否已有默认线路存在
                                    if (urls.get(i).equals(domain.getUrl())) {
                                        isDefaultLineExist = true;
                                    }

                                    domainList.add(dataBean);
                                }

                                //处理默认线路
                                //不存在则追加到列表
                                if (!isDefaultLineExist) {
                                    DomainBean.DataBean dataBean = new DomainBean.DataBean();
                                    dataBean.setName("线路" + (domainList.size() + 1));
                                    dataBean.setUrl(domain.getUrl());
                                    dataBean.setId(domainList.size() + 1);
                                    domainList.add(dataBean);
                                }

                                DomainBean.DataBean dataBean1 = new DomainBean.DataBean();
                                dataBean1.setUrl(AppConfig2.getConfig().getUrl1());
                                dataBean1.setId(0);
                                dataBean1.setName("线路" + domainList.size() + "1");
                                domainList.add(dataBean1);

                                DomainBean.DataBean dataBean2 = new DomainBean.DataBean();
                                dataBean2.setUrl(AppConfig2.getConfig().getUrl2());
                                dataBean2.setId(1);
                                dataBean2.setName("线路" + domainList.size() + "1");
                                domainList.add(dataBean2);

                                lineCount = urls.size() + 2;
                                //去重操作
                                Map<String, DomainBean.DataBean> domainMap = new LinkedHashMap<>();
                                for (DomainBean.DataBean entry : domainList) {
                                    if (!TextUtils.isEmpty(entry.url)) {
                                        domainMap.put(entry.url, entry);
                                    }
                                }
                                //去重后的域名添加到线路列表中
                                int i = 0;
                                for (String key : domainMap.keySet()) {
                                    DomainBean.DataBean entry = domainMap.get(key);
                                    i++;
                                    entry.setName("线路" + i);
                                    entry.setId(i);
                                    getDomainList(LoginActivity.this).add(entry);
                                }

                                accessFetchSecondWayLines(LoginActivity.this, domain, data);
                            }
                        }
                    } catch (Exception e1) {
                        reportLineError(LoginActivity.this, "onResponsegetFirstWayToLines");
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getFirstWayToLines");
            e.printStackTrace();
        }
    }

    public static void reportErrorToast(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    /**
     * Called from loginIM's success with the IM account and the nimtoken (which loginIM passes in
     * as "password"); the nimtoken is stored as the SDK token.
     */
    private void saveLoginInfo(final String account, final String token) {
        try {
            DomainCache.setAccount(account);
            DomainCache.setSdkToken(token);
        } catch (Exception e) {
            showMethodErrorToast("saveLoginInfo");
            e.printStackTrace();
        }
    }

    public static void reportSaveError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    public static void reportPanelError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    /**
     * Probes base/api without parameters and records in exeTime the milliseconds between sending
     * and the callback. Example: sent at 1000 and answered at 1350 gives 350. Success adds the
     * line to checkedLines and bestLines, and every probe ends in checkDomainLoadEnd.
     */
    private void checkLineBest(DomainBean.DataBean oneBean) {
        try {
            // start is captured before the call and read inside the callback, so the measured time
            // includes queueing and parsing.
            long start = System.currentTimeMillis();
            HttpClient.get()
                    .url(oneBean.getUrl() + "/api")
                    .build().execute(new JsonCallback<BaseBean>() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        super.onError(call, e, id);
                        // Integer.MAX_VALUE as the time marks a failed line, far above any
                        // measured duration. The line still counts as checked, so accessCheckDomainLoadEnd
                        // sees every probe finish.
                        oneBean.setExeTime(Integer.MAX_VALUE);
                        checkedLines.add(oneBean);
                        failedChecks++;
                        accessCheckDomainLoadEnd(LoginActivity.this);
                    } catch (Exception e1) {
                        toastNoticeError(LoginActivity.this, "onErrorcheckLineBest");
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(BaseBean response) {

                    try {
                        long end = System.currentTimeMillis();
                        oneBean.setExeTime(end - start);
                        checkedLines.add(oneBean);
                        bestLines.add(oneBean);
                        accessCheckDomainLoadEnd(LoginActivity.this);
                    } catch (Exception e1) {
                        reportSendError(LoginActivity.this, "onResponsecheckLineBest");
                        e1.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            showMethodErrorToast("checkLineBest");
            e.printStackTrace();
        }

    }

    public static void accessDoLogin(LoginActivity loginActivity) {
        loginActivity.doLogin();
    }

    public static void reportInputError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    public static void reportRetryError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    public static void reportWxError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    public static ConstraintLayout getChannelLayout(LoginActivity loginActivity) {
        return loginActivity.channelLayout;
    }

    public static boolean setQuestionEnabled(LoginActivity loginActivity, boolean value) {
        loginActivity.questionEnabled = value;
        return value;
    }

    /**
     * WeChat login through a plain OkHttp POST of type weixin, with the WeChat account from
     * AppConfig2 and an empty password and no SignUtil fields. The reply is handled on the main
     * thread. "openid_nothingness" starts getWxInfo, which registers and then calls this method
     * again. Code 0 with data follows doLogin's success path without the remembered list, and
     * anything else shows the message. Network failures are dropped without a message.
     */
    private void loginWithWx() {
        try {
            //构建请求URL和参数
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("type", "weixin")
                    .add("account", AppConfig2.getWxAccount())
                    .add("password", "")
                    .build();

            Request request = new Request.Builder()
                    .url(Host.getApi_UserLogin())
                    .post(formBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        String errorMsg = e.toString();
                    } catch (Exception e1) {
                        toastQuestionError(LoginActivity.this, "onFailureloginWithWx");
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        // An OkHttp body can be read only once, and only off the main thread, so
                        // the string is read here and parsed from this copy.
                        final String body = response.body().string();
                        // Views and toasts are touched only on the main thread, which is where
                        // uiHandler delivers this Runnable.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Gson maps onto the same LoginBean that doLogin's
                                    // JsonCallback uses.
                                    LoginBean loginBean = new Gson().fromJson(body, LoginBean.class);
                                    if (loginBean.getMsg().equals("openid_nothingness")) {
                                        // The empty string reaches registerFromWx as the invite
                                        // code.
                                        requestWxInfo(LoginActivity.this, "");
                                        return;
                                    }
                                    if (loginBean.getCode() == 0 && loginBean.getData() != null) {
                                        LogoutService.isSuperUser = loginBean.getData().issup == 1;
                                        UIkitUserPreferences.saveToken(loginBean.getData().token);
                                        DomainCache.setAccount(loginBean.getData().account);
                                        DomainCache.setFriendCover(loginBean.getData().friendcover);
                                        // The avatar upload only starts when an avatar file was
                                        // picked; an empty path skips it.
                                        if (!TextUtils.isEmpty(getFilePath(LoginActivity.this))) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        accessUploadAvatar(LoginActivity.this,
                                                                getFilePath(LoginActivity.this));
                                                    } catch (Exception e) {
                                                        reportAvatarError(LoginActivity.this, "runloginWithWxAvatar");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                        loginIM(loginBean.getData().id + "", loginBean.getData().nimtoken);
                                    } else {
                                        toast(loginBean.getMsg());
                                    }
                                } catch (Exception e) {
                                    reportLoginError2(LoginActivity.this, "runloginWithWx");
                                }
                            }
                        });
                    } catch (Exception e1) {
                        reportCounter(LoginActivity.this, "onResponseloginWithWx");
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("loginWithWx");
            e.printStackTrace();
        }

    }

    public static String setBirthday(LoginActivity loginActivity, String value) {
        loginActivity.birthday = value;
        return value;
    }

    public static TextView getChannelLabel(LoginActivity loginActivity) {
        return loginActivity.channelLabel;
    }

    /**
     * In register mode shows the channel row. In login mode hides it with INVISIBLE, which keeps
     * its space. Both happen only while channelVisible is set.
     */
    private void showChannel(boolean visible) {
        try {
            if (channelVisible) {
                channelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        } catch (Exception e) {
            showMethodErrorToast("showChannel");
            e.printStackTrace();
        }
    }

    public static String setLoginInfo(LoginActivity loginActivity, String value) {
        loginActivity.loginInfo = value;
        return value;
    }

    public static void reportAvatarError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    public static void reportLoginError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    public static ConstraintLayout getQuestionLayout(LoginActivity loginActivity) {
        return loginActivity.questionLayout;
    }

    /**
     * Builds the line list from the locally stored domains, the given line and the two
     * configured urls, drops duplicate urls and renumbers the remaining lines.
     */
    private void getLocalWayToLines(DomainBean.DataBean a, Map<String, String> map2) {

        try {
            List<DomainBean.DataBean> list = new ArrayList<>();

            // A null from LocalLines.load is treated as an empty list, leaving only the given line
            // and the two configured urls.
            List<String> list1 = LocalLines.load(this);
            if (list1 == null) {
                list1 = new ArrayList<>();
            }

            if (list1 != null) {
                // Set when a stored domain equals the given line's url exactly, before any port is
                // added; the given line is appended only when no match was found.
                boolean fill10086 = false;

                for (int i = 0; i < list1.size(); i++) {

                    DomainBean.DataBean a1 = new DomainBean.DataBean();

                    a1.setId(i);
                    a1.setName("线路" + (list.size() + 1));

                    // reuse the port of url1 when the stored domain has none
                    String[] s2 = AppConfig2.getConfig().getUrl1().split(":");
                    String[] s3 = list1.get(i).split(":");
                    if (s2.length == 3 && s3.length < 3) {
                        a1.setUrl(list1.get(i) + ":" + s2[2]);
                    } else {
                        a1.setUrl(list1.get(i));
                    }


                    if (list1.get(i).equals(a.getUrl())) {
                        fill10086 = true;
                    }
                    list.add(a1);

                }
                if (!fill10086) {

                    DomainBean.DataBean a2 = new DomainBean.DataBean();
                    a2.setName("线路" + (list.size() + 1));
                    a2.setUrl(a.getUrl());
                    a2.setId(list.size() + 1);
                    list.add(a2);

                }
                DomainBean.DataBean a2 = new DomainBean.DataBean();
                a2.setUrl(AppConfig2.getConfig().getUrl1());
                a2.setId(0);
                // Temporary names join the size and 1, e.g. 线路31 with three entries; the loop
                // below rewrites every name and id.
                a2.setName("线路" + list.size() + "1");
                list.add(a2);

                DomainBean.DataBean a3 = new DomainBean.DataBean();
                a3.setUrl(AppConfig2.getConfig().getUrl2());
                a3.setId(1);
                a3.setName("线路" + list.size() + "1");
                list.add(a3);
                // Counts the stored domains and the two configured urls only, not the given line
                // or duplicates. Example: three stored domains give 5, so fetchSecondWayLines
                // starts its names at 线路6.
                lineCount = list1.size() + 2;
                int index = 0;

                // A LinkedHashMap keyed by url keeps the first position of each url and the last
                // bean put for it; empty urls are skipped.
                Map<String, DomainBean.DataBean> map = new LinkedHashMap<>();

                for (DomainBean.DataBean o : list) {
                    if (!TextUtils.isEmpty(o.url)) {
                        map.put(o.url, o);
                    }
                }

                for (String key : map.keySet()) {

                    DomainBean.DataBean o = map.get(key);

                    index++;
                    o.setName("线路" + index);
                    o.setId(index);
                    // Appends to domainList, which fetchDomainsFromNet cleared just before.
                    domainList.add(o);
                }

                fetchSecondWayLines(a, map2);
            }


        } catch (Exception e) {
            showMethodErrorToast("getLocalWayToLines");

            e.printStackTrace();
        }

    }

    public static void reportSendError(LoginActivity activity, String method) {
        activity.showMethodErrorToast(method);
    }

    private void onPopupCloseClick(View v) {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            showMethodErrorToast("onClickpopupClose");

            e.printStackTrace();
        }
    }

    public static void reportLoginError2(LoginActivity activity, String v) {
        activity.showMethodErrorToast(v);
    }

    public static void reportCountdownError(LoginActivity activity, String v) {
        activity.showMethodErrorToast(v);
    }

    private void sendCaptcha() {
        try {
            String phone = accountEdit.getText().toString();
            if (!checkPhone(phone)) {
                return;
            }
            Map<String, String> map = new HashMap<>();

            map.put("mobile", phone);
            map.put("os", "android");
            map.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(map);

            ApiService apiService = HttpClient.post().url(Host.getApi_OtherSendCode());
            apiService.params(map)
                    .build().execute(new JsonCallback<BaseBean>() {
                        @Override
                        public void onResponse(final BaseBean response) {

                            try {
                                if (response.getCode() == 0) {
                                    LoginActivity.this.toast("发送成功");
                                    new CodeCountDownTimer(60L, 1L, getChannelLabel(LoginActivity.this), "重新发送").start();

                                }

                            } catch (Exception e) {
                                reportTextError(LoginActivity.this, "onResponsesendCaptcha");
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });

        } catch (Exception e) {

            showMethodErrorToast("sendCaptcha");
            e.printStackTrace();
        }
    }

    public static CircleView getAvatarView(LoginActivity activity) {
        return activity.avatarView;
    }

    public static ClearableEditTextWithIcon getMobileEdit(LoginActivity activity) {
        return activity.accountEdit;
    }

    public static void reportUploadError(LoginActivity activity, String str) {
        activity.showMethodErrorToast(str);
    }

    public static void accessSetupSwitchRegister(LoginActivity activity) {
        activity.setupSwitchRegister();
    }

    public static int setBirthDay(LoginActivity activity, int value) {
        activity.birthDay = value;
        return value;
    }

    /**
     * Returns lineMode; registerAccount's error handler reads it to choose between getBestLine and
     * handleNoDomainsQuick.
     */
    public static int getLoginStep(LoginActivity activity) {
        return activity.lineMode;
    }

    /**
     * Clears loginFuture so a later cancel finds nothing to abort, and dismisses the login
     * progress dialog.
     */
    private void onLoginDone() {
        try {
            loginFuture = null;
            DialogMaker.dismissProgressDialog();
        } catch (Exception e) {
            showMethodErrorToast("onLoginDone");

            e.printStackTrace();
        }
    }

    public static int setBirthYear(LoginActivity activity, int value) {
        activity.birthYear = value;
        return value;
    }

    /**
     * Reloads domainList from the cached JSON, or from the two configured urls when nothing is
     * cached. It then probes one randomly picked line with checkLine, whose success rebuilds the
     * list from that line.
     */
    private void initDomains() {

        try {

            // The clear acts on the current list object before the field may be replaced by the
            // parsed list.
            domainList.clear();
            String str1 = DomainCache.getLines();

            if (!TextUtils.isEmpty(str1)) {

                domainList = JSON.parseArray(str1, DomainBean.DataBean.class);

            }

            if (domainList == null || domainList.isEmpty()) {
                domainList = new ArrayList<>();
                DomainBean.DataBean a2 = new DomainBean.DataBean();
                a2.setUrl(AppConfig2.getConfig().getUrl1());
                a2.setId(0);
                // The name is 线路 plus size plus 1, giving 线路01 for url1 and 线路11 for url2.
                a2.setName("线路" + domainList.size() + "1");
                domainList.add(a2);

                DomainBean.DataBean a3 = new DomainBean.DataBean();
                a3.setUrl(AppConfig2.getConfig().getUrl2());
                a3.setId(1);
                a3.setName("线路" + domainList.size() + "1");
                domainList.add(a3);

            }
            // start with a randomly picked line
            Random rand = new Random();
            // domainList holds at least the two fallback lines here, so nextInt's bound is
            // positive. With 4 cached lines the index is 0 to 3.
            int randomIndex = rand.nextInt(domainList.size());
            DomainBean.DataBean a = domainList.get(randomIndex);
            if (a != null) {
                checkLine(a, randomIndex);
            }

        } catch (Exception e) {
            showMethodErrorToast("initDomains");

            e.printStackTrace();
        }

    }

    public static void reportBmobError(LoginActivity activity, String method) {
        activity.showMethodErrorToast(method);
    }

    public static DomainListAdapter getDomainAdapter(LoginActivity activity) {
        return activity.domainAdapter;
    }

    public static void reportAvatarError2(LoginActivity activity, String method) {
        activity.showMethodErrorToast(method);
    }

    public static void reportLineError(LoginActivity activity, String value) {
        activity.showMethodErrorToast(value);
    }

    public static void reportPopupError(LoginActivity activity, String v) {
        activity.showMethodErrorToast(v);
    }

    /**
     * Uploads the file to NOS as image/jpeg; an empty path returns at once. On code 200 with a
     * url, it sets the IM user's avatar field through UserInfoUpdater and sends the url to the app
     * server with updateIconToServer. The results of both are only logged.
     */
    private void uploadAvatar(String localPath) {

        try {

            if (TextUtils.isEmpty(localPath)) {

                return;
            }
            // update avatar
            File file = new File(localPath);
            AbsNimLog.i(TAG, "start upload avatar, local file path=" + file.getAbsolutePath());
            NIMClient.getService(NosService.class).upload(file, "image/jpeg")
                    .setCallback(new RequestCallbackWrapper<String>() {

                @Override
                public void onResult(int code, final String url, Throwable exception) {
                    try {

                        if (code == 200 && !TextUtils.isEmpty(url)) {

                            AbsNimLog.i(getLogTag(), "upload avatar success, url =" + url);
                            UserInfoUpdater.update(UserInfoFieldEnum.AVATAR, url, new RequestCallbackWrapper<Void>() {

                                @Override
                                public void onResult(int code, Void result, Throwable exception) {
                                    try {
                                        if (code == 200) {
                                            AbsNimLog.i(getLogTag(), "upload avatar to 云信服务端 成功, url =" + url);
                                        } else {
                                            AbsNimLog.i(getLogTag(), "upload avatar to 云信服务端 失败, code =" + code);
                                        }
                                    } catch (Exception e) {
                                        reportLoginError(LoginActivity.this, "onResultuploadAvatarFuture");

                                        e.printStackTrace();
                                    }
                                }
                            });

                            accessUpdateIconToServer(LoginActivity.this, url);

                        } else {
                            AbsNimLog.i(getLogTag(), "upload avatar fail, code =" + code);
                        }
                    } catch (Exception e) {
                        showAvatarErrorToast(LoginActivity.this, "onResultuploadAvatar");

                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("uploadAvatar");

            e.printStackTrace();
        }
    }

    public static ConstraintLayout getInviteCodeLayout(LoginActivity activity) {
        return activity.inviteCodeLayout;
    }

    public static LinearLayout getContentLayout(LoginActivity activity) {
        return activity.contentLayout;
    }

    public static boolean isQuestionEnabled(LoginActivity activity) {
        return activity.questionEnabled;
    }

    public static void accessFetchSecondWayLines(LoginActivity activity, DomainBean.DataBean a, Map<String, String> map2) {
        activity.fetchSecondWayLines(a, map2);
    }

    /**
     * API 26 and later limit plain startService when the app is not in the foreground, so
     * startForegroundService is used there. A service started that way must then call
     * startForeground shortly after starting.
     */
    private void startPhoneService() {

        try {
            if (Build.VERSION.SDK_INT >= 26) {

                startForegroundService(new Intent(this, PhoneIntercepterService.class));
            } else {
                startService(new Intent(this, PhoneIntercepterService.class));
            }
        } catch (Exception e) {
            showMethodErrorToast("startPhoneService");

            e.printStackTrace();
        }
    }

    /**
     * Posts the avatar url as "icon" to the user-edit API; success and failure are only logged.
     */
    private void updateIconToServer(String url) {
        try {

            Map<String, String> map = new HashMap<>();
            map.put("icon", url);
            map.put("os", "android");
            map.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(map);

            ApiService apiService = HttpClient.post().url(Host.getApi_UserEdit());
            apiService.params(map)
                    .build().execute(new JsonCallback<BaseBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                AbsNimLog.i(getLogTag(), "updateIconToServer fail, Exception =" + e.toString());

                            } catch (Exception e1) {
                                reportSaveError(LoginActivity.this, "onErrorupdateIconToServer");

                                e1.printStackTrace();
                            }


                        }

                        @Override
                        public void onResponse(final BaseBean response) {
                            try {
                                if (response.getCode() == 0) {
                                    // 更新头像到自己服务器 success
                                    AbsNimLog.i(getLogTag(), "更新头像到自己服务器 success");
                                } else {
                                    // 更新头像到自己服务器 fail
                                    AbsNimLog.i(getLogTag(), "更新头像到自己服务器 fail");

                                }
                            } catch (Exception e) {
                                showFutureErrorToast(LoginActivity.this, "onResponseupdateIconToServer");

                                e.printStackTrace();
                            }


                        }
                    });

        } catch (Exception e) {
            showMethodErrorToast("updateIconToServer");

            e.printStackTrace();
        }
    }

    public static ConstraintLayout getDialogLayout(LoginActivity activity) {
        return activity.dialogLayout;
    }

    /**
     * Creates the popup at the dp_290 by dp_300 size, focusable and closed by outside touches. It
     * dims the window to half alpha and restores full alpha on dismiss. The show is posted to
     * uiHandler, so it runs after the caller has returned.
     */
    private void setupPopupWindow(View contentView) {
        try {
            popupWindow = new PopupWindow(contentView, (int) getResources().getDimension(R.dimen.dp_290), (int) getResources().getDimension(R.dimen.dp_300));
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // A background drawable, even a transparent one, lets outside touches dismiss the
            // popup on older platform versions.
            ColorDrawable colorDrawable2 = new ColorDrawable(getResources().getColor(R.color.transparent));
            popupWindow.setBackgroundDrawable(colorDrawable2);
            // Window alpha applies to the whole activity window, not to a separate dim layer.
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

    public static void toastMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void accessSwitchMode(LoginActivity activity) {
        activity.switchMode();
    }

    /**
     * 清空线路列表后重新获取线路
     */
    private void fetchDomainsFromNet(DomainBean.DataBean domain, int whichWayToLines) {
        try {

            Map<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params);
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

    public static ClearableEditTextWithIcon getInviteCodeInput(LoginActivity activity) {
        return activity.inviteCodeInput;
    }

    /**
     * 获取二级域名线路
     */
    private void fetchSecondWayLines(DomainBean.DataBean domain, Map<String, String> params) {
        try {
            ApiService domiansService = HttpClient.post().url(Host.getApi_GetOtherDomainsUrl());
            domiansService.params(params).build().execute(new JsonCallback<UrlLineBeanThird>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                        LoginActivity.accessSaveCacheLines(LoginActivity.this, domain.getUrl());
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
                        // error all end in accessSaveCacheLines with the same domain URL. Only the
                        // first three add lines to domainList.
                        if (!baseBean.getContent().isEmpty()) {
                            List<DomainBean.DataBean> list = new ArrayList<>();
                            String content = baseBean.getContent();
                            if (!content.isEmpty()) {
                                String dStr = AesUtil.decrypt(content);
                                if (!dStr.isEmpty()) {
                                    list.clear();
                                    // \R matches any line-break sequence, so \n, \r\n and \r all
                                    // split. Example: a, b and c separated by \r\n and \n give
                                    // three entries.
                                    String[] arr = Arrays.asList(dStr.split("\\R")).toArray(new String[]{});

                                    // i counts down from length to 1, so arr.length - i walks the
                                    // entries in order. With 3 entries the indexes are 0, 1, 2.
                                    for (int i = arr.length; i > 0; i--) {
                                        DomainBean.DataBean bean = new DomainBean.DataBean();
                                        bean.setId(arr.length - i);
                                        bean.setName("线路" + (lineCount + (arr.length - i)));

                                        // 主线路带端口而本条没有时，补上主线路的端口
                                        String[] mainUrlParts = AppConfig2.getConfig().getUrl1().split(":");
                                        // Same port rule as getLocalWayToLines: a url with fewer
                                        // than three colon-separated parts takes url1's port when
                                        // url1 has one.
                                        if (mainUrlParts.length == 3 && arr[arr.length - i].split(":").length < 3) {
                                            bean.setUrl(arr[arr.length - i] + ":" + mainUrlParts[2]);
                                        } else {
                                            bean.setUrl(arr[arr.length - i]);
                                        }
                                        list.add(bean);
                                    }

                                    Map<String, DomainBean.DataBean> dealyMap = new LinkedHashMap<String, DomainBean.DataBean>();
                                    for (DomainBean.DataBean rb : list) {
                                        if (!TextUtils.isEmpty(rb.url)) {
                                            dealyMap.put(rb.url, rb);
                                        }
                                    }
                                    // Only this branch appends lines to domainList, and numbering
                                    // continues from lineCount. Example: with lineCount 5, two new
                                    // urls become 线路6 and 线路7 with ids 6 and 7.
                                    int lineCountStart = lineCount;
                                    for (String key : dealyMap.keySet()) {
                                        lineCountStart++;
                                        DomainBean.DataBean val = dealyMap.get(key);
                                        val.setName("线路" + lineCountStart);
                                        val.setId(lineCountStart);

                                        LoginActivity.getDomainList(LoginActivity.this).add(val);
                                    }

                                    LoginActivity.accessSaveCacheLines(LoginActivity.this, domain.getUrl());
                                } else {
                                    LoginActivity.accessSaveCacheLines(LoginActivity.this, domain.getUrl());
                                }
                            } else {
                                LoginActivity.accessSaveCacheLines(LoginActivity.this, domain.getUrl());
                            }
                        } else {
                            LoginActivity.accessSaveCacheLines(LoginActivity.this, domain.getUrl());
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

    public static void reportCallError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static PopupWindow getPopupWindow(LoginActivity activity) {
        return activity.popupWindow;
    }

    public static void accessSendCode(LoginActivity activity) {
        activity.sendCode();
    }

    public static void showCallError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void triggerLogin(LoginActivity activity) {
        activity.doLogin();
    }

    public static String getSelectedUrl(LoginActivity activity) {
        return activity.selectedUrl;
    }

    /**
     * Validates the form, then posts account, password, nickname, invite code, the IP when known,
     * device number, SMS code, question, answer and version, attaching the avatar when one was
     * picked. Success returns to login mode with account and password copied into the login form
     * and the register fields cleared. A non-zero code shows the message, and a network error
     * starts an automatic line search.
     */
    private void registerAccount() {
        try {
            // Registration proceeds only when both registerMode and busyFlag are true. Either
            // being false returns silently with no message.
            if (!registerMode) {
                return;
            }
            if (!busyFlag) {
                return;
            }
            if (!checkRegisterContentValid()) {
                return;
            }
            // Network availability is checked before the dialog opens, so an offline tap only
            // shows a toast.
            if (!NetworkUtil.isNetAvailable(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            // The security answer is required only when questionEnabled is set. Question and
            // answer are still sent, possibly empty, in every case.
            if (questionEnabled) {
                if (TextUtils.isEmpty(answerInput.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "请填写密保答案！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            DialogMaker.showProgressDialog(LoginActivity.this, getString(R.string.registering), false);

            final String account = accountEdit.getText().toString();
            final String nick = nicknameInput.getText().toString();
            final String password = clearableAccountInput.getText().toString();
            final String inviteCode = inviteCodeInput.getText().toString();
            // mobileCode holds the text of codeEdit and is sent as "mobilecode".
            mobileCode = codeEdit.getText().toString();
            // 注册服务器帐号流程
            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("password", password);
            params.put("nickname", nick);
            params.put("invitecode", inviteCode);
            if (!TextUtils.isEmpty(ipAddress)) {
                params.put("ip", ipAddress);
            }
            params.put("deviceNo", AppConfig2.getDeviceNo());
            params.put("mobilecode", mobileCode);
            params.put("question", editText.getText().toString());
            params.put("answer", answerInput.getText().toString());
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));

            SignUtil.genParams(params);

            ApiService apiService = HttpClient.post().url(Host.getApi_UserRegister()).params(params);

            // The avatar check comes after the dialog has opened, so the no-avatar path hides it
            // again before returning.
            if (avatarFile != null) {
                // The file part is named after the account, e.g. user01.jpg for the account
                // user01.
                apiService.addFile("image", account + ".jpg", avatarFile);
            } else {
                if (avatarRequired) {
                    ToastHelper.showToast(LoginActivity.this, "请上传头像！");
                    hideProgressDialog();
                    return;
                }
            }

            apiService.build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                        Toast.makeText(LoginActivity.this, "注册失败,网络异常", Toast.LENGTH_SHORT).show();
                        // After a network error, lineMode 0 triggers getBestLine and any other
                        // value triggers handleNoDomainsQuick.
                        if (LoginActivity.getLoginStep(LoginActivity.this) == 0) {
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
                        if (baseBean.getCode() == 0) {
                            Toast.makeText(LoginActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
                            // registerMode is true at this point, so switchMode returns the screen
                            // to login mode.
                            LoginActivity.accessSwitchMode(LoginActivity.this);
                            // The login form gets the same raw texts that were sent, ready for
                            // doLogin.
                            LoginActivity.getAccountInput(LoginActivity.this).setText(account);
                            LoginActivity.getPasswordEdit(LoginActivity.this).setText(password);
                            LoginActivity.getNicknameInput(LoginActivity.this).setText("");
                            LoginActivity.getRegisterPasswordInput(LoginActivity.this).setText("");
                            LoginActivity.getInviteCodeInput(LoginActivity.this).setText("");
                            LoginActivity.getMobileCodeInput(LoginActivity.this).setText("");
                            LoginActivity.this.noOp();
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

    /**
     * Runs on every onResume. It binds the register views, sets the invite-code row's default from
     * config, requests the login switches again and wires the switch text. When
     * AppConstant.SHOW_REGISTER is off, the switch text and the style-1 switch row are hidden.
     */
    private void setupRegisterPanel() {
        try {
            LinearLayout panel = inputPanel;
            if (panel != null && isAutoLogin) {
                panel.setVisibility(View.VISIBLE);
            }
            loginLayout = findView(R.id.login_layout);
            registerLayout = findView(R.id.register_layout);
            dialogLayout = findViewById(R.id.re_code);
            accountEdit = findView(R.id.edit_register_account);
            inviteCodeLayout = findViewById(R.id.lin_invite_code);
            if (AppConfig2.getConfig().isDefaultShowInviteCode()) {
                inviteCodeLayout.setVisibility(View.VISIBLE);
            } else {
                inviteCodeLayout.setVisibility(View.GONE);
            }
            // getLoginType runs after accountEdit, dialogLayout and inviteCodeLayout are bound,
            // because its reply writes to them.
            getLoginType();
            TextView tipView = registerLoginTip = findView(R.id.register_login_tip);
            if (!AppConstant.SHOW_REGISTER) {
                tipView.setVisibility(View.GONE);
                LinearLayout layout = contentLayout;
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
            registerLoginTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The password is cleared before switching so it does not carry over into
                        // the other form.
                        LoginActivity.getPasswordEdit(LoginActivity.this).setText("");
                        LoginActivity.accessSwitchMode(LoginActivity.this);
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

    /**
     * Registers a WeChat user with openid, nickname, invite code and the avatar as an "image" part
     * named by the current time in milliseconds plus .jpg. Code 0 repeats loginWithWx; other codes
     * and network errors only show a message.
     */
    private void registerFromWx(final String nickname, final File file, final String inviteCode) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("type", "weixin");
            params.put("openid", AppConfig2.getOpenId());
            params.put("nickname", nickname);
            params.put("invitecode", inviteCode);
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params);

            HttpClient.post()
                    .url(Host.getApi_UserRegister())
                    .params(params)
                    .addFile("image", System.currentTimeMillis() + ".jpg", file)
                    .build()
                    .execute(new JsonCallback<BaseBean>() {
                        @Override
                        public void onError(Call call, Exception error, int id) {
                            try {
                                LoginActivity.this.toast("微信注册异常:" + error.toString());
                            } catch (Exception e) {
                                reportRegisterError(LoginActivity.this, "onErrorregisterFromWx");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(BaseBean response) {
                            try {
                                if (response.getCode() == 0) {
                                    accessLoginWithWx(LoginActivity.this);
                                } else {
                                    LoginActivity.this.toast(response.getMsg());
                                }
                            } catch (Exception e) {
                                reportWxRegisterError(LoginActivity.this, "onResponseregisterFromWx");
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            showMethodErrorToast("registerFromWx");
            e.printStackTrace();
        }
    }

    public static AbortableFuture getLoginFuture(LoginActivity activity) {
        return activity.loginFuture;
    }

    public static boolean isBusy(LoginActivity activity) {
        return activity.isCancel;
    }

    public static void showErrorToast(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    /**
     * For the style-1 layout, shows the chooser with its login and register buttons and hides the
     * input panel until one is pressed; the null checks skip this in other styles. It always ends
     * in setupLoginPanel, so the login form is bound in every style.
     */
    private void setupNewUiPanel() {
        try {
            if (this.accountLayout != null) {
                this.accountLayout.setVisibility(View.VISIBLE);
            }
            if (this.inputPanel != null) {
                this.inputPanel.setVisibility(View.GONE);
                this.hasLogin = false;
            }
            if (this.btnLogin != null) {
                this.btnLogin.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        try {
                            showLoginForm(LoginActivity.this);
                        } catch (Exception e) {
                            reportLoginPanelError(LoginActivity.this, "onClickbtGoLogin");
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (this.btnShowRegister != null) {
                this.btnShowRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            accessSetupSwitchRegister(LoginActivity.this);
                        } catch (Exception e) {
                            reportRegisterButtonError(LoginActivity.this, "onClickbtGoRegister");
                            e.printStackTrace();
                        }
                    }
                });
            }
            setupLoginPanel();
        } catch (Exception e) {
            showMethodErrorToast("setupNewUiPanel");
            e.printStackTrace();
        }
    }

    private void loadMobileRequirement() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params);
            HttpClient.post()
                    .url(Host.getApi_Ismustmobile())
                    .params(params)
                    .build()
                    .execute(new JsonCallback<IsmustmobileBean>() {
                        @Override
                        public void onResponse(IsmustmobileBean response) {
                            try {
                                response.getData().getIsmustmobile();
                            } catch (Exception e) {
                                reportError(LoginActivity.this, "onResponsegetDatayan");
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            showMethodErrorToast("getDatayan");
            e.printStackTrace();
        }
    }

    public static boolean setWxLoginEnabled(LoginActivity activity, boolean checked) {
        activity.wxLoginEnabled = checked;
        return checked;
    }

    public static void accessLoginWithWx(LoginActivity activity) {
        activity.loginWithWx();
    }

    public static void reportItemError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void accessCheckLineBest(LoginActivity activity, DomainBean.DataBean bean) {
        activity.checkLineBest(bean);
    }

    public static void reportMethodFailure(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static CheckBox getRememberPwdBox(LoginActivity activity) {
        return activity.cb_pwd;
    }

    public static boolean isCheckFlag(LoginActivity activity) {
        return activity.checkFlag;
    }

    public static boolean isWxLoginEnabled(LoginActivity activity) {
        return activity.wxLoginEnabled;
    }

    public static void showLoginForm(LoginActivity activity) {
        activity.setupSwitchLogin();
    }

    public static void accessSaveLoginInfo(LoginActivity activity, String account, String password) {
        activity.saveLoginInfo(account, password);
    }

    public static void showMethodFailure(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void accessInitChangeDomainPopup(LoginActivity activity) {
        activity.initChangeDomainPopup(activity);
    }

    public static void startWxRegister(LoginActivity activity, String nickname, File file, String inviteCode) {
        activity.registerFromWx(nickname, file, inviteCode);
    }

    /**
     * Binds the views shared by all layouts and makes this activity the click listener for the
     * birthday, question chooser, avatar, WeChat channel and line-switch views. Style 1 also binds
     * the chooser and hides the input panel. The "more account" button lists remembered accounts:
     * tapping a row fills account and password, and its delete button removes that entry.
     */
    private void bindViews() {
        try {
            this.user_info = findViewById(R.id.user_info);
            this.cb_pwd = findView(R.id.cb_pwd);
            //获取到当前view中定义的Spinner实例
            this.user_info_sex_spinner = findViewById(R.id.user_info_sex);
            //指定选择监听器
            this.user_info_sex_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                    try {
                        // arg2 is the spinner position, stored as sex.
                        selectSex(LoginActivity.this, arg2);
                    } catch (Exception e) {
                        reportSexSelectError(LoginActivity.this, "onItemSelectedinitView");
                        e.printStackTrace();
                    }
                }
            });
            this.birthdayText = findViewById(R.id.user_info_date);
            this.birthdayText.setOnClickListener(this);
            this.answerLayout = findViewById(R.id.lin_forget_answer);
            this.answerInput = findViewById(R.id.edit_forget_answer);
            this.questionLayout = findViewById(R.id.lin_forget_question);
            this.editText = findViewById(R.id.edit_forget_question);
            this.tv_forget_question = findViewById(R.id.register_select_question);
            this.tv_forget_question.setOnClickListener(this);
            this.tv_mobile_version = findViewById(R.id.login_bottom_version);
            this.tv_changedemon = findViewById(R.id.login_bottom_changedemon);
            this.avatarView = findViewById(R.id.register_head);
            this.avatarView.setOnClickListener(this);
            this.welcomeText = findView(R.id.login_welcome_tip);
            this.channelLayout = findViewById(R.id.login_channel_layout);
            this.channel_wx = findViewById(R.id.login_channel_wx);
            this.channel_wx.setOnClickListener(this);
            this.tv_changedemon.setOnClickListener(this);
            // Shows the app's version name prefixed with V.
            this.tv_mobile_version.setText("V" + AppConfig2.getVersionName(AppConfig2.getContext()));
            if (AppConfig2.getConfig().getUiStyle().equals("1")) {
                this.btnLogin = findViewById(R.id.bt_show_login);
                this.btnShowRegister = findViewById(R.id.bt_show_register);
                this.accountLayout = findViewById(R.id.go_bt_layout);
                this.contentLayout = findViewById(R.id.switch_layout);
                this.inputPanel = findViewById(R.id.input_panel_layout);
                this.registerSwitchText = findViewById(R.id.tv_switch);
                this.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            getPasswordEdit(LoginActivity.this).setText("");
                            accessSwitchMode(LoginActivity.this);
                        } catch (Exception e) {
                            reportMethodError(LoginActivity.this, "onClickswitchLayout");
                            e.printStackTrace();
                        }
                    }
                });
                this.inputPanel.setVisibility(View.GONE);
            }
            findView(R.id.ivPwdEye).setOnClickListener(LoginActivity.this::togglePasswordVisibility);
            findView(R.id.more_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String rbPwd = DomainCache.getRememberedAccounts();
                        if (TextUtils.isEmpty(rbPwd) || "{}".equals(rbPwd)) {
                            rbPwd = "[]";
                        }
                        JSONArray jsonArray = null;
                        CharSequence[] charList = new CharSequence[0];
                        try {
                            jsonArray = new JSONArray(rbPwd);
                            charList = new CharSequence[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                charList[i] = jsonArray.getJSONObject(i).getString("account");
                            }
                        } catch (Exception e) {
                            reportAccountJsonError(LoginActivity.this, "onClickmoreAccountJson");
                            e.printStackTrace();
                        }
                        // Nothing remembered, or unreadable JSON, means no dialog is shown.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            return;
                        }
                        final ListView listView = new ListView(LoginActivity.this);
                        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle("请选择账号").setView(listView).create();
                        final CharSequence[] accounts = charList;
                        listView.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                try {
                                    return accounts.length;
                                } catch (Exception e) {
                                    reportCountError(LoginActivity.this, "getCountmoreAccount");
                                    e.printStackTrace();
                                    return 0;
                                }
                            }

                            @Override
                            public Object getItem(int position) {
                                try {
                                    return accounts[position];
                                } catch (Exception e) {
                                    reportItemError(LoginActivity.this, "getItemmoreAccount");
                                    e.printStackTrace();
                                    return null;
                                }
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                try {
                                    // A fresh row is inflated on each call. The list is short,
                                    // since doLogin keeps at most six entries.
                                    convertView = View.inflate(LoginActivity.this, R.layout.adapter_login_account_item, null);
                                    ((TextView) convertView.findViewById(R.id.name)).setText(accounts[position]);
                                    convertView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String rbPwd = DomainCache.getRememberedAccounts();
                                                if (TextUtils.isEmpty(rbPwd) || "{}".equals(rbPwd)) {
                                                    rbPwd = "[]";
                                                }
                                                JSONArray jsonArray = null;
                                                try {
                                                    jsonArray = new JSONArray(rbPwd);
                                                } catch (Exception e) {
                                                    reportDeleteJsonError(LoginActivity.this, "onClickdeleteAccountJson");
                                                    e.printStackTrace();
                                                }
                                                // The store is re-read at tap time, and the entry at
                                                // this row's position is removed if it still exists.
                                                // The dialog then closes, and reopening it rebuilds
                                                // the list from the store.
                                                if (!(jsonArray == null || position >= jsonArray.length())) {
                                                    jsonArray.remove(position);
                                                    DomainCache.setRememberedAccounts(jsonArray.toString());
                                                }
                                                dialog.dismiss();
                                            } catch (Exception e2) {
                                                reportDeleteError(LoginActivity.this, "onClickdeleteAccount");
                                                e2.printStackTrace();
                                            }
                                        }
                                    });
                                    return convertView;
                                } catch (Exception e) {
                                    reportGetViewError(LoginActivity.this, "getViewmoreAccount");
                                    e.printStackTrace();
                                    return convertView;
                                }
                            }
                        });
                        dialog.show();
                        // A final reference to the array parsed when the dialog opened, used to
                        // fill both fields when a row is tapped.
                        final JSONArray jsonArray3 = jsonArray;
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                                try {
                                    getAccountInput(LoginActivity.this).setText(jsonArray3.getJSONObject(arg2).getString("account"));
                                    getPasswordEdit(LoginActivity.this).setText(jsonArray3.getJSONObject(arg2).getString("pwd"));
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    reportInputError(LoginActivity.this, "onItemClickmoreAccount");
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e2) {
                        reportAccountError(LoginActivity.this, "onClickmoreAccount");
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("initView");
            e.printStackTrace();
        }
    }

    /**
     * 检查参数
     */
    private boolean checkPhone(String userName) {
        try {
            if (userName.isEmpty()) {
                toast("请输入账号");
                return false;
            }
            if (!userName.startsWith("1")) {
                toast("请输入正确的手机号码");
                return false;
            }
            if (userName.length() != 11) {
                toast("请输入正确的手机号码");
                return false;
            }
            return true;
        } catch (Exception e) {
            showMethodErrorToast("checkParams");
            e.printStackTrace();
            return false;
        }
    }

    public static void requestWxInfo(LoginActivity activity, String s) {
        activity.getWxInfo(s);
    }

    /**
     * 检查注册内容合法性
     *
     * @return
     */
    private boolean checkRegisterContentValid() {
        try {

            if (!registerMode) {
                return false;
            }
            if (!busyFlag) {
                return false;
            }
            String account = accountEdit.getText().toString().trim();
            if (dialogLayout.getVisibility() == View.VISIBLE) {
                if (account.length() != 11) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                // Inside this block the length is 0 or over 20, never 11, so both branches reject;
                // only the message depends on isUserphoneHint.
                if (account.length() <= 0 || account.length() > 20) {

                    if (AppConfig2.getConfig().isUserphoneHint()) {
                        if (account.length() != 11) {
                            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.register_account_tip, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }
            }
            String nick = nicknameInput.getText().toString().trim();
            if (nick.length() <= 0 || nick.length() > 10) {
                Toast.makeText(LoginActivity.this, R.string.register_nick_name_tip, Toast.LENGTH_SHORT).show();
                return false;
            }
            String password = clearableAccountInput.getText().toString().trim();
            if (password.length() < 6 || password.length() > 20) {
                Toast.makeText(LoginActivity.this, R.string.register_password_tip, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (account.equals(password)) {
                Toast.makeText(LoginActivity.this, "账号和密码不可相同,请重新输入密码", Toast.LENGTH_SHORT).show();
                clearableAccountInput.setText("");
                return false;
            }
        } catch (Exception e) {
            showMethodErrorToast("checkRegisterContentValid");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void reportCallbackError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void reportListenerError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void accessFetchDomainsFromNet(LoginActivity activity, DomainBean.DataBean bean, int i) {
        activity.fetchDomainsFromNet(bean, i);
    }

    /**
     * 切换到注册模式响应
     */
    private void setupSwitchRegister() {
        try {
            accountLayout.setVisibility(View.GONE);
            inputPanel.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            registerSwitchText.setText("去登录");
            switchMode();
        } catch (Exception e) {
            showMethodErrorToast("setupSwitchRegister");
            e.printStackTrace();
        }
    }

    /**
     * 是否允许注册
     */
    private void checkCanRegister() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params);
            HttpClient.post()
                    .url(Host.getApi_UserCanRegister())
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                         @Override
                         public void onResponse(String response, int id) {
                             try {
                                 JSONObject jsonObject = new JSONObject(response);
                                 int flag = jsonObject.getInt("code");
                                 if (flag != 0) {
                                     getSwitchTextView(LoginActivity.this).setVisibility(View.GONE);
                                     if (getContentLayout(LoginActivity.this) != null) {
                                         getContentLayout(LoginActivity.this).setVisibility(View.GONE);
                                     }
                                 }
                             } catch (Exception e) {
                                 toastRegisterError(LoginActivity.this, "onResponseisCanRegister");
                                 e.printStackTrace();
                             }
                         }

                         @Override
                         public void onError(Call call, Exception e, int id) {

                         }
                     });
        } catch (Exception e) {
            showMethodErrorToast("isCanRegister");
            e.printStackTrace();
        }
    }

    public static void reportClickError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void reportResponseError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    /**
     * 切换显示密码状态
     */
    private void togglePasswordVisibility(View view) {
        try {
            cancelFlag = !cancelFlag;
            if (cancelFlag) {
                ((ImageView) view).setImageResource(R.drawable.icon_login_pwd_on);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((ImageView) view).setImageResource(R.drawable.icon_login_pwd_off);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } catch (Exception e) {
            showMethodErrorToast("onClickivPwdEye");
            e.printStackTrace();
        }

    }

    public static void reportTaskError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void dismissLoginDialog(LoginActivity activity) {
        activity.onLoginDone();
    }

    // 读取图片的路径
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK && requestCode == this.requestCode) {
                filePath = data.getStringExtra("file_path");
                Glide.with(this).load(filePath).into(avatarView);
                avatarFile = new File(filePath);
            }
        } catch (Exception e) {
            showMethodErrorToast("onActivityResult");
            e.printStackTrace();
        }
    }

    /**
     * Denial and never-ask-again both land here for code 110 and only show a toast.
     */
    @OnMPermissionDenied(110)
    @OnMPermissionNeverAskAgain(110)
    public void onBasicPermissionFailed() {
        try {
            Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            showMethodErrorToast("onBasicPermissionFailed");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.register_select_question) {
                CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.setTitle("选择问题");
                for (final WalletQuestionBean.Question q : questionList) {
                    dialog.addItem(q.question, new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            try {
                                getQuestionEdit(LoginActivity.this).setText(q.question);
                            } catch (Exception e) {
                                reportClickError(LoginActivity.this, "onClicklogin");
                                e.printStackTrace();
                            }

                        }
                    });
                }
                dialog.show();
            } else if (i == R.id.register_head) {
                // The picker crops to a single 720 by 720 image and reports back through
                // onActivityResult with requestCode 1020.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.titleResId = R.string.set_head_image;
                option.crop = true;
                option.multiSelect = false;
                option.cropOutputImageWidth = 720;
                option.cropOutputImageHeight = 720;
                PickImageHelper.pickImage(this, requestCode, option);
            } else if (i == R.id.login_channel_wx) {
                // 该登录渠道在此不做处理
            } else if (i == R.id.user_info_date) {
                // DatePickerDialog months are 0-based, so the default birthMonth 10 opens on
                // November, and the picked month is stored 0-based too.
                LimitedDatePickerDialog datePickerDialog = new LimitedDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            setBirthYear(LoginActivity.this, year);
                            setBirthMonth(LoginActivity.this, month);
                            setBirthDay(LoginActivity.this, dayOfMonth);
                            setBirthday(LoginActivity.this, TimeUtil.getFormatDatetime(getBirthYear(LoginActivity.this), getBirthMonth(LoginActivity.this), getBirthDay(LoginActivity.this)));
                            getBirthdayText(LoginActivity.this).setText(getBirthday(LoginActivity.this));
                        } catch (Exception e) {
                            toastAvatarError(LoginActivity.this, "onDateSet");
                            e.printStackTrace();
                        }

                    }
                }, birthYear, birthMonth, birthDay);

                datePickerDialog.show();
            } else if (i == R.id.login_bottom_changedemon) {
                // initDomains reloads domainList and starts a probe before the popup is built, so
                // the adapter gets the reloaded list.
                initDomains();
                accessInitChangeDomainPopup(this);
            }
        } catch (Exception e) {
            showMethodErrorToast("onClickonClick");
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (AppConfig2.getConfig().getUiStyle().equals("3")) {
                setContentView(R.layout.login_activity_vip);
            } else if (AppConfig2.getConfig().getUiStyle().equals("2")) {
                setContentView(R.layout.login_activity_new);
            } else {
                setContentView(R.layout.login_activity_scroll);
            }
            bindViews();
            ToolBarOptions options = new NimToolBarOptions();
            options.isNeedNavigate = false;
            setToolBar(R.id.toolbar, options);
            requestBasicPermission();
            startPhoneService();
            onParseIntent();
            setupNewUiPanel();
            String rbPwdStr = DomainCache.getRememberedAccounts();
            if (TextUtils.isEmpty(rbPwdStr) || "{}".equals(rbPwdStr)) {//没有记住的账号时使用空数组
                rbPwdStr = "[]";
            }
            try {
                JSONArray rbPwd = new JSONArray(rbPwdStr);
                if (rbPwd.length() > 0) {
                    JSONObject lastRbPwd = rbPwd.getJSONObject(rbPwd.length() - 1);//取最后一个
                    accountInput.setText(lastRbPwd.getString("account"));
                    passwordEdit.setText(lastRbPwd.getString("pwd"));
                }
            } catch (Exception e) {
                showMethodErrorToast("onCreateRememberPwd");
                e.printStackTrace();
            }
        } catch (Exception e) {
            showMethodErrorToast("onCreatelogin");
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // The results go on to MPermission, which calls the method annotated for code 110.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
            showMethodErrorToast("onRequestPermissionsResult");
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        try {
            if (AppConfig2.getLoginInfo() != null) {
                loginWithWx();
            }
            setupRegisterPanel();
            checkCanRegister();
            fetchIpAddress();
            getPhoneNumber();
            super.onResume();
        } catch (Exception e) {
            showMethodErrorToast("onResumelogin");
            e.printStackTrace();
        }
    }

    public boolean containsLetter(String s) {
        try {
            Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
            Matcher m = pattern.matcher(s);
            return m.matches();
        } catch (Exception e) {
            showMethodErrorToast("judgeContainsStr");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 自定义线路
     */
    public void fallbackToDefaultDomain() {
        try {
            ToastHelper.showToast(LoginActivity.this.getApplicationContext(), "线路不可用，请联系客服自定义线路");
            startActivity(new Intent(LoginActivity.this, GetChildAc.getParentAc("SetHostActivity")));
        } catch (Exception e) {
            showMethodErrorToast("toSetLine");
            e.printStackTrace();
        }
    }

    /**
     * 获取最优线路
     */
    public void getBestLine() {
        try {

            lineMode += 1;

            String oldCache = DomainCache.getLines();
            if (!TextUtils.isEmpty(oldCache)) {
                domains = JSON.parseArray(oldCache, DomainBean.DataBean.class);
            } else {
                domains = new ArrayList<>();
            }
            DomainBean.DataBean db = new DomainBean.DataBean();
            db.setUrl(AppConfig2.getConfig().getUrl1());
            db.setId(0);
            // Names here are 线路 plus size plus 1, e.g. 线路31 after three cached lines, and are not
            // renumbered afterwards.
            db.setName("线路" + domains.size() + "1");
            domains.add(db);
            DomainBean.DataBean db2 = new DomainBean.DataBean();
            db2.setUrl(AppConfig2.getConfig().getUrl2());
            db2.setId(1);
            db2.setName("线路" + domains.size() + "1");
            domains.add(db2);
            // A plain HashMap keeps the last bean per url and its own iteration order, so the
            // probe order need not match the list order.
            Map<String, DomainBean.DataBean> map = new HashMap<>();
            for (DomainBean.DataBean domainBean : domains) {
                map.put(domainBean.url, domainBean);
            }
            domains.clear();
            domains.addAll(map.values());
            showProgressDialog("正在选择线路");
            for (DomainBean.DataBean domainBean : domains) {
                checkLineBest(domainBean);
            }
        } catch (Exception e) {
            showMethodErrorToast("getBestLine");
            e.printStackTrace();
        }
    }

    @Override
    public boolean displayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Logs into the NIM SDK with the server id and nimtoken and an app key from
     * DomainCache.getAppKey, which is given the configured s1 key or an empty string. On success
     * it records the account, saves account and token, applies notification settings, starts
     * IMKit, opens MainActivity and finishes. Codes 302 and 404 show the generic failure text, and
     * other codes show their number.
     */
    public void loginIM(final String account, final String password) {
        try {
            String s1Key = "";
            if (AppConfig2.getConfig()!=null && AppConfig2.getConfig().getS1_key() != null) {
                 s1Key  = AppConfig2.getConfig().getS1_key();
            }else {
                toast("getS1_key为null1，可能影响应用体验");
            }
            // The future is kept so the login dialog's cancel can abort it.
            loginFuture = NimUIKit.login(new LoginInfo(account, password, DomainCache.getAppKey(s1Key)), new RequestCallback<LoginInfo>() {

                @Override
                public void onSuccess(LoginInfo param) {
                    try {
                        AbsNimLog.i(LoginActivity.getLogTag(), "login success");
                        LoginActivity.dismissLoginDialog(LoginActivity.this);

                        AppConfig2.setAccount(account);
                        LoginActivity.accessSaveLoginInfo(LoginActivity.this,account,password);
                        accessInitNotificationConfig(LoginActivity.this);
                        new IMKit().start();
                        MainActivity.launch(LoginActivity.this, null); // 启动主页
                        finish();
                    }catch (Exception e){
                        reportLoginSuccessError(LoginActivity.this,"onSuccessloginIM");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code) {
                    try {
                        LoginActivity.dismissLoginDialog(LoginActivity.this);

                        if (code == 302 || code == 404) {
                            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        reportLoginFailedError(LoginActivity.this,"onFailedloginIM");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    try {
                        Toast.makeText(LoginActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
                        LoginActivity.dismissLoginDialog(LoginActivity.this);
                    }catch (Exception e){
                        reportLoginExceptionError(LoginActivity.this,"onExceptionloginIM");
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            showMethodErrorToast("loginIM");
            e.printStackTrace();
        }
    }

    /**
     * Loads the line list for this app name, merges it with the cached "mylines", drops repeated
     * urls and passes every remaining line to accessCheckLineBest.
     */
    public void handleNoDomainsQuick() {
        try {
            // Whether it is reached from registerAccount or after getBestLine, lineMode ends at 2
            // or more here, so a failed race from this point ends in fallbackToDefaultDomain.
            lineMode += 1;
            showProgressDialog("正在选择线路");
            // The Bmob domain comes from config and is reset before each initialize.
            Bmob.resetDomain(AppConfig2.getConfig().getBmobUrl());
            Bmob.initialize(this, "YOUR_BMOB_APP_ID");

            BmobQuery<UrlsData> query = new BmobQuery<>();
            // Matches records whose name equals this app's app_name string; only the first result
            // is used.
            query.addWhereEqualTo("name", getApplication().getString(R.string.app_name));
            query.findObjects(new FindListener<UrlsData>() {
                @Override
                public void done(final List<UrlsData> list, BmobException e) {
                    try {
                        hideProgressDialog();
                        if (e == null) {
                            if (list.size() > 0) {
                                UrlsData bmobLineResponse = list.get(0);
                                List<String> urls = new ArrayList<>();
                                // Takes up to five urls, skipping empty fields.
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl1())) urls.add(bmobLineResponse.getUrl1());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl2())) urls.add(bmobLineResponse.getUrl2());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl3())) urls.add(bmobLineResponse.getUrl3());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl4())) urls.add(bmobLineResponse.getUrl4());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl5())) urls.add(bmobLineResponse.getUrl5());

                                domains.clear();
                                String mylines = DomainCache.getLines();
                                if (!TextUtils.isEmpty(mylines)) {
                                    // Cached lines go in before fetched ones. Invalid JSON here
                                    // throws into the catch below, and no line is passed to
                                    // accessCheckLineBest.
                                    List<DomainBean.DataBean> beanList = JSON.parseArray(mylines, DomainBean.DataBean.class);
                                    domains.addAll(beanList);
                                }
                                for (int i = 0; i < urls.size(); i++) {
                                    DomainBean.DataBean dataBean = new DomainBean.DataBean();
                                    dataBean.setUrl(urls.get(i));
                                    dataBean.setId(i);
                                    dataBean.setName("线路"+(domains.size()+1));
                                    domains.add(dataBean);
                                }

                                // drop lines with a duplicate url, keeping the first one
                                LinkedHashMap<String, DomainBean.DataBean> hashMap = new LinkedHashMap<>();
                                // put keeps a url at the position of its first bean but stores the
                                // last bean for it, so a fetched line replaces a cached one with
                                // the same url in place.
                                for (DomainBean.DataBean data :  domains) {
                                    hashMap.put(data.url, data);
                                }
                                domains.clear();

                                for (String string : hashMap.keySet()) {
                                    domains.add(hashMap.get(string));
                                }
                                // The race state is reset before probing so that
                                // checkDomainLoadEnd counts only this round.
                                checkedLines.clear();
                                bestLines.clear();
                                failedChecks = 0;
                                for (int i = 0; i < domains.size()  ; i++) {
                                    accessCheckLineBest(LoginActivity.this, domains.get(i));
                                }
                            } else {
                                // No matching record and a query error both end at the manual host
                                // screen.
                                fallbackToDefaultDomain();
                            }
                        } else {
                            fallbackToDefaultDomain();
                        }
                    }catch (Exception e2){
                        reportBmobError(LoginActivity.this,"donegetBmob");
                        e2.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            showMethodErrorToast("getBmob");
            e.printStackTrace();
        }

    }

    /**
     * Requests this device's public IP from a public lookup service and stores the reply's "query"
     * field in ipAddress. On error it calls itself again while ipRetryCount is below 10. The
     * counter rises after each retry is queued and later resumes do not reset it, so one activity
     * makes at most 10 retries in all.
     */
    public void fetchIpAddress() {
        try {
            HttpClient.get()
                    .url("http://ip-api.com/json/?lang=zh-CN")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                // retry up to ten times
                                if (ipRetryCount < 10) {
                                    fetchIpAddress();
                                }
                                ipRetryCount++;
                            }catch (Exception e2){
                                reportIpError(LoginActivity.this,"onErrorgetIp");
                                e2.printStackTrace();
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                ipAddress = object.getString("query");
                            }catch (Exception e){
                                reportErrorMessage(LoginActivity.this,"onResponsegetIp");
                                e.printStackTrace();
                                ipAddress = "";
                            }
                        }
                    });
        }catch (Exception e){
            showMethodErrorToast("getIp");
            e.printStackTrace();
        }
    }


    /**
     * Date picker that keeps the year between minYear and maxYear (1900 to 2015 by default) and
     * rolls back to the last accepted date when a change leaves that range. Its title is always
     * the fixed birthday text.
     */
    public class LimitedDatePickerDialog extends DatePickerDialog {
        private int minYear = 1900; // 可选的最小年份
        private int maxYear = 2015; // 可选的最大年份
        private int currentYear;    // 保存当前年份
        private int currentMonth;   // 保存当前月份
        private int currentDay;     // 保存当前日期

        public LimitedDatePickerDialog(Context context, OnDateSetListener listener,
                                       int year, int monthOfYear, int dayOfMonth) {
            super(context, listener, year, monthOfYear, dayOfMonth);
            currentYear = year;
            currentMonth = monthOfYear;
            currentDay = dayOfMonth;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            try {
                if (year < minYear || year > maxYear) {
                    // currentYear can be out of range only when the dialog opened with such a
                    // year, so it is clamped first. Example: opened at 2020, a change to 2021
                    // resets the picker to 2015 with the opening month and day.
                    if (currentYear > maxYear){
                        currentYear = maxYear;
                    }else if(currentYear < minYear){
                        currentYear = minYear;
                    }
                    // 不允许选择超出最大年份或小于最小年份的日期
                    updateDate(currentYear, currentMonth, currentDay);
                } else {
                    // 正常更新日期
                    currentYear = year;
                    currentMonth = month;
                    currentDay = day;
                }
            }catch (Exception e){
                reportDateChangedError(LoginActivity.this,"onDateChanged");
                e.printStackTrace();
            }
        }
        @Override
        public void setTitle(CharSequence title) {
            try {
                super.setTitle("生 日");
            }catch (Exception e){
                reportSetTitleError(LoginActivity.this,"setTitle");
                e.printStackTrace();
            }
        }
        public void setMinYear(int year) {
            try {
                minYear = year;
            }catch (Exception e){
                reportPickError(LoginActivity.this,"setMinYear");
                e.printStackTrace();
            }
        }
        public void setMaxYear(int year) {
            try {
                maxYear = year;
            }catch (Exception e){
                reportFailure(LoginActivity.this,"setMaxYear");
                e.printStackTrace();
            }
        }


    }

    /**
     * Sets the alpha of the activity's whole window: 0.5 while the popup is shown, 1 after it
     * closes.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = bgAlpha;
            getWindow().setAttributes(lp);
        }catch (Exception e){
            showMethodErrorToast("backgroundAlpha");
            e.printStackTrace();
        }
    }
    private void noOp() {}

    @OnMPermissionGranted(110)
    public void onBasicPermissionSuccess() {}

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Accessors that the callbacks above use, in the same one-line form as the ones further up.
    public static ClearableEditTextWithIcon getMobileCodeInput(LoginActivity activity) { return activity.codeEdit; }
    public static String getFilePath(LoginActivity activity) { return activity.filePath; }
    public static int getBirthDay(LoginActivity activity) { return activity.birthDay; }
    public static int getInviteCodeFlag(LoginActivity activity) { return activity.inviteCodeFlag; }
    public static int setInviteCodeFlag(LoginActivity activity, int value) { return activity.inviteCodeFlag = value; }
    public static boolean setAvatarRequired(LoginActivity activity, boolean value) { return activity.avatarRequired = value; }
    /**
     * Stores either the spinner position or the WeChat profile's sex code as sex.
     */
    public static int selectSex(LoginActivity activity, int value) { return activity.sex = value; }
    public static void accessLoadQuestion(LoginActivity activity) { activity.loadQuestion(); }
    public static void accessCheckDomainLoadEnd(LoginActivity activity) { activity.checkDomainLoadEnd(); }
    public static void reportDateChangedError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportPickError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportLoginError3(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportLoginError4(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportVersionError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void showTermsErrorToast(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportDomainError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void showDomainErrorToast(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void showPopupErrorToast(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportCounter(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportTextError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void showAvatarErrorToast(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void showFutureErrorToast(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportPwdError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportRegisterError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportSwitchModeError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportRegisterButtonError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportSexSelectError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportAccountJsonError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportDeleteJsonError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportDeleteError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportAccountError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportLoginSuccessError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportLoginFailedError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportLoginExceptionError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
    public static void reportIpError(LoginActivity activity, String s) { activity.showMethodErrorToast(s); }
}
