package com.norvarex.dingdatacontact.login;

import app.http.common.common.app.ApiService;
import app.http.common.common.HttpClient;
import app.util.common.AppConfig2;
import app.util.common.store.prefs.DomainCache;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.R;
import com.netease.nim.uikit.IsmustmobileBean;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.rest.entity.BaseBean;
import com.netease.nim.uikit.widget.CircleView;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    private TextView tv_welcome;

    private TextView tv_changedemon;

    private LinearLayout inputPanel;

    private ImageView channel_wx;

    private CircleView register_head;

    private Button btnLogin;

    private TextView registerSwitchText;

    private EditText passwordEdit;

    private AppCompatSpinner user_info_sex_spinner;

    private CheckBox cb_pwd;

    private ConstraintLayout user_info;

    private ClearableEditTextWithIcon accountInput;

    private LinearLayout contentLayout;

    private boolean isChecked;

    private ClearableEditTextWithIcon mobileInput;

    private EditText et_forget_question;

    private ClearableEditTextWithIcon verifyCodeInput;

    private TextView user_info_date;

    private ConstraintLayout lin_forget_question;

    private File file;

    private ClearableEditTextWithIcon et_forget_answer;

    private int pos;

    private ConstraintLayout lin_forget_answer;

    private AbortableFuture<LoginInfo> loginRequest;

    private TextView tv_mobile_version;

    private ConstraintLayout channel_layout;

    private TextView tv_title;

    private ConstraintLayout layoutRoot;

    private LinearLayout accountLayout;

    private Button btnWxLogin;

    private TextView tv_forget_question;

    private TextView tv_go_login;

    private final int requestCode;

    public boolean hasLogin;

    private boolean isCancel;

    private boolean pwdFlag;

    private boolean isRegistering;

    public String ipAddress;

    public List<DomainBean.DataBean> lineList;

    public int testLine_int;

    private int lineIndex;

    /**
     * Registers a new account through WeChat using the cached openid and uploads the avatar file.
     * Failures only raise a toast, and only a response with code 0 moves on to the channel layout.
     */
    private void registerFromWx(final String nickname, final File file, final String inviteCode) {
        try {
            // Every request field is put into this map before SignUtil.genParams runs, and the
            // same map is then handed to params(). Any new field should go above that call.
            Map<String, String> params = new HashMap<>();
            params.put("type", "weixin");
            params.put("openid", AppConfig2.getOpenId());
            params.put("nickname", nickname);
            params.put("invitecode", inviteCode);
            params.put("os", "android");
            params.put("v", AppConfig2.formatVersion(AppConfig2.getVersionCode()));
            SignUtil.genParams(params);

            ((ApiService) HttpClient.getInstance()
                    .url(Host.getApi_UserRegister()))
                    .params(params)
                    .addFormDataPart("image", System.currentTimeMillis() + ".jpg", file)
                    .build()
                    .enqueue(new JsonCallback<BaseBean>() {
                        @Override
                        public void onError(Call call, Exception error, int id) {
                            try {
                                error.toString();
                                LoginActivity.this.toast("微信注册异常:" + error.toString());
                            } catch (Exception e) {
                                reportRegisterError(LoginActivity.this, "onErrorregisterFromWx");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(BaseBean response) {
                            try {
                                // Code 0 is the only success value checked. Any other code shows
                                // the server message and leaves the screen as it is.
                                if (response.getCode() == 0) {
                                    accessShowChannelLayout(LoginActivity.this);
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

    /**
     * These static helpers take the activity as an argument so the anonymous listeners and other
     * classes can reach private state and methods. Several of them only forward a tag to
     * showMethodErrorToast.
     */
    public static AbortableFuture getLoginRequest(LoginActivity activity) {
        return activity.loginRequest;
    }

    public static boolean isCancel(LoginActivity activity) {
        return activity.isCancel;
    }

    public static void showErrorToast(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    /**
     * Shows the two entry buttons and hides the input panel. Each view is null-checked because
     * bindViews assigns them only when the UI style is "1".
     */
    private void setupNewUiPanel() {
        try {
            if (this.accountLayout != null) {
                this.accountLayout.setVisibility(View.VISIBLE);
            }
            if (this.inputPanel != null) {
                // hasLogin is cleared only together with hiding the input panel, so it stays as it
                // was when inputPanel was never bound.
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
            if (this.btnWxLogin != null) {
                this.btnWxLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            refreshLines(LoginActivity.this);
                        } catch (Exception e) {
                            reportRegisterButtonError(LoginActivity.this, "onClickbtGoRegister");
                            e.printStackTrace();
                        }
                    }
                });
            }
            // setupLoginPanel runs in both UI styles, after the optional button wiring.
            setupLoginPanel();
        } catch (Exception e) {
            showMethodErrorToast("setupNewUiPanel");
            e.printStackTrace();
        }
    }

    /**
     * Sends the signed os and version fields to the must-mobile endpoint. Only onResponse is
     * handled here.
     */
    private void loadMobileRequirement() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.formatVersion(AppConfig2.getVersionCode()));
            SignUtil.genParams(params);
            ((ApiService) HttpClient.getInstance()
                    .url(Host.getApi_Ismustmobile()))
                    .params(params)
                    .build()
                    .enqueue(new JsonCallback<IsmustmobileBean>() {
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

    /**
     * Stores the flag and returns the same value, so a caller can set it and use it in one
     * expression.
     */
    public static boolean setChecked(LoginActivity activity, boolean checked) {
        activity.isChecked = checked;
        return checked;
    }

    public static void accessShowChannelLayout(LoginActivity activity) {
        activity.showChannelLayout();
    }

    public static void toastMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void notifyMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void reportItemError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void accessSelectLine(LoginActivity activity, DomainBean.DataBean bean) {
        activity.selectLine(bean);
    }

    public static void reportMethodFailure(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static CheckBox getPwdCheckBox(LoginActivity activity) {
        return activity.cb_pwd;
    }

    public static boolean getPwdFlag(LoginActivity activity) {
        return activity.pwdFlag;
    }

    public static boolean isChecked(LoginActivity activity) {
        return activity.isChecked;
    }

    public static void showLoginForm(LoginActivity activity) {
        activity.setupSwitchLogin();
    }

    public static void accessDoLogin(LoginActivity activity, String account, String password) {
        activity.doLogin(account, password);
    }

    public static void showMethodFailure(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void accessInitLine(LoginActivity activity) {
        activity.initLine();
    }

    public static void accessRegisterFromWx(LoginActivity activity, String nickname, File file, String inviteCode) {
        activity.registerFromWx(nickname, file, inviteCode);
    }

    /**
     * Looks up and wires the login screen's views. Everything sits in one try block, so the first
     * exception skips all bindings after it and shows the "initView" toast instead.
     */
    private void bindViews() {
        try {
            this.user_info = (ConstraintLayout) findViewById(R.id.user_info);
            this.cb_pwd = (CheckBox) findView(R.id.cb_pwd);
            //获取到当前view中定义的Spinner实例
            this.user_info_sex_spinner = (AppCompatSpinner) findViewById(R.id.user_info_sex);
            //指定选择监听器
            this.user_info_sex_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                    try {
                        selectSex(LoginActivity.this, arg2);
                    } catch (Exception e) {
                        reportSexSelectError(LoginActivity.this, "onItemSelectedinitView");
                        e.printStackTrace();
                    }
                }
            });
            this.user_info_date = (TextView) findViewById(R.id.user_info_date);
            this.user_info_date.setOnClickListener(this);
            this.lin_forget_answer = (ConstraintLayout) findViewById(R.id.lin_forget_answer);
            this.et_forget_answer = (ClearableEditTextWithIcon) findViewById(R.id.edit_forget_answer);
            this.lin_forget_question = (ConstraintLayout) findViewById(R.id.lin_forget_question);
            this.et_forget_question = (EditText) findViewById(R.id.edit_forget_question);
            this.tv_forget_question = (TextView) findViewById(R.id.register_select_question);
            this.tv_forget_question.setOnClickListener(this);
            this.tv_mobile_version = (TextView) findViewById(R.id.login_bottom_version);
            this.tv_changedemon = (TextView) findViewById(R.id.login_bottom_changedemon);
            this.register_head = (CircleView) findViewById(R.id.register_head);
            this.register_head.setOnClickListener(this);
            this.tv_welcome = (TextView) findView(R.id.login_welcome_tip);
            this.channel_layout = (ConstraintLayout) findViewById(R.id.login_channel_layout);
            this.channel_wx = (ImageView) findViewById(R.id.login_channel_wx);
            this.channel_wx.setOnClickListener(this);
            this.tv_changedemon.setOnClickListener(this);
            // The version label is "V" followed by the formatted version code.
            this.tv_mobile_version.setText("V" + AppConfig2.formatVersion(AppConfig2.getVersionCode()));
            // The button, layout and input panel fields are bound only for UI style "1". In other
            // styles they stay null, which the null checks in setupNewUiPanel rely on.
            if (AppConfig2.getConfig().getUiStyle().equals("1")) {
                this.btnLogin = (Button) findViewById(R.id.bt_show_login);
                this.btnWxLogin = (Button) findViewById(R.id.bt_show_register);
                this.accountLayout = (LinearLayout) findViewById(R.id.go_bt_layout);
                this.contentLayout = (LinearLayout) findViewById(R.id.switch_layout);
                this.inputPanel = (LinearLayout) findViewById(R.id.input_panel_layout);
                this.registerSwitchText = (TextView) findViewById(R.id.tv_switch);
                this.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The password is cleared before returning to login, so a typed
                            // password does not carry over when switching forms.
                            getPasswordInput(LoginActivity.this).setText("");
                            returnToLogin(LoginActivity.this);
                        } catch (Exception e) {
                            reportMethodError(LoginActivity.this, "onClickswitchLayout");
                            e.printStackTrace();
                        }
                    }
                });
                this.inputPanel.setVisibility(View.GONE);
            }
            findView(R.id.ivPwdEye).setOnClickListener(LoginActivity.this::togglePasswordVisibility);
            // Lists the accounts saved under "rbPwd" in a dialog. Picking one fills the account
            // and password fields, and the delete button removes that entry from the store.
            findView(R.id.more_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        List<Map<String, String>> data = new ArrayList<>();
                        String rbPwd = DomainCache.getString("rbPwd");
                        // An empty value or "{}" counts as no saved accounts, so parsing always
                        // starts from a JSON array.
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
                        // A parse failure leaves jsonArray null, and an empty array has nothing to
                        // show. In both cases no dialog is opened.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            return;
                        }
                        final ListView listView = new ListView(LoginActivity.this);
                        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle("请选择账号").setView(listView).create();
                        // accounts and jsonArray3 come from the same parse, so a list position
                        // indexes both the label and its stored entry.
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
                                return (long) position;
                            }

                            @Override
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                try {
                                    // A new row is inflated for every call and convertView is not
                                    // reused, so each row gets its own delete listener bound to
                                    // its position.
                                    convertView = View.inflate(LoginActivity.this, R.layout.adapter_login_account_item, null);
                                    ((TextView) convertView.findViewById(R.id.name)).setText(accounts[position]);
                                    convertView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // Delete re-reads "rbPwd" from the store instead of
                                                // using the array shown in the dialog. The position
                                                // is applied to whatever is stored at click time.
                                                String rbPwd = DomainCache.getString("rbPwd");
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
                                                // A position past the end of the stored array
                                                // removes nothing and writes nothing back, but the
                                                // dialog still closes.
                                                if (!(jsonArray == null || position >= jsonArray.length())) {
                                                    jsonArray.remove(position);
                                                    DomainCache.putString("rbPwd", jsonArray.toString());
                                                }
                                                // The dialog closes after every delete, so a stale
                                                // list with shifted positions is never left on
                                                // screen.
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
                        // Selection reads from the array captured when the dialog opened, not from
                        // the store. Entries deleted since then are not reflected here.
                        final JSONArray jsonArray3 = jsonArray;
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                                try {
                                    getAccountInput(LoginActivity.this).setText(jsonArray3.getJSONObject(arg2).getString("account"));
                                    // Each saved entry needs both "account" and "pwd". A missing
                                    // key raises JSONException, which leaves the dialog open.
                                    getPasswordInput(LoginActivity.this).setText(jsonArray3.getJSONObject(arg2).getString("pwd"));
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

}
