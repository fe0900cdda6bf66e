package com.norvarex.dingdatacontact.login;

import vendor.net.core.core.callback.StringCallback;
import vendor.net.core.core.HttpClient;
import vendor.app.core.AppConfig2;
import vendor.app.core.util.IMKit;
import vendor.app.core.util.storage.DomainCache;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.alibaba.fastjson.JSON;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.UrlsData;
import com.norvarex.dingdatacontact.R;
import com.norvarex.dingdatacontact.main.activity.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import org.json.JSONObject;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {
    private int requestCode = 1020;
    public int failedChecks = 0;
    private boolean agreementChecked;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final String KICK_OUT_KEY = "KICK_OUT";
    private EditText passwordEdit;
    private EditText accountInput2;
    private String accountName;
    private AbortableFuture<LoginInfo> loginFuture;
    private boolean channelVisible;
    private TextView channelLabel;
    public Handler uiHandler;
    public int lineIndex;
    public String ipAddress;
    private final int LOGIN_TYPE_PASSWORD;
    public List<DomainBean.DataBean> domains;
    public List<DomainBean.DataBean> checkedLines;
    public List<DomainBean.DataBean> bestLines;
    private final String[] permissions;
    @Override
    public boolean displayHomeAsUpEnabled() {
        // No up/home button on the login screen.
        return false;
    }

    /**
     * Logs in to NIM with the given account. On success it stores the account, opens the main
     * screen and closes this one.
     */
    public void loginIM(final String account, final String password) {
        try {
            String s1Key = "";
            // When the config or its key is null, an empty default is passed on and a toast warns
            // the user.
            if (AppConfig2.getConfig()!=null && AppConfig2.getConfig().getS1_key() != null) {
                 s1Key  = AppConfig2.getConfig().getS1_key();
            }else {
                toast("getS1_key为null1，可能影响应用体验");
            }
            // The appkey is read from DomainCache, with s1Key used as the fallback value.
            loginFuture = NimUIKit.login(new LoginInfo(account, password, DomainCache.getValue("appkey",s1Key)), new RequestCallback<LoginInfo>() {

                @Override
                public void onSuccess(LoginInfo param) {
                    try {
                        AbsNimLog.i(LoginActivity.getLogTag(), "login success");
                        LoginActivity.dismissLoginDialog(LoginActivity.this);

                        AppConfig2.setAccount(account);
                        LoginActivity.fillAccount(LoginActivity.this,account,password);
                        refreshLoginState(LoginActivity.this);
                        new IMKit().start();
                        MainActivity.launch(LoginActivity.this, null); // 启动主页
                        // finish() runs last. If any earlier step throws, the error is reported
                        // and this screen stays open.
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

                        String tip = LoginActivity.getLogTag();
                        tip += "onFailed: " + code;
                        // 302 and 404 show the generic failure text; other codes are shown as
                        // numbers.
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
     * urls and passes every remaining line to selectDomain.
     */
    public void handleNoDomainsQuick() {
        try {
            showProgressDialog("正在选择线路");
            Bmob.resetDomain(AppConfig2.getConfig().getBmobUrl());
            Bmob.initialize(this, "YOUR_BMOB_APP_ID");

            BmobQuery<UrlsData> query = new BmobQuery<>();
            query.addWhereEqualTo("name", getApplication().getString(R.string.app_name));
            query.findObjects(new FindListener<UrlsData>() {
                @Override
                public void done(final List<UrlsData> list, BmobException e) {
                    try {
                        // Hidden first, so the progress dialog closes whichever branch follows.
                        hideProgressDialog();
                        if (e == null) {
                            // An empty result and a query error both end in
                            // fallbackToDefaultDomain.
                            if (list.size() > 0) {
                                // Only the first matching row is used.
                                UrlsData bmobLineResponse = list.get(0);
                                getLogTag();
                                String doneMessage = "done: " + bmobLineResponse.getName();
                                List<String> urls = new ArrayList<>();
                                // Up to five urls; null or empty slots are skipped.
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl1())) urls.add(bmobLineResponse.getUrl1());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl2())) urls.add(bmobLineResponse.getUrl2());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl3())) urls.add(bmobLineResponse.getUrl3());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl4())) urls.add(bmobLineResponse.getUrl4());
                                if (!TextUtils.isEmpty(bmobLineResponse.getUrl5())) urls.add(bmobLineResponse.getUrl5());

                                domains.clear();
                                String mylines = DomainCache.getString("mylines");
                                String initMessage = "initDomains: " + mylines;
                                if (!TextUtils.isEmpty(mylines)) {
                                    // Cached lines go in before fetched ones. Invalid JSON here
                                    // throws into the catch below, and no line is passed to
                                    // selectDomain.
                                    List<DomainBean.DataBean> beanList = JSON.parseArray(mylines, DomainBean.DataBean.class);
                                    domains.addAll(beanList);
                                }
                                for (int i = 0; i < urls.size(); i++) {
                                    DomainBean.DataBean dataBean = new DomainBean.DataBean();
                                    dataBean.setUrl(urls.get(i));
                                    dataBean.setId(i);
                                    // Numbering continues after the cached lines. With 2 cached
                                    // lines, the first fetched url is named "线路3". The id, though,
                                    // is the url's 0-based position among the fetched urls.
                                    dataBean.setName("线路"+(domains.size()+1));
                                    domains.add(dataBean);
                                }

                                // drop lines with a duplicate url, keeping the first one
                                LinkedHashMap<String, DomainBean.DataBean> hashMap = new LinkedHashMap<>();
                                // Key order follows the first time a url appears, but put()
                                // replaces the value, so each kept url maps to the last bean that
                                // had it.
                                for (DomainBean.DataBean data :  domains) {
                                    hashMap.put(data.url, data);
                                }
                                domains.clear();

                                for (String string : hashMap.keySet()) {
                                    domains.add(hashMap.get(string));
                                }
                                // The lists and failure count are cleared before the loop, so this
                                // round starts empty and at zero.
                                checkedLines.clear();
                                bestLines.clear();
                                failedChecks = 0;
                                for (int i = 0; i < domains.size()  ; i++) {
                                    selectDomain(LoginActivity.this, domains.get(i));
                                }
                            } else {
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
     * Sets ipAddress from the "query" field of the ip-api.com reply, retrying on network errors.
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
                                if (lineIndex < 10) {
                                    fetchIpAddress();
                                }
                                lineIndex++;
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
                                // Any parse failure leaves ipAddress empty rather than holding an
                                // earlier value.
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
     * Date picker that keeps the year within minYear..maxYear (1900..2015 unless changed). When
     * the year leaves that range, it reverts to the last accepted date.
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
                // Out of range: go back to the last accepted day and month. If the dialog was
                // opened on a year outside the range, that year is clamped first. For example,
                // opened on 2020 and scrolled to 2021, it shows 2015 with the stored month and
                // day.
                if (year < minYear || year > maxYear) {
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
                    // month is the 0-based DatePicker month, stored as is for the next revert.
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
                // The requested title is ignored; this fixed text is always used.
                super.setTitle("生 日");
            }catch (Exception e){
                reportSetTitleError(LoginActivity.this,"setTitle");
                e.printStackTrace();
            }
        }
        /**
         * No check that min stays at or below max. The new bound applies from the next date
         * change; the date already shown is not re-checked.
         */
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

    public void setBackgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Alpha applies to the whole window: 1 is opaque, 0 fully transparent.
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
        // Returning false leaves every key event to the default handling.
        return false;
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause, since T is
     * inferred as an unchecked type at the call. It never returns; the return type only allows
     * "throw rethrow$(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
