package com.norvarex.dingdatacontact.login;

import base.net.http.client.HttpClient;
import base.net.http.client.builder.ApiService;
import base.app.config.AppConfig2;
import base.app.config.storage.prefs.DomainCache;
import base.app.config.storage.prefs.NotificationPrefs;
import base.account.data.store.AccountStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.LoginBean;
import com.norvarex.dingdatacontact.LogoutService;
import com.norvarex.dingdatacontact.R;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.business.preference.UIkitUserPreferences;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.widget.CircleView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录/注册界面
 */
public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    // 界面控件
    private ClearableEditTextWithIcon accountEdit;
    private ClearableEditTextWithIcon clearableAccountInput;

    private EditText passwordEdit;
    private EditText editText;
    private EditText accountInput2;
    private TextView agreementView;
    private TextView forgetPwdTip;//ForgetActivity
    private TextView birthdayText;
    private Button btnRegister;
    private ConstraintLayout dialogLayout;

    private CircleView avatarView;

    private LinearLayout contentLayout;
    private LinearLayout inputPanel;

    private int requestCode = 1020;
    private boolean cancelFlag;
    public boolean isAutoLogin;
    private boolean channelVisible;
    private boolean agreeChecked;
    private boolean busyFlag;

    public String ipAddress;
    private String avatarUrl;
    private String accountText;

    private int loginType;
    private int counter;

    private final String[] permissions;
    private int retryCount;
    private List<DomainBean.DataBean> domainList;
    public List<DomainBean.DataBean> domains;
    public List<DomainBean.DataBean> checkedLines;
    public List<DomainBean.DataBean> bestLines;
    public int lineCount;
    private ListView domainListView;
    private int lineMode;
    public int lineIndex;
    private ConstraintLayout constraintRoot;

    private void doLogin() {
        try {
            final String account = accountInput2.getText().toString();
            final String password = passwordEdit.getText().toString();

            if (TextUtils.isEmpty(account)) {
                toast("请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toast("请输入密码");
                return;
            }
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

            Host.getApi_UserLogin();

            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("password", password);
            params.put("os", "android");
            params.put("deviceNo",
                    AppConfig2.getDeviceNo());
            if (!TextUtils.isEmpty(ipAddress)) {
                params.put("ip", ipAddress);
            }
            params.put("v", AppConfig2.sign(AppConfig2.getVersion()));
            SignUtil.genParams(params);

            ApiService apiService = (ApiService) HttpClient.getInstance().create(Host.getApi_UserLogin());
            apiService.login(params).build().enqueue(new JsonCallback<LoginBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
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
                            LogoutService.supFlag = 1 == response.getData().issup;
                            UIkitUserPreferences.saveToken(response.getData().token);
                            DomainCache.setAccount(account);
                            DomainCache.setFriendCover(response.getData().friendcover);
                            AccountStore.saveAccount(account);

                            if (getRememberPwdBox(LoginActivity.this).isChecked()) {
                                String rbpwd = DomainCache.getString("rbPwd");
                                if (TextUtils.isEmpty(rbpwd) || "{}".equals(rbpwd)) {
                                    rbpwd = "[]";
                                }
                                try {
                                    JSONArray jsonArray = new JSONArray(rbpwd);

                                    JSONObject newObject = new JSONObject();
                                    newObject.put("account", account);
                                    newObject.put("pwd", password);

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

                                    DomainCache.putString("rbPwd", jsonArray.toString());
                                } catch (Exception e) {
                                    reportPanelError(LoginActivity.this, "onResponseloginRememberPwd");
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(getSavedAccount(LoginActivity.this))) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            runIconDownload(LoginActivity.this, getSavedAccount(LoginActivity.this));
                                        } catch (Exception e) {
                                            reportDomainListError(LoginActivity.this, "runiconPath");
                                            e.printStackTrace();
                                        }
                                    }
                                }).run();
                            }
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

    public static int getRetryCount(LoginActivity activity) {
        return activity.retryCount;
    }

    public static EditText getAccountInput(LoginActivity activity) {
        return activity.accountInput2;
    }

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
            accountInput2 = findView(R.id.edit_login_account);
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
            btnRegister = (Button) this.findView(R.id.bt_commit);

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

            accountInput2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            passwordEdit.setOnKeyListener(this);

            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isRegisterMode(LoginActivity.this)) {
                            reloadLoginView(LoginActivity.this);
                        } else {
                            refreshState(LoginActivity.this);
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

    public static int setCounter(LoginActivity activity, int i) {
        activity.counter = i;
        return i;
    }

    public static void reportCancelError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    private void checkDomainLoadEnd() {
        try {
            if (checkedLines.size() == domains.size()) {
                hideProgressDialog();
                if (bestLines.size() > 0) {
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

    public static void runIconDownload(LoginActivity activity, String s) {
        activity.loadIcon(s);
    }

    public static void reportEditError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void reportRequestError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    private void saveCacheLines(String url) {
        try {
            if (AppConfig2.getConfig().cdnLine != null && AppConfig2.getConfig().cdnLine.size() > 0) {
                Map<String, DomainBean.DataBean> mapLine = new LinkedHashMap<>();
                for (String domainUrl : AppConfig2.getConfig().cdnLine) {
                    if (!TextUtils.isEmpty(domainUrl)) {
                        DomainBean.DataBean domainbean = new DomainBean.DataBean();
                        domainbean.setUrl(domainUrl);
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
            DomainCache.putString("mylines", JSON.toJSONString(domainList));
            DomainCache.saveCurrentLine(url);
            lineCount = 0;
            Host.setBaseUrl(url);
            ToastHelper.showToast(getApplication(), "线路设置成功");
        } catch (Exception e) {
            showMethodErrorToast("saveCacheLines");
            e.printStackTrace();
        }
    }

    public static void reportMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }
}
