/*
 * Shows a discovery screen that switches, inside one fragment, between a list of entries and an
 * embedded web view. The list starts with fixed local entries built by prepareList, and
 * getDataFromNet adds entries fetched from the server after them. Tapping a type 2 entry opens a
 * native screen; tapping any other entry hides the list and loads that entry's URL in the web
 * view. Title bar buttons go back through web history, reload the last loaded entry, or return to
 * the list, and a popup menu refreshes the page or opens it externally. onCreateView builds the
 * views before onActivityCreated builds the list and wires the listeners, and nearly every
 * callback catches its own exceptions and shows an error toast.
 */
package com.norvarex.dingdatacontact.main.fragment;

import core.net.http.client.builder.ApiService;
import core.net.http.client.HttpClient;
import lib.common.core.ui.adapter.DiscoverAdapter;
import core.app.base.AppConfig2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvarex.dingdatacontact.AppConstant;
import com.norvarex.dingdatacontact.Entity.DiscoverBean;
import com.norvarex.dingdatacontact.R;
import com.norvarex.dingdatacontact.common.SimpleListView;
import com.norvarex.dingdatacontact.contact.activity.UserProfileActivity;
import com.norvarex.dingdatacontact.team.activity.AdvancedTeamJoinActivity;
import com.just.agentweb.AgentWeb;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.EaseTitleBar;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.impl.preference.Preferences2;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DiscoverSubFragment extends TFragment {

    /**
     * Returned from onCreateView even when setup throws partway, so it is null only if inflation
     * itself failed.
     */
    private View rootView;
    /**
     * Its visibility also serves as a state flag: GONE means the web view is showing, which
     * setUserVisibleHint checks.
     */
    public SimpleListView listView;
    private RelativeLayout webViewLayout;
    /**
     * Taken from AgentWeb in onCreateView and shared by the refresh, title bar and popup menu
     * handlers.
     */
    public WebView webView;
    private EaseTitleBar titleBar;
    public DiscoverAdapter discoverAdapter;
    /**
     * The adapter holds this same list instance, and prepareList and onResponse change it in
     * place, so assigning a new list here would leave the adapter showing the old one.
     */
    public List<DiscoverBean.DataBean> discoverList;

    /**
     * Entry URL last loaded while online, which the home button reloads.
     */
    private String currentUrl = "";
    /**
     * Name of the entry last loaded while online; a tap on an entry with this name keeps the
     * current page, and an empty value stops the home button from reloading.
     */
    private String currentName = "";

    private static final int REQUEST_SCAN = 111;
    /**
     * Request codes for startActivityForResult; any other code reaching onActivityResult with
     * RESULT_OK falls to the default branch.
     */
    private static final int REQUEST_CACHE = 112;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout titleBarLayout;
    /**
     * Mirrors the right title-bar label: true while it reads the cancel label, false while it
     * reads the stick label.
     */
    private boolean stickToTop;
    /**
     * Pending web file chooser callback; it is answered at most once and then set to null, with a
     * file URI in handleFileChooserResult or with null in the default branch of onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Set from the host activity's intent extra when a REQUEST_CACHE result comes back, defaulting
     * to false.
     */
    private boolean isCache;
    private final int REQUEST_FILE_CHOOSER = 233;

    /**
     * Needs refreshLayout, listView and webView from onCreateView and discoverList from
     * onActivityCreated; titleBarLayout is looked up in the host activity's layout, not in
     * rootView.
     */
    private void initView() {
        try {
            titleBarLayout = getActivity().findViewById(R.id.title_bar);
            refreshLayout.setColorSchemeResources(com.netease.nim.uikit.R.color.holo_blue_bright, com.netease.nim.uikit.R.color.holo_green_light,
                    com.netease.nim.uikit.R.color.holo_orange_light, com.netease.nim.uikit.R.color.holo_red_light);
            // 下拉时重新加载网页
            refreshLayout.setOnRefreshListener(() -> {
                try {
                    webView.reload();
                } catch (Exception e) {
                    showMethodErrorToast("onRefreshDiscoverSub");
                    e.printStackTrace();
                }
            });

            // Reports the child as able to scroll up while the page is scrolled below its top, so
            // a pull-down only triggers a reload at the top of the page; on an exception it
            // returns false, which lets the pull refresh.
            refreshLayout.setOnChildScrollUpCallback((parent, child) -> {
                try {
                    return webView.getScrollY() > 0;
                } catch (Exception e) {
                    showMethodErrorToast("canChildScrollUpDiscoverSub");
                    e.printStackTrace();
                    return false;
                }
            });

            discoverAdapter = new DiscoverAdapter(discoverList, getContext());
            // Each load re-fetches the whole list, and onResponse resets it with prepareList
            // first, so loading more replaces the entries rather than appending a page.
            listView.setOnLoadListener(loadEnd -> {
                if (loadEnd) {
                    try {
                        getDataFromNet();
                        // 设置加载更多
                        listView.setLoadEnabled(true);
                    } catch (Exception e) {
                        showMethodErrorToast("onLoadDiscoverSub");
                        e.printStackTrace();
                    }
                }
            });

            listView.setAdapter(discoverAdapter);
            listView.setLoadEnabled(true);
            listView.setRefreshing(true);

            // 添加点击事件
            listView.setOnItemClickListener((parent, view, position, id) -> {
                try {
                    // The click position is used directly as an index into the list the adapter
                    // shows.
                    DiscoverBean.DataBean dataBean = discoverList.get(position);
                    // Type 2 marks the local entries from prepareList; they are matched by their
                    // localized name, so a type 2 entry with any other name does nothing.
                    if (dataBean.type == 2) {
                        if (getString(R.string.friends_loop).equals(dataBean.name)) {
                            // 原生朋友圈
                            startActivity(new Intent(getActivity(), GetChildAc.getParentAc("MomentsActivity")));
                        } else if (getString(R.string.str_scan).equals(dataBean.name)) {
                            // 原生扫一扫
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_SCAN);
                        }
                    } else {
                        // Hides the list and the host activity's title bar; setUserVisibleHint
                        // later checks the list's GONE state to keep the title bar hidden.
                        webViewLayout.setVisibility(View.VISIBLE);
                        titleBarLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);

                        // Tapping the entry already loaded keeps its page and history. For
                        // example, load A, return to the list, tap A: the page stays; tap B:
                        // history is cleared and B loads.
                        if (!currentName.equals(dataBean.name)) {
                            // Cleared before the new load so the title bar's back button cannot
                            // walk back into the previous entry's pages.
                            webView.clearHistory();
                            if (NetworkUtil.isNetAvailable(getActivity())) {
                                webView.loadUrl(dataBean.url);
                                currentName = dataBean.name;
                                currentUrl = dataBean.url;
                            } else {
                                // An offline load clears currentName (and sets no currentUrl), so
                                // tapping any entry again, the last loaded one too, retries its real URL.
                                currentName = "";
                                webView.loadUrl("file:///android_asset/error.html");
                            }
                        }
                    }
                } catch (Exception e) {
                    showMethodErrorToast("onItemClickDiscoverSub");
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            showMethodErrorToast("initViewDiscoverSub");
            e.printStackTrace();
        }
    }

    /**
     * Posts the platform and app version name to the discovery endpoint and rebuilds the list from
     * the reply.
     */
    private void getDataFromNet() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("os", "android");
            String version = AppConfig2.getVersionName(AppConfig2.getContext());
            params.put("v", version);
            // Its return value is not used; the same map object is what gets attached to the
            // request.
            SignUtil.genParams(params);
            ApiService apiService = HttpClient.post().url(Host.getApi_DiscoverySites());
            apiService.params(params).build().execute(new JsonCallback<DiscoverBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        // Errors are left to JsonCallback's default handling, and the list keeps
                        // what it held before.
                        super.onError(call, e, id);
                    } catch (Exception e1) {
                        showMethodErrorToast("onErrorgetDataFromNetDiscoverSub");
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(DiscoverBean discoverBean) {
                    try {
                        // Resets to the local entries first, so server entries follow them and
                        // repeated fetches do not duplicate. With both local flags on and three
                        // server entries the list holds five: positions 0 and 1 local, 2 to 4 from
                        // the server; a null or empty reply leaves only the local entries.
                        prepareList();
                        if (discoverBean != null) {
                            if (discoverBean.getData() != null && discoverBean.getData().size() > 0) discoverList.addAll(discoverBean.getData());
                        }
                        discoverAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        showMethodErrorToast("onResponsegetDataFromNetDiscoverSub");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getDataFromNetDiscoverSub");
            e.printStackTrace();
        }
    }

    /**
     * 重置列表，只留下本地的固定入口
     */
    private void prepareList() {
        try {
            discoverList.clear();
            //朋友圈入口
            if (AppConstant.SHOW_FIND_MOMENT) {
                DiscoverBean.DataBean dataBean = new DiscoverBean.DataBean();
                dataBean.type = 2;
                dataBean.name = getString(R.string.friends_loop);
                dataBean.iconResId = R.drawable.friend_loop;
                discoverList.add(dataBean);
            }
            // 扫一扫
            if (AppConstant.SHOW_FIND_SCAN) {
                DiscoverBean.DataBean dataBean = new DiscoverBean.DataBean();
                dataBean.type = 2;
                dataBean.name = getString(R.string.str_scan);
                dataBean.iconResId = R.drawable.scan;
                discoverList.add(dataBean);
            }
        } catch (Exception e) {
            showMethodErrorToast("prepareListDiscoverSub");
            e.printStackTrace();
        }
    }

    /**
     * Parses an intent: scheme URI, adds the browsable category and clears any component named in
     * the URI so the system resolves the target itself, then finishes the host activity after
     * launching; a parse or launch failure only shows the toast.
     */
    private void startAlipayActivity(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            showMethodErrorToast("startAlipayActivity");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // The list must exist before prepareList fills it and before initView hands it to the
            // adapter, and the fetch comes last so its reply lands in a wired adapter.
            discoverList = new ArrayList<>();
            // 准备adapter的信息
            prepareList();
            initView();
            getDataFromNet();
        } catch (Exception e) {
            showMethodErrorToast("onActivityCreatedDiscoverSub");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled or failed result returns here, before the switch, so none of the cases
            // below run for it.
            if (resultCode != Activity.RESULT_OK) return;
            switch (requestCode) {
                case REQUEST_FILE_CHOOSER:
                    handleFileChooserResult(data);
                    break;
                case REQUEST_CACHE:
                    // Reads the extra from the host activity's own intent, not from the returned
                    // data.
                    isCache = getActivity().getIntent().getBooleanExtra("isCache", false);
                    break;
                case REQUEST_SCAN:
                    if (data != null) {
                        String result = data.getStringExtra("codedContent");
                        // Codes of the form imim-user-id or imim-team-id split on "-";
                        // imim-user-abc gives ["imim","user","abc"] and opens the profile for abc.
                        // imim-user alone has two parts and shows the format error, an unknown
                        // second part does nothing, and an id that itself contains "-" is cut at
                        // it, so imim-team-12-3 passes 12.
                        if (!TextUtils.isEmpty(result) && result.startsWith("imim")) {
                            String[] resultArray = result.split("-");
                            if (resultArray.length >= 3) {
                                if ("user".equals(resultArray[1])) {
                                    // 好友添加
                                    UserProfileActivity.start(getContext(), resultArray[2]);
                                } else if ("team".equals(resultArray[1])) {
                                    // 群聊添加
                                    AdvancedTeamJoinActivity.start(getContext(), resultArray[2]);
                                }
                            } else {
                                Toast.makeText(getContext(), "二维码格式错误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!TextUtils.isEmpty(result) && (Patterns.WEB_URL.matcher(result).matches() || URLUtil.isValidUrl(result))) {
                                // 这里是个链接
                                Uri uri = Uri.parse(URLUtil.isValidUrl(result) ? result : "http://" + result);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(result)) {
                                // 其他内容直接toast
                                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;

                default:
                    // Any other request code answers the pending chooser with null so the page's
                    // file input is released.
                    if (filePathCallback != null) {
                        // Send empty data to file input type.
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    break;
            }
        } catch (Exception e) {
            showMethodErrorToast("onActivityResultDiscoverSub");
            e.printStackTrace();
        }
    }

    /**
     * Delivers a one-element array built from the "file_path" extra and then clears the callback;
     * if data is null the exception is caught and the callback stays pending.
     */
    private void handleFileChooserResult(Intent data) {
        try {
            if (filePathCallback == null) {
                return;
            }
            Uri[] results = new Uri[1];
            String filePath = data.getStringExtra("file_path");
            results[0] = toFileUri(filePath);
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } catch (Exception e) {
            showMethodErrorToast("onActivityResultAboveDiscoverSub");
            e.printStackTrace();
        }
    }

    /**
     * A null path makes the File constructor throw; the catch returns null, so the chooser then
     * receives an array holding null.
     */
    private Uri toFileUri(String filePath) {
        try {
            return Uri.fromFile(new File(filePath));
        } catch (Exception e) {
            showMethodErrorToast("getMediaUriFromPathDiscoverSub");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_discover_sub, container, false);
            listView = rootView.findViewById(R.id.flow_slv);
            webViewLayout = rootView.findViewById(R.id.rl_webview);

            // Places AgentWeb's web view into the baseweb_webview container; -1 in both dimensions
            // is MATCH_PARENT.
            AgentWeb agentWeb = AgentWeb.with(this)//
                    .setAgentWebParent(rootView.findViewById(R.id.baseweb_webview), new RelativeLayout.LayoutParams(-1, -1))//
                    .useDefaultIndicator()
                    .createAgentWeb()//
                    .ready()
                    .get();
            WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();
            // Overview mode with a wide viewport lays pages out at their full width and then
            // scales them to fit the screen.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            webView = agentWeb.getWebCreator().getWebView();
            refreshLayout = rootView.findViewById(R.id.swipe_refresh);

            // 设置头部的标题栏
            titleBar = rootView.findViewById(com.netease.nim.uikit.R.id.title_bar);
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Back steps through web history first and returns to the list only when
                        // there is none; the web layout becomes INVISIBLE here, while an item
                        // click hides the list with GONE.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            webViewLayout.setVisibility(View.INVISIBLE);
                            titleBarLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onClicktitleBarLeftDiscoverSub");
                        e.printStackTrace();
                    }
                }
            });

            titleBar.leftHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // currentName is empty before any online load and after an offline one, so
                        // the button then does nothing.
                        if (!TextUtils.isEmpty(currentName)) {
                            if (NetworkUtil.isNetAvailable(getActivity())) webView.loadUrl(currentUrl);
                            else webView.loadUrl("file:///android_asset/error.html");
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onClicktitleBarHomeDiscoverSub");
                        e.printStackTrace();
                    }
                }
            });
            titleBar.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Returns to the list without clearing the page or currentName, so
                        // reopening the same entry shows the page as it was left.
                        webViewLayout.setVisibility(View.INVISIBLE);
                        titleBarLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        showMethodErrorToast("onClicktitleViewDiscoverSub");
                        e.printStackTrace();
                    }
                }
            });
            // The starting label depends only on whether a stick URL is stored in Preferences2.
            if (TextUtils.isEmpty(Preferences2.getKeyStickUrl())) {
                titleBar.rightTextView.setText("置顶");
                stickToTop = false;
            } else {
                titleBar.rightTextView.setText("取消置顶");
                stickToTop = true;
            }
            titleBar.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the label and the flag change here; this handler writes nothing to
                        // Preferences2.
                        if (stickToTop) {
                            titleBar.rightTextView.setText("置顶");
                            stickToTop = false;
                        } else {
                            titleBar.rightTextView.setText("取消置顶");
                            stickToTop = true;
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onClickrightLayoutDiscoverSub");
                        e.printStackTrace();
                    }
                }
            });
            titleBar.right2ImageView.setVisibility(View.VISIBLE);
            titleBar.right2ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showPopupMenu(titleBar.right2ImageView);
                    } catch (Exception e) {
                        showMethodErrorToast("onClickright2ImageViewDiscoverSub");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("onCreateViewDiscoverSub");
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Anchors a menu with two handled items: refresh reloads the page or shows the bundled error
     * page when offline, and open URL hands the current page to an external viewer.
     */
    private void showPopupMenu(View view) {
        try {
            // 这里的view代表popupMenu需要依附的view
            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            // 获取布局文件
            popupMenu.getMenuInflater().inflate(com.netease.nim.uikit.R.menu.web_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    try {
                        if (com.netease.nim.uikit.R.id.web_refresh == menuItem.getItemId()) {
                            if (NetworkUtil.isNetAvailable(getActivity())) webView.reload();
                            else webView.loadUrl("file:///android_asset/error.html");
                        } else if (com.netease.nim.uikit.R.id.web_openurl == menuItem.getItemId()) {
                            // getUrl can return null before any page loads, in which case the
                            // parse throws and the catch shows the toast.
                            Uri uri = Uri.parse(webView.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                        showMethodErrorToast("onMenuItemClickDiscoverSub");
                        e.printStackTrace();
                    }
                    // Returning false reports the item click as not consumed.
                    return false;
                }
            });
            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu popupMenu) {

                }
            });
            popupMenu.show();
        } catch (Exception e) {
            showMethodErrorToast("showPopupMenuDiscoverSub");
            e.printStackTrace();
        }
    }

    /**
     * Redraws the list; the null check covers calls made before initView has created the adapter.
     */
    public void onCurrent() {
        try {
            if (discoverAdapter != null) discoverAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            showMethodErrorToast("onCurrentDiscoverSub");
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // The visibility hint can arrive before onCreateView has found the views.
            if (listView == null) {
                return; // views not made yet
            }
            if (isVisibleToUser) {
                // When the page becomes visible with the web view open, the host title bar is
                // hidden again; posting to the handler runs this after the current message
                // finishes.
                if (listView.getVisibility() == View.GONE) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                titleBarLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                showMethodErrorToast("runsetUserVisibleHintDiscoverSub");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Leaving this page restores the host activity's title bar, which an item click
                // may have hidden.
                titleBarLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            showMethodErrorToast("setUserVisibleHintDiscoverSub");
            e.printStackTrace();
        }
    }

}
