/*
 * Builds and drives the profile tab's list: a flat list of ProfileItem rows (spacers, dividers and
 * tappable entries) is refilled in place by buildItems and shown through a ProfileAdapter that
 * holds that same list. onActivityCreated runs setup in a fixed order: it asks for the ID-card
 * auth status, builds the rows and adapter, registers the push-config observer and the refresh
 * broadcast receiver, then starts the sign, user or invite and must-mobile requests. Each callback
 * updates shared fields (signItem, idcardAuthItem, profileItem, idcardAuthed, inviteData,
 * mustMobile), rebuilds the rows where needed and notifies the adapter. A tap is resolved by its
 * position in items and then by the row id to the screen it opens. Nearly every step catches its
 * own exceptions and reports them through showMethodErrorToast, with a tag naming the step.
 */
package com.norvarex.dingdatacontact.main.fragment;

import core.net.http.client.HttpClient;
import common.app.core.ui.sign.SignStateManager;
import common.app.core.ui.adapter.ProfileAdapter;
import common.app.core.ui.model.ProfileItem;
import core.app.base.AppConfig2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norvarex.dingdatacontact.AppConstant;
import com.norvarex.dingdatacontact.Entity.BalanceBean;
import com.norvarex.dingdatacontact.Entity.IdcardAuthBean;
import com.norvarex.dingdatacontact.Entity.InviteDetailBean;
import com.norvarex.dingdatacontact.Entity.IsSignBean;
import com.norvarex.dingdatacontact.Entity.UserIndexBean;
import com.norvarex.dingdatacontact.R;
import com.norvarex.dingdatacontact.contact.activity.UserProfileSettingActivity;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.IsmustmobileBean;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.rest.entity.BaseBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements the adapter's switch callback so that a toggled switch writes its state straight back
 * into the row model.
 */
public class ProfileSubFragment extends TFragment implements ProfileAdapter.OnSwitchChangeListener {
    /**
     * Broadcast action handled by refreshReceiver: it clears the sign row's subtitle and highlight
     * and resets SignStateManager's state to 0.
     */
    public static final String ACTION_REFRESH_GLOBAL_SIGN = "MSG_REFRESH_GLOBAL_SIGN";
    /**
     * Broadcast action handled by refreshReceiver: it reruns loadData, which refetches sign and
     * user or invite data.
     */
    public static final String ACTION_REFRESH_PAGE = "MSG_REFRESH_PAGE";
    /**
     * Row ids that handleItemClick switches on; each value must stay distinct so that a tap
     * reaches exactly one screen.
     */
    private static final int ITEM_ABOUT = 6;
    private static final int ITEM_FEEDBACK = 16;
    private static final int ITEM_IDCARD_AUTH = 31;
    private static final int ITEM_IDCARD_AUTH2 = 32;
    private static final int ITEM_MY_GROUP = 33;
    private static final int ITEM_PROFILE = 1;
    private static final int ITEM_PROTOCOL = 7;
    private static final int ITEM_SECURITY = 24;
    private static final int ITEM_SETTINGS = 25;
    private static final int ITEM_SIGN = 30;
    private static final int ITEM_WALLET = 22;
    /**
     * Filled by loadData's invite callback, only under one app name, and passed as the
     * "inviteBean" extra to the team screen; null until that response succeeds.
     */
    private InviteDetailBean.Data inviteData;
    /**
     * Created once and reused by every rebuild, so the "已通过" subtitle set in initData stays on it;
     * that subtitle is only applied if the row already exists when the auth response arrives.
     */
    private ProfileItem idcardAuthItem;
    /**
     * Set to true when the auth status is 1 and never set back to false here; while true, taps on
     * either ID-card row open nothing.
     */
    private boolean idcardAuthed = false;
    /**
     * The one list the adapter holds: buildItems clears and refills it in place, so the field must
     * never be reassigned, and the adapter needs notifyDataSetChanged after each rebuild.
     */
    private List<ProfileItem> items = new ArrayList<>();
    /**
     * Holds the server's must-mobile flag; stays 0 until loadMustMobile gets a response with data.
     */
    private int mustMobile;
    private ProfileItem profileItem;
    public ProfileAdapter adapter;
    public ListView listView;


    /**
     * Subscribed and unsubscribed through registerObservers; on each multiport push-config
     * notification it shows the new value in a short toast.
     */
    public Observer<Boolean> multiportPushObserver = isOpen -> {
        try {
            Toast.makeText(getActivity(), "收到multiport push config：" + isOpen, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            showMethodErrorToast("onEventpushConfigObserver");
            e.printStackTrace();
        }
    };


    /**
     * Registered on the host activity in onActivityCreated and removed in onDestroy; onReceive
     * runs on the main thread, so it may touch the adapter directly.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if (ACTION_REFRESH_GLOBAL_SIGN.equals(action)) {
                    // signItem is null when the sign row was never built, for example with
                    // SHOW_SIGN off; the adapter is refreshed and the state reset anyway.
                    if (signItem != null) {
                        signItem.setSubtitle("");
                        signItem.setHighlighted(false);
                    }
                    adapter.notifyDataSetChanged();
                    SignStateManager.getInstance().setState(0);
                } else if (ACTION_REFRESH_PAGE.equals(action)) {
                    // A full reload: the callbacks rebuild the rows themselves, so nothing is
                    // redrawn here.
                    loadData();
                }
            } catch (Exception e) {
                showMethodErrorToast("onReceiveProfileSub");
                e.printStackTrace();
            }
        }
    };
    private ProfileItem signItem;

    /**
     * One flag turns the subscription on or off, so the same observer instance must be passed for
     * both calls: true from onActivityCreated and false from onDestroy.
     */
    private void registerObservers(boolean register) {
        try {
            NIMClient.getService(SettingsServiceObserver.class).observeMultiportPushConfigNotify(this.multiportPushObserver, register);

        } catch (Exception e) {
            showMethodErrorToast("registerObserversProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Only inflates the layout. Views are looked up later in initUI, after onActivityCreated runs.
     * On failure it returns null, and the fragment has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return inflater.inflate(R.layout.fragment_profile_sub, container, false);
        } catch (Exception e) {
            showMethodErrorToast("onCreateViewProfileSub");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The order matters: initUI creates the rows, listView and adapter that the callbacks of
     * initData and loadData write to, and loadData's success paths rebuild rows that must already
     * hold the persistent items.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            initData();
            initUI();
            registerObservers(true);
            registerRefreshReceiver();
            loadData();
            loadMustMobile();
        } catch (Exception e) {
            showMethodErrorToast("onActivityCreatedProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Asks the ID-card auth endpoint for the user's status. Status 1 marks the user as authed and
     * tags the ID-card row "已通过". Any other status, a null body or null data leaves both
     * unchanged. In every case that reaches onResponse, the rows are rebuilt and the adapter
     * refreshed.
     */
    private void initData() {
        try {
            Map<String, String> parames = new HashMap<>();
            parames.put("os", "android");
            parames.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            // Called once every request field is in the map, just before the map is sent.
            SignUtil.genParams(parames);
            HttpClient.post().url(Host.getApi_userIdcardAuthView()).params(parames).build().execute(new JsonCallback<IdcardAuthBean>() {
                public void onError(Call call, Exception e, int id) {
                    try {
                        // Only JsonCallback's own error handling runs; idcardAuthed and the rows
                        // stay as they were.
                        super.onError(call, e, id);
                    } catch (Exception e2) {
                        showMethodErrorToast("onErrorinitDataProfileSub");
                        e2.printStackTrace();
                    }
                }

                public void onResponse(IdcardAuthBean response) {
                    try {
                        IdcardAuthBean.IdcarAuthInfo authInfo;
                        if (response != null) {
                            authInfo = response.data;
                            if (authInfo != null) {
                                if (authInfo.status == 1) {
                                    idcardAuthed = true;
                                    if (idcardAuthItem != null) {
                                        idcardAuthItem.setSubtitle("已通过");
                                    }
                                }
                            }
                        }
                        // The rebuild reuses idcardAuthItem, so the subtitle set above stays on
                        // the row.
                        buildItems(true);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        showMethodErrorToast("onResponseinitDataProfileSub");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("initDataProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Clears items and refills it in display order. The optional rows depend on AppConstant flags,
     * the app_name string and the cached user's VIP state. For example, with every flag on, an app
     * name matching neither special name and no cached user, the list is: spacer, profile,
     * divider, wallet, spacer, ID card, spacer, sign, divider, security, spacer, feedback, spacer,
     * protocol, divider, settings, divider.
     */
    private void buildItems(boolean isClean) {
        try {
            this.items.clear();
            this.items.add(ProfileItem.createSpacer());
            // Created only once so the user set in loadData's callback is kept on later rebuilds.
            if (this.profileItem == null) {
                this.profileItem = new ProfileItem(ITEM_PROFILE, 3);
            }
            this.items.add(this.profileItem);
            this.items.add(ProfileItem.createDivider());
            // The wallet row needs SHOW_WALLET on and is hidden for one specific app name.
            if (AppConstant.SHOW_WALLET && !getString(R.string.app_name).equals("演示家")) {
                this.items.add(new ProfileItem(ITEM_WALLET, "我的钱包", 0, R.drawable.setting_wallt));
                this.items.add(ProfileItem.createSpacer());
            }
            // The ID-card row is created once, so its id is fixed at first build and decides
            // which auth screen handleItemClick opens.
            if (getString(R.string.app_name).equals("样例宝")) {
                if (this.idcardAuthItem == null) {
                    this.idcardAuthItem = new ProfileItem(ITEM_IDCARD_AUTH2, "实名认证", 0, R.drawable.icon_setting_idcard);
                }
                this.items.add(this.idcardAuthItem);
                this.items.add(ProfileItem.createSpacer());
            } else if (AppConstant.SHOW_IDCARD_AUTH && !getString(R.string.app_name).equals("演示家")) {
                if (this.idcardAuthItem == null) {
                    this.idcardAuthItem = new ProfileItem(ITEM_IDCARD_AUTH, "实名认证", 0, R.drawable.icon_setting_idcard);
                }
                this.items.add(this.idcardAuthItem);
                this.items.add(ProfileItem.createSpacer());
            }
            // The team row is only added under the app name for which loadData fetches inviteData.
            if (getString(R.string.app_name).equals("样例宝")) {
                this.items.add(new ProfileItem(ITEM_MY_GROUP, "我的团队", 0, R.drawable.icon_my_group));
                this.items.add(ProfileItem.createSpacer());
            }
            // The sign row object persists across rebuilds, so the reward subtitle and highlight
            // set in loadData, and their clearing by refreshReceiver, stay on it.
            if (AppConstant.SHOW_SIGN && !getString(R.string.app_name).equals("演示家")) {
                if (this.signItem == null) {
                    this.signItem = new ProfileItem(ITEM_SIGN, "签到", 0, R.drawable.setting_tak);
                }
                this.items.add(this.signItem);
                this.items.add(ProfileItem.createDivider());
            }
            // The security row is shown when no user is cached or the cached user's VIP state is
            // 0. Once loadData stores a user with another VIP state, the next rebuild drops the
            // row.
            if (AppConfig2.getUser() == null || AppConfig2.getUser().getVipState() == 0) {
                items.add(new ProfileItem(ITEM_SECURITY, getString(R.string.security_and_privacy), 0, R.drawable.setting_seurity));
            }
            // Both of these blocks test the same app name, and each adds a spacer before its own
            // row.
            if (!getString(R.string.app_name).equals("演示家")) {
                this.items.add(ProfileItem.createSpacer());
                this.items.add(new ProfileItem(ITEM_FEEDBACK, getString(R.string.setting_feedback), 0, R.drawable.setting_feedack));
            }
            if (!getString(R.string.app_name).equals("演示家")) {
                this.items.add(ProfileItem.createSpacer());
                this.items.add(new ProfileItem(ITEM_PROTOCOL, getString(R.string.setting_protocol), 0, R.drawable.setting_protocol));
            }
            this.items.add(ProfileItem.createDivider());
            this.items.add(new ProfileItem(ITEM_SETTINGS, getString(R.string.setting_setting), 0, R.drawable.setting_settng));
            this.items.add(ProfileItem.createDivider());
        } catch (Exception e) {
            showMethodErrorToast("initItemsProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Builds the rows before creating the adapter, so the adapter starts with a filled list.
     */
    private void initUI() {
        try {
            buildItems(false);
            this.listView = findView(R.id.settings_listview);
            initAdapter();
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position maps one-to-one onto items because the adapter was given
                        // this same list and no list headers are added.
                        ProfileItem item = items.get(position);
                        handleItemClick(item);
                    } catch (Exception e) {
                        showMethodErrorToast("onItemClickProfileSub");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("initUIProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * The adapter gets the live items list and this fragment as its switch listener, so in-place
     * rebuilds show up after notifyDataSetChanged.
     */
    private void initAdapter() {
        try {
            this.adapter = new ProfileAdapter(getActivity(), this, this.items);
            this.listView.setAdapter(this.adapter);
        } catch (Exception e) {
            showMethodErrorToast("initAdapterProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Sends up to two requests. With SHOW_SIGN on, it fetches today's sign state while a progress
     * dialog shows. Then, under one app name, it fetches invite data into inviteData and returns
     * early; under every other name it fetches the user, stores it in profileItem and AppConfig2,
     * and rebuilds the list. The invite path only stores data and redraws nothing.
     */
    private void loadData() {
        try {
            Map<String, String> parames;
            if (AppConstant.SHOW_SIGN) {
                parames = new HashMap<>();
                parames.put("user_id", AppConfig2.getUserId());
                parames.put("os", "android");
                // The dialog is shown only for the sign request. The sign callbacks hide it, and
                // the error callbacks of the other requests call hideProgressDialog too.
                showProgressDialog();
                parames.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
                SignUtil.genParams(parames);
                HttpClient.post().url(Host.getApi_SignIsGlobalSign()).params(parames).build().execute(new JsonCallback<IsSignBean>() {
                    public void onError(Call call, Exception e, int id) {
                        try {
                            hideProgressDialog();
                        } catch (Exception e2) {
                            showMethodErrorToast("onErrorloadDataSignProfileSub");
                            e2.printStackTrace();
                        }
                    }

                    public void onResponse(IsSignBean response) {
                        try {
                            hideProgressDialog();
                            // A null or non-zero-code response still rebuilds and redraws, keeping
                            // whatever the persistent rows already hold.
                            if (response == null || response.getCode() != 0) {
                                buildItems(false);
                            } else {
                                IsSignBean.SignInfo signInfo = response.data;
                                if (signInfo != null) {
                                    // Any issign other than "1" counts as not signed today: the
                                    // row is highlighted, and its subtitle shows the reward unless
                                    // gold is "0". With gold "5" the subtitle reads "今天签到可得5个金币
                                    // "; with "0" the row is highlighted with no text. When issign
                                    // is "1" the row is left unchanged.
                                    if (!"1".equals(signInfo.issign)) {
                                        String gold = response.data.gold;
                                        if (!(signItem == null || "0".equals(gold))) {
                                            signItem.setSubtitle("今天签到可得" + gold + "个金币    ");
                                        }
                                        if (signItem != null) {
                                            signItem.setHighlighted(true);
                                        }
                                        buildItems(true);
                                    }
                                } else {
                                    buildItems(false);
                                }
                            }
                            // Reached on every branch, including issign "1", so the list redraws
                            // with whatever the rows now hold.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            showMethodErrorToast("onResponseloadDataSignProfileSub");
                            e.printStackTrace();
                        }
                    }
                });
            }
            // This branch returns after sending its request, so the UserIndexBean request below is
            // never sent for this app name; both requests post to the same endpoint but parse the
            // reply into different types.
            if (getString(R.string.app_name).equals("样例宝")) {
                parames = new HashMap<>();
                parames.put("user_id", AppConfig2.getUserId());
                parames.put("os", "android");
                parames.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
                SignUtil.genParams(parames);
                HttpClient.post().url(Host.getApi_userIndex()).params(parames).build().execute(new JsonCallback<InviteDetailBean>() {
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // Hides a dialog that only the sign request may have shown.
                            hideProgressDialog();
                        } catch (Exception e2) {
                            showMethodErrorToast("onErrorloadDataInviteProfileSub");
                            e2.printStackTrace();
                        }
                    }

                    public void onResponse(InviteDetailBean response) {
                        try {
                            if (response == null) {
                                return;
                            }
                            if (response.getCode() != 0) {
                                return;
                            }
                            if (response.getData() != null) {
                                // Only stored; no rebuild is needed because the team row reads
                                // inviteData when it is tapped.
                                inviteData = response.getData();
                            }
                        } catch (Exception e) {
                            showMethodErrorToast("onResponseloadDataInviteProfileSub");
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            parames = new HashMap<>();
            parames.put("user_id", AppConfig2.getUserId());
            parames.put("os", "android");
            parames.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(parames);
            HttpClient.post().url(Host.getApi_userIndex()).params(parames).build().execute(new JsonCallback<UserIndexBean>() {
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                    } catch (Exception e2) {
                        showMethodErrorToast("onErrorloadDataUserProfileSub");
                        e2.printStackTrace();
                    }
                }

                public void onResponse(UserIndexBean response) {
                    try {
                        if (response == null || response.getCode() != 0) {
                            return;
                        }
                        if (!(response.data == null || response.data.user == null)) {
                            // profileItem exists once initUI has run. The user is cached in
                            // AppConfig2 before the rebuild, so the VIP check in buildItems sees
                            // the new user, and the reused profileItem keeps it.
                            profileItem.setUser(response.data.user);
                            AppConfig2.setUser(response.data.user);
                            Log.e("loadData", "user:" + response.data.user);
                            buildItems(true);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onResponseloadDataUserProfileSub");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("loadDataProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Maps a row id to the screen to open, resolving each screen class by name through
     * GetChildAc.getParentAc. Ids without a case, and null items, do nothing.
     */
    private void handleItemClick(ProfileItem item) {
        if (item == null) {
            return;
        }
        try {
            switch (item.getId()) {
                case ITEM_PROFILE /*1*/:
                    UserProfileSettingActivity.start(getActivity(), AppConfig2.getUserId());
                    break;
                case ITEM_FEEDBACK /*16*/:
                    startActivity(new Intent(getActivity(), GetChildAc.getParentAc("FeedBackActivity")));
                    break;
                case ITEM_SETTINGS /*25*/:
                    startActivity(new Intent(getActivity(), GetChildAc.getParentAc("SettingsActivity")));
                    break;
                case ITEM_SECURITY /*24*/:
                    startActivity(new Intent(getActivity(), GetChildAc.getParentAc("SecurityActivity")));
                    break;
                case ITEM_ABOUT /*6*/:
                    startActivity(new Intent(getActivity(), GetChildAc.getParentAc("AboutActivity")));
                    break;
                case ITEM_PROTOCOL /*7*/:
                    startActivity(new Intent(getActivity(), GetChildAc.getParentAc("AgreementActivity")));
                    break;
                case ITEM_WALLET /*22*/:
                    startActivity(new Intent(getActivity(), GetChildAc.getParentAc("WalletActivity")));
                    break;
                case ITEM_SIGN /*30*/:
                    startActivity(new Intent(getActivity(), GetChildAc.getParentAc("SignActivity")));
                    break;
                case ITEM_IDCARD_AUTH /*31*/:
                    // Once initData has seen status 1, tapping this row opens nothing; the same
                    // holds for the second ID-card id below.
                    if (!this.idcardAuthed) {
                        startActivity(new Intent(getActivity(), GetChildAc.getParentAc("IdcardAuthActivity")));
                        break;
                    }
                    break;
                case ITEM_IDCARD_AUTH2 /*32*/:
                    if (!this.idcardAuthed) {
                        startActivity(new Intent(getActivity(), GetChildAc.getParentAc("IdcardAuth2Activity")));
                        break;
                    }
                    break;
                case ITEM_MY_GROUP /*33*/:
                    Intent intent = new Intent(getActivity(), GetChildAc.getParentAc("MyGroupActivity"));
                    // If the invite request has not succeeded yet, inviteData is null and the
                    // screen gets a null extra.
                    intent.putExtra("inviteBean", this.inviteData);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            showMethodErrorToast("onListItemClickProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Redraws the list from items without fetching anything; it relies on initUI having set the
     * adapter.
     */
    public void onCurrent() {
        try {
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            showMethodErrorToast("onCurrentProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Undoes both registrations made in onActivityCreated: first the receiver, then the observer.
     */
    public void onDestroy() {
        try {
            super.onDestroy();
            unregisterRefreshReceiver();
            registerObservers(false);
        } catch (Exception e) {
            showMethodErrorToast("onDestroyProfileSub");
            e.printStackTrace();
        }
    }

    private void unregisterRefreshReceiver() {
        try {
            // Unregisters from the host activity that registerRefreshReceiver used; if
            // getActivity() is null at this point, the catch shows the error toast.
            getActivity().unregisterReceiver(this.refreshReceiver);
        } catch (Exception e) {
            showMethodErrorToast("unregisterReceiverProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Listens for both actions in one filter on the host activity, so each broadcast reaches the
     * single refreshReceiver, which branches on the action.
     */
    private void registerRefreshReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_REFRESH_GLOBAL_SIGN);
            filter.addAction(ACTION_REFRESH_PAGE);
            getActivity().registerReceiver(this.refreshReceiver, filter);
        } catch (Exception e) {
            showMethodErrorToast("registerReceiverProfileSub");
            e.printStackTrace();
        }
    }

    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            showMethodErrorToast("onResumeProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to set a payment password. OK opens the password-change screen; cancel only
     * closes the dialog.
     */
    public void checkPwd() {
        try {
            EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), "提示", "还没有设置支付密码,是否设置?", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                public void doCancelAction() {
                }

                public void doOkAction() {
                    try {
                        startActivity(new Intent(getActivity(), GetChildAc.getParentAc("ModifyWalletPwdActivity")));
                    } catch (Exception e) {
                        showMethodErrorToast("doOkActioncheckPwd");
                        e.printStackTrace();
                    }
                }
            }).show();
        } catch (Exception e) {
            showMethodErrorToast("checkPwd");
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchChange(ProfileItem item, boolean isChecked) {
        try {
            item.setChecked(isChecked);
        } catch (Exception e) {
            showMethodErrorToast("onSwitchChangeProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Response code 1 means no security question is set, and the user is offered the setup screen.
     * Any other code shows nothing, and errors are ignored.
     */
    public void checkSecurityQuestion() {
        try {
            Map<String, String> parames = new HashMap<>();
            parames.put("os", "android");
            parames.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(parames);
            HttpClient.post().url(Host.getApi_WalletQuestion()).params(parames).build().execute(new JsonCallback<BaseBean>() {
                public void onError(Call call, Exception e, int id) {
                }

                public void onResponse(BaseBean response) {
                    try {
                        if (response.getCode() == 1) {
                            EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), "提示", "还没有设置密保问题,是否设置?", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                public void doCancelAction() {
                                }

                                public void doOkAction() {
                                    try {
                                        startActivity(new Intent(getActivity(), GetChildAc.getParentAc("WalletQuestionSetActivity")));
                                    } catch (Exception e) {
                                        showMethodErrorToast("doOkActioncheckQuestion");
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onResponsecheckQuestion");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("checkQuestion");
            e.printStackTrace();
        }
    }

    private void getWalletDetail() {
        try {
            Map<String, String> parames = new HashMap<>();
            parames.put("os", "android");
            parames.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(parames);
            // The error path hides the progress dialog, and success changes nothing in the
            // fragment.
            HttpClient.post().url(Host.getApi_WalletDetail()).params(parames).build().execute(new JsonCallback<BalanceBean>() {
                public void onError(Call call, Exception e, int id) {
                    try {
                        hideProgressDialog();
                    } catch (Exception e2) {
                        showMethodErrorToast("onErrorgetDataProfileSub");
                        e2.printStackTrace();
                    }
                }

                public void onResponse(BalanceBean response) {
                    try {
                        if (response.getCode() == 0) {
                            // nothing is updated on success
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onResponsegetDataProfileSub");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getDataProfileSub");
            e.printStackTrace();
        }
    }

    /**
     * Fetches the must-mobile flag into mustMobile. A response that arrives after the fragment is
     * detached is dropped. A null response or null data leaves the previous value in place.
     */
    public void loadMustMobile() {
        try {
            HashMap<String, String> parames = new HashMap<>();
            parames.put("os", "android");
            parames.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(parames);
            HttpClient.post().url(Host.getApi_Ismustmobile()).params(parames).build().execute(new JsonCallback<IsmustmobileBean>() {
                public void onResponse(IsmustmobileBean response) {
                    try {
                        if (isDetached()) {
                            return;
                        }
                        if ((response == null ? null : response.getData()) != null) {
                            mustMobile = response.getData().getIsmustmobile();
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onResponsegetZhu");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getZhu");
            e.printStackTrace();
        }
    }
}
