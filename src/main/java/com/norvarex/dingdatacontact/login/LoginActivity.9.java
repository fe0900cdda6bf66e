package com.norvarex.dingdatacontact.login;

import core.net.http.client.builder.ApiService;
import core.net.http.client.callback.StringCallback;
import core.net.http.client.HttpUtil;
import core.media.image.HttpClientUtil;
import core.config.app.AppConfig2;
import core.config.app.store.cache.DomainCache;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.WalletQuestionBean;
import com.norvarex.dingdatacontact.R;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.widget.CircleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    public List<WalletQuestionBean.Question> questionList;
    private String filePath;
    private LinearLayout inputPanel;
    private CircleView avatarView;
    private TextView registerSwitchText;
    private EditText passwordEdit;
    private ClearableEditTextWithIcon accountEdit;
    private ClearableEditTextWithIcon clearableAccountInput;
    private boolean agreementChecked;
    private ClearableEditTextWithIcon accountInput;
    private View accountLoginView;
    private EditText accountInput2;
    private File avatarFile;
    private View birthdayRow;
    private ConstraintLayout dialogLayout;
    private LinearLayout accountLayout;
    private TextView birthdayText2;
    private TextView statusText;
    private boolean registerAvailable;
    private int requestCode = 1020;
    private boolean agreeChecked;
    private boolean busyFlag;
    private boolean cancelFlag;
    private final String[] permissions;
    public int lineIndex;
    public int lineCount;
    private int retryCount2;
    private int bestLineIndex;
    private int counter;
    public List<DomainBean.DataBean> domains;
    private int lineMode;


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

    public static void reportMethodError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    /**
     * 检查注册内容合法性
     *
     * @return
     */
    private boolean checkRegisterContentValid() {
        try {

            if (!agreeChecked) {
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
            String nick = accountInput.getText().toString().trim();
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

    public static void reportRequestError(LoginActivity activity, String s) {
        activity.showMethodErrorToast(s);
    }

    public static void startFetchDomains(LoginActivity activity, DomainBean.DataBean bean, int i) {
        activity.fetchDomainsFromNet(bean, i);
    }

    /**
     * 切换到注册模式响应
     */
    private void setupSwitchRegister() {
        try {
            accountLayout.setVisibility(View.GONE);
            inputPanel.setVisibility(View.VISIBLE);
            birthdayRow.setVisibility(View.GONE);
            accountLoginView.setVisibility(View.VISIBLE);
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
            params.put("v", AppConfig2.encodeVersion(AppConfig2.getVersion()));
            SignUtil.genParams(params);
            ((ApiService) HttpUtil.getApiService()
                    .url(Host.getApi_UserCanRegister()))
                    .params(params)
                    .execute()
                    .enqueue(new StringCallback() {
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

    public static boolean setAgreementChecked(LoginActivity activity, boolean z) {
        activity.agreementChecked = z;
        return z;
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

    public static void notifyLoginDone(LoginActivity activity) {
        activity.onLoginDone();
    }

    // 读取图片的路径
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK && requestCode == this.requestCode) {
                filePath = data.getStringExtra("file_path");
                HttpClientUtil.with(this).load(filePath).into(avatarView);
                avatarFile = new File(filePath);
            }
        } catch (Exception e) {
            showMethodErrorToast("onActivityResult");
            e.printStackTrace();
        }
    }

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
                                getSearchEditText(LoginActivity.this).setText(q.question);
                            } catch (Exception e) {
                                reportClickError(LoginActivity.this, "onClicklogin");
                                e.printStackTrace();
                            }

                        }
                    });
                }
                dialog.show();
            } else if (i == R.id.register_head) {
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
                LimitedDatePickerDialog datePickerDialog = new LimitedDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            setRetryCount(LoginActivity.this, year);
                            setCountdown(LoginActivity.this, month);
                            setPageIndex(LoginActivity.this, dayOfMonth);
                            setAccountName(LoginActivity.this, TimeUtil.getFormatDatetime(getRetryCount(LoginActivity.this), getCountdown(LoginActivity.this), getStepIndex(LoginActivity.this)));
                            getTitleText(LoginActivity.this).setText(getSavedAccount2(LoginActivity.this));
                        } catch (Exception e) {
                            toastAvatarError(LoginActivity.this, "onDateSet");
                            e.printStackTrace();
                        }

                    }
                }, retryCount2, bestLineIndex, counter);

                datePickerDialog.show();
            } else if (i == R.id.login_bottom_changedemon) {
                initDomains();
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
            String rbPwdStr = DomainCache.get("rbPwd");
            if (TextUtils.isEmpty(rbPwdStr) || "{}".equals(rbPwdStr)) {//没有记住的账号时使用空数组
                rbPwdStr = "[]";
            }
            try {
                JSONArray rbPwd = new JSONArray(rbPwdStr);
                if (rbPwd.length() > 0) {
                    JSONObject lastRbPwd = rbPwd.getJSONObject(rbPwd.length() - 1);//取最后一个
                    accountInput2.setText(lastRbPwd.getString("account"));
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

            String oldCache = DomainCache.get("mylines");
            if (!TextUtils.isEmpty(oldCache)) {
                domains = JSON.parseArray(oldCache, DomainBean.DataBean.class);
            } else {
                domains = new ArrayList<>();
            }
            DomainBean.DataBean db = new DomainBean.DataBean();
            db.setUrl(AppConfig2.getConfig().getUrl1());
            db.setId(0);
            db.setName("线路" + domains.size() + "1");
            domains.add(db);
            DomainBean.DataBean db2 = new DomainBean.DataBean();
            db2.setUrl(AppConfig2.getConfig().getUrl2());
            db2.setId(1);
            db2.setName("线路" + domains.size() + "1");
            domains.add(db2);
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

}
