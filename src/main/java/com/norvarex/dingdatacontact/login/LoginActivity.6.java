package com.norvarex.dingdatacontact.login;

import core.net.http.request.builder.ApiService;
import core.net.http.request.HttpClient;
import core.app.base.ui.adapter.DomainListAdapter;
import core.app.base.util.cache.DomainCache;
import core.app.base.util.line.local.LocalLines;
import core.app.base.util.CodeCountDownTimer;
import core.app.base.user.info.UserInfoUpdater;
import core.app.base.AppConfig2;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.service.PhoneIntercepterService;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.rest.entity.BaseBean;
import com.netease.nim.uikit.widget.CircleView;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    private final int countdownMax;
    public int lineCount;

    public boolean isAutoLogin;
    private final static String TAG = LoginActivity.class.getSimpleName();

    private PopupWindow popupWindow;
    private ClearableEditTextWithIcon etPhone;
    private EditText accountInput2;
    private boolean agreementChecked;
    private TextView tipText;
    private LinearLayout contentLayout;
    private CircleView avatarView;
    private ConstraintLayout constraintRoot, accountInputLayout, dialogLayout;
    public List<DomainBean.DataBean> domains;

    private int counter, retryCount2, bestLineIndex, lineMode;
    private ClearableEditTextWithIcon accountEdit;
    private File avatarFile;

    /**
     * Builds the line list from the locally stored domains, the given line and the two
     * configured urls, drops duplicate urls and renumbers the remaining lines.
     */
    private void getLocalWayToLines(DomainBean.DataBean a, Map<String, String> map2) {

        try {
            List<DomainBean.DataBean> list = new ArrayList();

            List<String> list1 = (List<String>) LocalLines.load(this);
            if (list1 == null) {
                list1 = new ArrayList<>();
            }

            if (list1 != null) {
                String s1 = "initDomains: Line1 -> " + list1.toString();

                boolean fill10086 = false;

                for (int i = 0; i < list1.size(); i++) {

                    DomainBean.DataBean a1 = new DomainBean.DataBean();

                    a1.setId(i);
                    a1.setName("线路" + (list.size() + 1));

                    // reuse the port of url1 when the stored domain has none
                    String[] s2 = AppConfig2.getInstance().getUrl1().split(":");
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
                a2.setUrl(AppConfig2.getInstance().getUrl1());
                a2.setId(0);
                a2.setName("线路" + list.size() + "1");
                list.add(a2);

                DomainBean.DataBean a3 = new DomainBean.DataBean();
                a3.setUrl(AppConfig2.getInstance().getUrl2());
                a3.setId(1);
                a3.setName("线路" + list.size() + "1");
                list.add(a3);
                lineCount = list1.size() + 2;
                int index = 0;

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
            map.put("v", AppConfig2.getVersionName(AppConfig2.getAppContext()));
            SignUtil.genParams(map);

            ApiService apiService = (ApiService) HttpClient.post().url(Host.getApi_OtherSendCode());
            apiService.params(map)
                    .build().execute(new JsonCallback<BaseBean>() {
                        @Override
                        public void onResponse(final BaseBean response) {

                            try {
                                if (response.getCode() == 0) {
                                    LoginActivity.this.toast("发送成功");
                                    new CodeCountDownTimer(60L, 1L, getSendCodeText(LoginActivity.this), "重新发送").start();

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

    public static void refreshLines(LoginActivity activity) {
        activity.setupSwitchRegister();
    }

    public static int setPageIndex(LoginActivity activity, int value) {
        activity.counter = value;
        return value;
    }

    public static int getLoginStep(LoginActivity activity) {
        return activity.lineMode;
    }

    private AbortableFuture<LoginInfo> loginFuture;

    private void onLoginDone() {
        try {
            loginFuture = null;
            DialogMaker.dismissProgressDialog();
        } catch (Exception e) {
            showMethodErrorToast("onLoginDone");

            e.printStackTrace();
        }
    }

    public static int setRetryCount(LoginActivity activity, int value) {
        activity.retryCount2 = value;
        return value;
    }

    private List<DomainBean.DataBean> domainList;


    private void initDomains() {

        try {

            domainList.clear();
            String str1 = DomainCache.getString("mylines");
            String  s1 = "initDomains:--> " + str1 ;

            if (!TextUtils.isEmpty(str1)) {

                domainList = JSON.parseArray(str1, DomainBean.DataBean.class);

            }

            if (domainList == null || domainList.isEmpty()) {
                domainList = new ArrayList<>();
                DomainBean.DataBean a2 = new DomainBean.DataBean();
                a2.setUrl(AppConfig2.getInstance().getUrl1());
                a2.setId(0);
                a2.setName("线路" + domainList.size() + "1");
                domainList.add(a2);

                DomainBean.DataBean a3 = new DomainBean.DataBean();
                a3.setUrl(AppConfig2.getInstance().getUrl2());
                a3.setId(1);
                a3.setName("线路" + domainList.size() + "1");
                domainList.add(a3);

            }
            // start with a randomly picked line
            Random rand = new Random();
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

    public static DomainListAdapter getSessionInfo(LoginActivity activity) {
        return activity.loginTypeSelector;
    }

    public static void reportAvatarError2(LoginActivity activity, String method) {
        activity.showMethodErrorToast(method);
    }

    public static void reportLineError(LoginActivity activity, String value) {
        activity.showMethodErrorToast(value);
    }

    public static ClearableEditTextWithIcon getPasswordEdit(LoginActivity activity) {
        return activity.etPhone;
    }

    public static void reportPopupError(LoginActivity activity, String v) {
        activity.showMethodErrorToast(v);
    }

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

                            showToastMessage(LoginActivity.this, url);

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

    public static ConstraintLayout getTopLayout(LoginActivity activity) {
        return activity.constraintRoot;
    }

    public static LinearLayout getContentLayout(LoginActivity activity) {
        return activity.contentLayout;
    }

    public static boolean isAgreementChecked(LoginActivity activity) {
        return activity.agreementChecked;
    }

    public static void applyLocalLines(LoginActivity activity, DomainBean.DataBean a, Map map2) {
        activity.fetchSecondWayLines(a, map2);
    }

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

    private void updateIconToServer(String url) {
        try {

            Map<String, String> map = new HashMap<>();
            map.put("icon", url);
            map.put("os", "android");
            map.put("v", AppConfig2.getVersionName(AppConfig2.getAppContext()));
            SignUtil.genParams(map);

            ApiService apiService = (ApiService) HttpClient.post().url(Host.getApi_UserEdit());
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

}
