package com.norvarex.dingdatacontact.login;

import YxaasF3sIs4nGAh3PmV5.UfTuxiAQKK2SEQacZuE8.Vi2xQTBbXqSAUfGSLbRk.Vi2xQTBbXqSAUfGSLbRk.YxaasF3sIs4nGAh3PmV5.u696fu9a03u5be9u52ea;
import YxaasF3sIs4nGAh3PmV5.UfTuxiAQKK2SEQacZuE8.Vi2xQTBbXqSAUfGSLbRk.Vi2xQTBbXqSAUfGSLbRk.u53b3u5bc7u5b59;
import app.core.common.data.cache.DomainCache;
import app.core.common.AppConfig2;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.LoginBean;
import com.norvarex.dingdatacontact.Entity.WalletQuestionBean;
import com.norvarex.dingdatacontact.LogoutService;
import com.google.gson.Gson;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.business.preference.UIkitUserPreferences;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.rest.entity.BaseBean;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Login screen that probes server lines, picks one and signs in. Every step catches its own
 * exceptions and reports them by method name, so one failure never leaves the activity mid-flow.
 */
public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {
    private final int LOGIN_TYPE_CODE;
    private final int LOGIN_TYPE_PASSWORD;

    private boolean channelVisible;
    private boolean agreementChecked;

    private ConstraintLayout layoutRoot;
    private ClearableEditTextWithIcon accountInput;
    private ConstraintLayout accountInputLayout;
    private TextView forgetPwdTip;
    private ConstraintLayout channelLayout;
    private TextView channelLabel;
    private View accountLoginView;
    private ConstraintLayout logoPanel;
    private ListView domainListView;
    private TextView bottomChangeDemon;
    private String accountName;
    private boolean wxLoginInProgress;
    private String accountText;

    public List<DomainBean.DataBean> bestLines;
    public List<DomainBean.DataBean> checkedLines;
    public List<WalletQuestionBean.Question> questionList;
    private ConstraintLayout forgetAnswerLayout;

    private String avatarUrl;
    private int retryCount;
    private int bestLineIndex;
    private int retryCount2;
    private TextView birthdayText;
    private int counter;

    public Handler uiHandler;
    public int lineCount;
    public int failedChecks;

    /**
     * 检测线路是否可用，不可用时跳转到线路设置页
     */
    private void checkLine(final DomainBean.DataBean oneBean, int index) {
        try {
            showProgressDialog();
            Map<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getAppContext()));
            // Runs after os and v are put so it sees the final parameter set. Any new field must
            // be added above this call.
            SignUtil.genParams(params);


            ((u696fu9a03u5be9u52ea) u53b3u5bc7u5b59.州軿痤閫揁()
                    .魔胘丶(oneBean.getUrl() + "/api")).厳寇孙(params)
                    .翞涠鷽腠灦蹾鐼鏯覱寖().舿鞪麓讃噴猵臹占泱誈鰟覚(new JsonCallback<BaseBean>() {
                // A failed probe sends the user to the line settings screen instead of retrying,
                // so checkLine never loops on a dead line.
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                        ToastHelper.showToast(getApplication(), "当前线路不可用");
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
                        // selectLine only runs after the probe answers, so an unreachable line is
                        // never chosen here.
                        selectLine(LoginActivity.this, oneBean, index);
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

    /**
     * Static accessors like this one let code outside the class reach private views and fields.
     */
    public static ConstraintLayout getLogoPanel(LoginActivity loginActivity) {
        return loginActivity.logoPanel;
    }


    @Deprecated
    private void getFirstWayToLines(DomainBean.DataBean domain, Map<String, String> data) {
        try {
            ((u696fu9a03u5be9u52ea) u53b3u5bc7u5b59.州軿痤閫揁()
                    .魔胘丶(Host.getApi_GetDomainsUrl(domain.getUrl()))).厳寇孙(data)
                    .翞涠鷽腠灦蹾鐼鏯覱寖().舿鞪麓讃噴猵臹占泱誈鰟覚(new JsonCallback<DomainBean>() {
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
                                String logLine = "initDomains: Line1 -> " + urls.toString();
                                boolean isDefaultLineExist = false;
                                for (int i = 0; i < urls.size(); i++) {
                                    DomainBean.DataBean dataBean = new DomainBean.DataBean();
                                    dataBean.setId(i);
                                    dataBean.setName("线路" + (domainList.size() + 1));

                                    String url1 = AppConfig2.getHostConfig().getUrl1();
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
                                dataBean1.setUrl(AppConfig2.getHostConfig().getUrl1());
                                dataBean1.setId(0);
                                // Names here are provisional; the renumbering loop below
                                // overwrites every name and id.
                                dataBean1.setName("线路" + domainList.size() + "1");
                                domainList.add(dataBean1);

                                DomainBean.DataBean dataBean2 = new DomainBean.DataBean();
                                dataBean2.setUrl(AppConfig2.getHostConfig().getUrl2());
                                dataBean2.setId(1);
                                dataBean2.setName("线路" + domainList.size() + "1");
                                domainList.add(dataBean2);

                                // Counts the server lines plus the two configured hosts only. The
                                // default line and duplicates are not reflected. Three server urls
                                // give 5, however many remain after removing duplicates.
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
                                // Renumbers what survives so names and ids run 1..n in list order,
                                // e.g. "线路1", "线路2".
                                for (String key : domainMap.keySet()) {
                                    DomainBean.DataBean entry = domainMap.get(key);
                                    i++;
                                    entry.setName("线路" + i);
                                    entry.setId(i);
                                    getDomainList(LoginActivity.this).add(entry);
                                }

                                // Runs only after the merged list has been appended, so it sees
                                // the full set.
                                applyLocalLines(LoginActivity.this, domain, data);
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
     * Persists the account and token through DomainCache. A failure only shows a toast; nothing is
     * rolled back.
     */
    private void saveLoginInfo(final String account, final String token) {
        try {
            DomainCache.reportUploadError(account);
            DomainCache.setSavedPassword(token);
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
     * Times one line's round trip and records it in checkedLines. Only lines that answer also go
     * into bestLines.
     */
    private void checkLineBest(DomainBean.DataBean oneBean) {
        try {
            // Captured before the request is queued, so the measured time includes queueing as
            // well as the network round trip.
            long start = System.currentTimeMillis();
            u53b3u5bc7u5b59.州軿痤閫揁()
                    .魔胘丶(oneBean.getUrl() + "/api")
                    .翞涠鷽腠灦蹾鐼鏯覱寖().舿鞪麓讃噴猵臹占泱誈鰟覚(new JsonCallback<BaseBean>() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        super.onError(call, e, id);
                        // Integer.MAX_VALUE as the time marks a failed line, far above any
                        // measured duration. The line still counts as checked, so refreshDomains
                        // sees every probe finish.
                        oneBean.setExeTime(2147483647L);
                        checkedLines.add(oneBean);
                        // Counts failures separately; a failed line is never added to bestLines.
                        failedChecks++;
                        refreshDomains(LoginActivity.this);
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
                        refreshDomains(LoginActivity.this);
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

    public static void refreshState(LoginActivity loginActivity) {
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

    /**
     * Setters like this return the value they store, so a caller can assign and use it in one
     * expression.
     */
    public static boolean setWxLoginInProgress(LoginActivity loginActivity, boolean value) {
        loginActivity.wxLoginInProgress = value;
        return value;
    }

    /**
     * Logs in with the stored WeChat account and an empty password through a plain OkHttp form
     * post.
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
                        // The response is handled on the handler's thread so the UI and preference
                        // updates below run there.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An OkHttp body can be read only once, so the string is kept
                                    // and parsed from this copy.
                                    String body = response.body().string();
                                    LoginBean loginBean = new Gson().fromJson(body, LoginBean.class);
                                    // This message is checked before the code field and ends the
                                    // flow with an empty message, so no IM login happens.
                                    if (loginBean.getMsg().equals("openid_nothingness")) {
                                        showMessage(LoginActivity.this, "");
                                        return;
                                    }
                                    if (loginBean.getCode() == 0 && loginBean.getData() != null) {
                                        // Only issup equal to 1 grants the flag; any other value
                                        // clears it.
                                        LogoutService.isSuperUser = loginBean.getData().issup == 1;
                                        UIkitUserPreferences.saveToken(loginBean.getData().token);
                                        DomainCache.setAccount(loginBean.getData().account);
                                        DomainCache.setFriendCover(loginBean.getData().friendcover);
                                        // The icon download only starts when a saved account
                                        // exists; an empty one skips it.
                                        if (!TextUtils.isEmpty(getSavedAccount(LoginActivity.this))) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        runIconDownload(LoginActivity.this,
                                                                getSavedAccount(LoginActivity.this));
                                                    } catch (Exception e) {
                                                        reportAvatarError(LoginActivity.this, "runloginWithWxAvatar");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).run();
                                        }
                                        // The numeric id is turned into a string for the IM login
                                        // call.
                                        loginIM(loginBean.getData().id + "", loginBean.getData().nimtoken);
                                    } else {
                                        // Any nonzero code, or a missing data block, shows the
                                        // server's message and stops here.
                                        toast(loginBean.getMsg());
                                    }
                                } catch (Exception e) {
                                    reportLoginError2(LoginActivity.this, "runloginWithWx");
                                    String errorMsg = e.toString();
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

    public static String setAccountName(LoginActivity loginActivity, String value) {
        loginActivity.accountName = value;
        return value;
    }

    public static TextView getChannelLabel(LoginActivity loginActivity) {
        return loginActivity.channelLabel;
    }

    private void showChannel(boolean visible) {
        try {
            // Does nothing unless channelVisible is set. When hiding, INVISIBLE keeps the channel
            // area's space in the layout.
            if (channelVisible) {
                channelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        } catch (Exception e) {
            showMethodErrorToast("showChannel");
            e.printStackTrace();
        }
    }

    /**
     * Stores into accountText, whatever the method name says.
     */
    public static String setDeviceToken(LoginActivity loginActivity, String value) {
        loginActivity.accountText = value;
        return value;
    }


    public static void reportAvatarError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    public static void reportLoginError(LoginActivity loginActivity, String methodName) {
        loginActivity.showMethodErrorToast(methodName);
    }

    /**
     * Returns the account input layout.
     */
    public static ConstraintLayout getBottomPanel(LoginActivity loginActivity) {
        return loginActivity.accountInputLayout;
    }

}
