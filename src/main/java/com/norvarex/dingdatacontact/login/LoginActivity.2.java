package com.norvarex.dingdatacontact.login;

import sdk.network.core.core.builder.ApiService;
import sdk.network.core.core.callback.StringCallback;
import sdk.network.core.core.HttpClient;
import sdk.app.core.ui.adapter.DomainListAdapter;
import sdk.app.core.storage.cache.DomainCache;
import sdk.app.core.AppConfig2;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.R;
import com.netease.nim.uikit.AppConfig;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.LoginTypeBean;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.SignUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import org.json.JSONObject;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    private TextView domainTextView;
    private LinearLayout linearLayout;
    private LinearLayout linearLayout1;
    private AppCompatSpinner loginTypeSelector;
    private CheckBox checkBox;
    private ListView  domainListView;

    private View accountLoginView;
    private View inviteCodePanel;
    private ConstraintLayout accountLayout;

    private TextView tv_gaoji;
    public List<DomainBean.DataBean> domains;
    private boolean checkFlag;
    public Handler uiHandler;
    private int lineMode;
    private PopupWindow popupWindow;
    private TextView tvgocomment;
    private List<DomainBean.DataBean> domainList;

    private boolean agreedToTerms;

    /**
     * Builds the popup for choosing a line (base URL); any failure during setup shows a toast
     * naming this method.
     */
    private void initChangeDomainPopup(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The content root is passed only so layout params resolve; with attachToRoot false
            // the view is not added to the window.
            View contentView = inflater.inflate(R.layout.login_changdomain_layout_dialog, (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), false);
            // 设置PopupWindow的布局文件

            setupPopupWindow(contentView);

            domainListView = (ListView) contentView.findViewById(R.id.domain_listview);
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
                        // position comes from the adapter built on domainList, but the row is read
                        // from getDomainList, so both lists must hold the same entries in the same
                        // order.
                        DomainBean.DataBean dataBean= (DomainBean.DataBean) getDomainList(LoginActivity.this).get(position);
                        if(dataBean!=null) {
                            getSessionInfo(LoginActivity.this).setSelectedPosition(position);
                            getSessionInfo(LoginActivity.this).notifyDataSetChanged();
                            // The URL is saved to DomainCache as well as set on Host, so the
                            // chosen line outlives this process.
                            DomainCache.saveBaseUrl(dataBean.getUrl());
                            Host.setBaseUrl(dataBean.getUrl());

                            String message = "选择线路：" + dataBean.getName();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {


                                        // The worker thread only posts what 101; uiHandler reacts
                                        // to that code on its own looper thread.
                                        Message msg = Message.obtain();
                                        msg.what = 101;
                                        uiHandler.sendMessage(msg);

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


            contentView.findViewById(R.id.iv_popup_close).setOnClickListener(v -> onPopupCloseClick(v));
        }catch (Exception e){
            showMethodErrorToast("initChangeDomianPopwind");
            e.printStackTrace();
        }
    }
    /**
     * Static helpers that forward to showMethodErrorToast; the argument is only the label shown.
     */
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
            map.put("v", AppConfig2.encrypt(AppConfig2.getAppVersion()));
            // genParams receives the finished map, so every parameter must be put before this
            // call.
            SignUtil.genParams(map);
            ((ApiService) HttpClient.getInstance().url(Host.getApi_Ismustmobile())).params(map).build().enqueue(new StringCallback() {
                // A failed request changes nothing; the views keep their layout-defined state.
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    getLogTag();
                    String responseLog = "onResponse: " + response;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                         // getJSONObject throws when "data" is missing or not an object; the catch
                         // below then reports it, and no view after this point is changed.
                         JSONObject data = jsonObject.getJSONObject("data");
                        LoginTypeBean loginTypeBean =  JSON.parseObject(data.toString(), LoginTypeBean.class);
                        // An empty key from the server keeps whatever appkey is already cached.
                        if(!TextUtils.isEmpty(loginTypeBean.getNimAppKey())){
                            DomainCache.put("appkey",loginTypeBean.getNimAppKey());
                        }
                        int ismustmobile = loginTypeBean.getIsmustmobile();
                        // Each switch counts as on only when the server sends exactly 1; any other
                        // value turns it off.
                        setRetryCount2(LoginActivity.this,loginTypeBean.getIsinvitecode());
                        setRememberPwdChecked(LoginActivity.this,loginTypeBean.getIsweixinlogin() == 1);
                        setWxLoginInProgress(LoginActivity.this,loginTypeBean.getIssecret() == 1);
                        setCanRegister(LoginActivity.this,loginTypeBean.getIsavatar() == 1);
                        if(loginTypeBean.getLogininfo()!=null&&!TextUtils.isEmpty(loginTypeBean.getLogininfo()))
                        setDeviceToken(LoginActivity.this,loginTypeBean.getLogininfo());
                        // These visibilities read the flags set just above, so the setters must
                        // run first.
                        getAvatarView(LoginActivity.this).setVisibility(isCanLogin(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        getBottomPanel(LoginActivity.this).setVisibility(isAgreementChecked(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        if(isAgreementChecked(LoginActivity.this)){
                            invokeLoginCheck(LoginActivity.this);
                        }
                        getLogoPanel(LoginActivity.this).setVisibility(isAgreementChecked(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        getNoticeView(LoginActivity.this).setVisibility(isAgreementChecked(LoginActivity.this) ? View.VISIBLE : View.GONE);
                        // 根据登录开关设置
                        AppConfig.LIMIT_SPEAK = loginTypeBean.getIsspeakingtime() == 1;
                        getLogTag();
                        String mobileLog = "========" + ismustmobile+"=======";
                        // Only 1 and 0 are handled; any other ismustmobile value leaves the hint
                        // and dialog layout as they were.
                        if (ismustmobile == 1) {
                            getMobileEdit(LoginActivity.this).setHint("请输入手机号");
                            getDialogLayout(LoginActivity.this).setVisibility(View.VISIBLE);
                        } else if(ismustmobile == 0){
                            getLogTag();
                            String hintLog = "========" +  AppConfig2.getConfig().isUserphoneHint()+"=======";
                        if(AppConfig2.getConfig().isUserphoneHint())
                            getMobileEdit(LoginActivity.this).setHint("请输入手机号");
                        else
                            getMobileEdit(LoginActivity.this).setHint("请输入账号");

                            getDialogLayout(LoginActivity.this).setVisibility(View.GONE);
                        }

                        // Anything other than 1 hides the top layout.
                        if(getRetryCount2(LoginActivity.this)==1) {
                            getTopLayout(LoginActivity.this).setVisibility(View.VISIBLE);
                             }
                           else
                            getTopLayout(LoginActivity.this).setVisibility(View.GONE);

                        // The channel layout is only ever shown here, never hidden, so a later
                        // false response leaves it visible.
                        if(isRememberPwdChecked(LoginActivity.this)) {
                            getChannelLayout(LoginActivity.this).setVisibility(View.VISIBLE);
                        }

                        getLogTag();
                    } catch (Exception e) {
                        reportWxError(LoginActivity.this, "onResponsegetLoginType");
                        e.printStackTrace();
                        getLogTag();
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
     * Switches to the invite-code panel, hides the account login view, and relabels the link as
     * registration.
     */
    private void setupSwitchLogin() {
        try{

        linearLayout.setVisibility(View.GONE);
        linearLayout1.setVisibility(View.VISIBLE);
        inviteCodePanel.setVisibility(View.VISIBLE);
        accountLoginView.setVisibility(View.GONE);
        tv_gaoji.setText("去注册");
        }catch (Exception e){
            showMethodErrorToast("setupSwitchLogin");
            e.printStackTrace();
        }

    }


    /**
     * Copies a file in 1024-byte chunks. An existing target is overwritten, and on failure a
     * partial target may remain, with the caller never told.
     */
    private void copyFile(File sourceFile, File targetFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; with a 1024-byte buffer it
            // never returns 0.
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

}
