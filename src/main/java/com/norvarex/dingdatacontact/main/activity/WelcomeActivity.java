/*
 * Startup screen that finds a reachable API server before sending the user on to the main screen
 * or the login screen. Discovery is a chain of asynchronous fallbacks. It starts with a signed
 * POST for node lines, then tries two encrypted GET line sources, then the configured primary URL,
 * and then either the allLines list probed one at a time or a parallel latency probe of default
 * and local lines. Each stage hands off to the next when all its candidates fail. The first
 * reachable URL becomes the base URL and is expanded into a renumbered, de-duplicated line list
 * cached through DomainCache. The ready flag gates all navigation until a line is chosen, the
 * offline fallback runs or a 15-second timeout fires.
 */
package com.norvarex.dingdatacontact.main.activity;

import androidx.annotation.NonNull;

import core.net.http.client.HttpClient;

import core.app.base.AppConfig2;
import base.common.core.io.StreamUtil;
import core.app.base.util.cache.DomainCache;
import core.app.base.util.line.local.LocalLines;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.alibaba.fastjson.JSON;
import com.norvarex.dingdatacontact.AppConstant;
import com.norvarex.dingdatacontact.Entity.AppData;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.Entity.UrlLineBeanThird;
import com.norvarex.dingdatacontact.Entity.UrlsData;
import com.norvarex.dingdatacontact.R;
import com.norvarex.dingdatacontact.login.LoginActivity;
import com.netease.nim.uikit.GetChildAc;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.AppDataProvider;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.rest.entity.BaseBean;
import com.netease.nim.uikit.utils.AesUtil;
import com.netease.nim.uikit.utils.DESUtil;
import com.netease.nim.uikit.utils.GsonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * 启动页：检测可用线路后进入主页面或登录页
 */
public class WelcomeActivity extends UI {

    private static final String TAG = "WelcomeActivity";
    public static final long DELAY_MILLIS = 2 * 1000; // 延迟2s
    /**
     * True from onCreate on a first launch until the delayed entry runnable in enter clears it;
     * while true, onNewIntent does not route the new intent itself.
     */
    private boolean splashVisible = false;
    /**
     * Static, so it outlives this activity instance for the life of the process: only the first
     * enter call after process start runs the splash and auto-login path, and later calls go
     * straight to handleIntent.
     */
    private static boolean firstLaunch = true; // 第一次启动显示闪屏（热启动无闪屏）

    /**
     * Only message 12323 is acted on; onResume schedules it 15000 ms ahead and onPause cancels it,
     * so it fires only if the screen stays resumed that long.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                super.handleMessage(msg);
                // Timeout path: forces ready to true so handleIntent stops returning early, then
                // routes the user even though no line check has finished.
                if (msg.what == 12323) {
                    handler.removeMessages(1);
                    ready = true;
                    handleIntent(1);
                }
            } catch (Exception e) {
                showMethodErrorToast("handleMessage");
                e.printStackTrace();
            }

        }
    };
    /**
     * Lines probed in parallel by loadLines; checkEnd compares its size with checkedDomains to
     * know when every probe has reported back.
     */
    public List<DomainBean.DataBean> domainList = new ArrayList<>();
    /**
     * URLs from allLines that failed their probe in checkSystemLine; they are also added to
     * AppConstant.errorUrlList.
     */
    public List<String> failedUrls = new ArrayList<>();
    /**
     * Set only by the first successful allLines probe; once set it is not overwritten, so later
     * successes still use the first URL.
     */
    private String fastUrl = "";
    /**
     * Position in AppConfig2 allLines of the line currently probed; it only moves forward, and
     * reaching the list size ends the sequential probe.
     */
    private int lineIndex = 0;
    /**
     * Every line probed by checkLine, added on success and on failure alike; its size drives
     * completion in checkEnd, and enterOfflineMode uses its first entry as a fallback base URL.
     */
    private List<DomainBean.DataBean> checkedDomains = new ArrayList<>();
    /**
     * Holds only successful probes, sorted by response time in checkEnd; loadLocalLines and
     * saveCacheLines later rebuild it into the final list that gets cached.
     */
    private List<DomainBean.DataBean> sortedDomains = new ArrayList<>();
    /**
     * Successful probes in the current loadLines round; checkEnd treats zero as "no line
     * reachable". Reset by loadAllLines and queryBmob.
     */
    public int successCount = 0;
    public int failCount = 0;
    /**
     * Set by queryBmob; enterMyPage switches to offline mode only once this is true.
     */
    public boolean bmobQueried = false;
    private boolean setHostShown = false;
    /**
     * Added to the display index of lines built from remote sources; loadLocalLines sets it to the
     * local list size and saveCacheLines and loadAllLines reset it to 0.
     */
    public int domainOffset = 0;

    /**
     * Gate checked by enter and handleIntent; set true by any successful probe, by checkEnd, by
     * enterOfflineMode or by the timeout message.
     */
    private boolean ready = false;

    //三方接口
    private void loadNodeLines() {

        // First stage of discovery: POSTs os, app version and a signature to the node-lines API,
        // turns each returned host into a candidate URL, and probes them in order through
        // checkConnect with source 1. Any failure here moves on to loadThirdLines.
        try {
            final Map<String, String> params = new HashMap<>();
            params.put("os", "android");
            params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            // Signs the params map in place, so it must run after os and v are added and before
            // the map is sent.
            SignUtil.genParams(params); // 添加签名

            String getLinesUrl = Host.getApi_Nodes();

            // A configured line address replaces the default node API URL whenever it is
            // non-empty.
            if (!AppConfig2.getConfig().getLineAddress().isEmpty()) // ip Address
                getLinesUrl = AppConfig2.getConfig().getLineAddress();

            HttpClient.post().url(getLinesUrl)
                    .params(params)
                    .build().execute(new JsonCallback<DomainBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Network or parse failure: drop the progress dialog and fall through to the
                    // next line source.
                    try {
                        hideProgressDialog();
                        loadThirdLines();
                    } catch (Exception ex) {
                        showMethodErrorToast("onError4");
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onResponse(DomainBean response) {
                    try {
                        hideProgressDialog();
                        // A code other than 0 or a missing data list counts as failure and moves
                        // to the third source.
                        if (response.getCode() == 0 && response.getData() != null) {
                            List<DomainBean.DataBean> domains = new ArrayList<>();
                            List<String> lines = response.getData();

                            for (int i = 0; i < lines.size(); i++) {
                                DomainBean.DataBean bean = new DomainBean.DataBean();
                                bean.setId(i);
                                // Display name is the fixed prefix plus domainOffset + i, so after
                                // local lines have been counted the names continue from that
                                // count.
                                bean.setName("线路" + (domainOffset + i));
                                //从第一条线路的端口部分截取前缀
                                String url = lines.get(i);
                                String url1 = AppConfig2.getConfig().getUrl1();
                                if (url1 != null && !url1.isEmpty() && url1.contains(":")) {
                                    String[] split = url1.split(":");
                                    if (split.length >= 3 && split[2].length() >= 3) {
                                        String maxDomain = split[2];
                                        try {
                                            if (!maxDomain.contains("/") || maxDomain.length() < 4)
                                                maxDomain = maxDomain.substring(Math.max(0, maxDomain.length() - 3), maxDomain.length());
                                            else
                                                maxDomain = maxDomain.substring(Math.max(0, maxDomain.length() - 4), maxDomain.length() - 1);
                                            // If the substring arithmetic throws, the raw line is
                                            // kept and a toast is shown instead of dropping the
                                            // candidate.
                                            url = "http://" + maxDomain + "." + lines.get(i);
                                        } catch (Exception e) {
                                            showMethodErrorToast("getLinesToNodes");
                                            url = lines.get(i);
                                        }
                                    }
                                }
                                bean.setUrl(url);
                                domains.add(bean);
                            }

                            // Probes candidates one at a time starting at index 0; source 1 tells
                            // checkConnect to fall back to loadThirdLines once the list is
                            // exhausted.
                            checkConnect(domains, 0, 1);
                        } else {
                            loadThirdLines();
                        }
                    } catch (Exception ex) {
                        showMethodErrorToast("onResponse4");
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getLinesToNodes");
            e.printStackTrace();
        }
    }

    /**
     * Builds the full line list around a URL already known to work. It puts url1 and url2 in front
     * of the stored local lines and appends the port from url1 to lines that have none. With cache
     * set it de-duplicates, renumbers and saves the list. Without cache it hands the list to
     * loadLines for a parallel probe.
     */
    private void loadLocalLines(String connectedUrl, boolean cache) {
        try {
            List<DomainBean.DataBean> dataBeans = new ArrayList<>();
            List<String> moreLines = LocalLines.load(this);
            // LocalLines.load may return null; an empty list lets the url1/url2 inserts below
            // still work.
            if (moreLines == null) moreLines = new ArrayList<>();
            String url1 = AppConfig2.getConfig().getUrl1();
            // Position 0 is url1 and position 1 is url2, so the configured defaults always come
            // before stored lines.
            moreLines.add(0, url1);
            moreLines.add(1, AppConfig2.getConfig().getUrl2());

            final List<String> jsonLines = moreLines;
            boolean hasConnected = false;
            for (int i = 0; i < jsonLines.size(); i++) {
                DomainBean.DataBean dataBean = new DomainBean.DataBean();
                dataBean.setId(i);
                dataBean.setName("线路" + (i + 1));
                // Compared against the raw line before any port is appended, so connectedUrl
                // counts as present only if it was stored in exactly that form.
                if (jsonLines.get(i).equals(connectedUrl)) hasConnected = true;
                String url = jsonLines.get(i);
                try {
                    String a = AppConfig2.getConfig().getUrl1();
                    if (a != null && a.contains(":")) {
                        String[] split = a.split(":");
                        if (split.length >= 3 && (split[2] != null && !split[2].isEmpty()) && jsonLines.get(i).split(":").length < 3) {
                            url = jsonLines.get(i) + ":" + split[2];
                        }
                    }
                } catch (Exception e) {
                    showMethodErrorToast("getLocalWayToLines");
                    url = jsonLines.get(i);
                }
                dataBean.setUrl(url);
                dataBeans.add(dataBean);
            }

            // cache is true on every path that reached here with a confirmed working URL, and
            // false only for the loadOtherLine retry.
            if (cache) {
                if (jsonLines != null) {
                    // The working URL is appended as an extra line when the list did not already
                    // contain it, so the cached list always includes it.
                    if (!hasConnected) {
                        DomainBean.DataBean dataBean = new DomainBean.DataBean();
                        dataBean.setName("线路" + (dataBeans.size() + 1));
                        dataBean.setUrl(connectedUrl);
                        dataBean.setId(dataBeans.size() + 1);
                        dataBeans.add(dataBean);
                    }
                    // The count before de-duplication becomes the name offset for lines that later
                    // remote sources build.
                    domainOffset = dataBeans.size();

                    // De-duplicates by URL while keeping first-seen order; a later duplicate
                    // replaces the stored bean but not its position. Empty URLs are skipped.
                    LinkedHashMap<String, DomainBean.DataBean> map = new LinkedHashMap<>();
                    for (DomainBean.DataBean dataBean : dataBeans) {
                        if (!TextUtils.isEmpty(dataBean.url))
                            map.put(dataBean.url, dataBean);
                    }

                    // Renumbers from 1 in map order, so ids and names have no gaps after
                    // duplicates are removed, e.g. four beans with one duplicate become ids 1, 2,
                    // 3.
                    int i = 0;
                    for (String key : map.keySet()) {
                        DomainBean.DataBean dataBean = map.get(key);
                        dataBean.setName("线路" + (++i));
                        dataBean.setId(i);
                        sortedDomains.add(dataBean);
                    }
                    // Persists the list and then moves on to navigation; this is the normal end of
                    // a successful discovery.
                    saveCacheLines(connectedUrl); // 保存到本地
                } else {
                    if (cache) enter();
                    else enterMyPage();
                }
            } else {
                // Non-cache path: the local lines replace domainList, and loadLines(false) adds
                // url1/url2 and probes them all in parallel.
                domainList.clear();
                domainList.addAll(dataBeans);
                loadLines(false); // 检查
            }
        } catch (Exception e) {
            showMethodErrorToast("getLocalWayToLines");
            e.printStackTrace();
        }
    }

    /**
     * Returns six letters each drawn with Random from a to z, or an empty string if an exception
     * occurs.
     */
    private String generateRandomSubdomain() {
        try {
            Random random = new Random();
            StringBuilder subdomain = new StringBuilder();
            String characters = "abcdefghijklmnopqrstuvwxyz";

            for (int i = 0; i < 6; i++) {
                subdomain.append(characters.charAt(random.nextInt(characters.length())));
            }
            return subdomain.toString();
        } catch (Exception e) {
            showMethodErrorToast("generateRandomSubdomain");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Final merge before caching. CDN lines from the config come first, then sortedDomains,
     * de-duplicated by URL and renumbered from 1. The result is written as JSON through
     * DomainCache.setLines with connectedUrl as the last domain, and navigation then continues
     * through enter or handleIntent.
     */
    private void saveCacheLines(String connectedUrl) {
        try {
            // Without CDN lines, sortedDomains is stored exactly as loadLocalLines left it.
            if (AppConfig2.getConfig().cdnLine != null && AppConfig2.getConfig().cdnLine.size() > 0) {
                LinkedHashMap<String, DomainBean.DataBean> map = new LinkedHashMap<>();
                for (String line : AppConfig2.getConfig().cdnLine) {
                    if (!TextUtils.isEmpty(line)) {
                        DomainBean.DataBean dataBean = new DomainBean.DataBean();
                        dataBean.setUrl(line);
                        dataBean.setId(0);
                        dataBean.setName("线路1");
                        map.put(line, dataBean);
                    }
                }
                // A sorted line that matches a CDN URL keeps the CDN slot but the sorted bean
                // replaces the placeholder.
                for (DomainBean.DataBean dataBean : sortedDomains) {
                    if (!TextUtils.isEmpty(dataBean.url))
                        map.put(dataBean.url, dataBean);
                }
                sortedDomains.clear();

                // Renumbering overwrites the shared id 0 and fixed name given to every CDN
                // placeholder, e.g. two CDN lines plus three sorted lines become ids 1 through 5.
                int i = 0;
                for (String key : map.keySet()) {
                    DomainBean.DataBean dataBean = map.get(key);
                    dataBean.setName("线路" + (++i));
                    dataBean.setId(i);
                    sortedDomains.add(dataBean);
                }
            }
            // Stores the merged list and the working URL, then clears the local error list, since
            // a line has now been confirmed.
            DomainCache.setLines(JSON.toJSONString(sortedDomains));
            DomainCache.saveLastDomain(connectedUrl);
            DomainCache.clearLocal();//保存是，删除错误线路的列表
            // Resets the naming offset so a later discovery run starts numbering from zero.
            domainOffset = 0; // reset
            // firstLaunch decides between the splash and auto-login flow in enter and direct
            // intent handling.
            if (firstLaunch) {
                enter();
            } else {
                handleIntent(4);
            }
        } catch (Exception e) {
            showMethodErrorToast("saveCacheLines");
            e.printStackTrace();
        }
    }

    /**
     * Third stage of discovery: GETs an AES-encrypted block, splits it into one line per row,
     * appends url1's port to each, and probes them with source 3. Any failure or empty content
     * falls back to oldCheckUrl.
     */
    private void loadSecondLines() {
        try {
            final Map<String, String> params2 = new HashMap<>();
            params2.put("os", "android");
            params2.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params2); // 添加签名

            String getLinesUrl = Host.getApi_GetOtherDomainsUrl();

            // A configured ip1 address overrides the default URL for this source.
            if (!AppConfig2.getConfig().getIp1Address().isEmpty())
                getLinesUrl = AppConfig2.getConfig().getIp1Address();

            HttpClient.get().url(getLinesUrl)
                    .params(params2)
                    .build().execute(new JsonCallback<UrlLineBeanThird>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A request failure skips the remaining list sources and goes straight
                            // to probing url1.
                            try {
                                hideProgressDialog();
                                oldCheckUrl();
                            } catch (Exception ex) {
                                showMethodErrorToast("onError5");
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(UrlLineBeanThird response) {
                            try {
                                hideProgressDialog();
                                if (!response.getContent().isEmpty()) {

                                    List<DomainBean.DataBean> dataBeans = new ArrayList<>();
                                    final String content = response.getContent();
                                    if (!content.isEmpty()) {
                                        // The decrypted text is expected to hold one host per
                                        // line; an empty result is treated like no content.
                                        final String decrypt = AesUtil.decrypt(content);
                                        if (!decrypt.isEmpty()) {
                                            dataBeans.clear();
                                            // \R matches any line break sequence, so both \n and
                                            // \r\n separated lists split correctly.
                                            final List<String> lines = Arrays.asList(decrypt.split("\\R"));
                                            for (int i = 0; i < lines.size(); i++) {
                                                DomainBean.DataBean bean = new DomainBean.DataBean();
                                                bean.setId(i);
                                                bean.setName("线路" + (domainOffset + i));
                                                //从第一条线路获取端口
                                                String url = lines.get(i);
                                                try {
                                                    String url1 = AppConfig2.getConfig().getUrl1();
                                                    if (url1 != null && !url1.isEmpty() && url1.contains(":")) {
                                                        String[] split = url1.split(":");
                                                        // Unlike loadLocalLines, the port is appended
                                                        // without checking whether the line already has one.
                                                        if (split.length >= 3 && split[2] != null && !split[2].isEmpty())
                                                            url = lines.get(i) + ":" + split[2];
                                                    }

                                                } catch (Exception e) {
                                                    showMethodErrorToast("getSecondWayToLines");
                                                    url = lines.get(i);
                                                }
                                                bean.setUrl(url);
                                                dataBeans.add(bean);
                                            }

                                            // Source 3 makes checkConnect fall back to oldCheckUrl
                                            // when all these candidates fail.
                                            checkConnect(dataBeans, 0, 3);
                                            // Returns so the oldCheckUrl fallback below runs only
                                            // when no candidate list was built.
                                            return;
                                        }
                                    }
                                }
                                oldCheckUrl();
                            } catch (Exception ex) {
                                showMethodErrorToast("onResponse5");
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
     * Second stage of discovery, reached when the node API fails: same encrypted-content format as
     * loadSecondLines but from the third-domains URL, probed with source 2 so that exhausting it
     * moves on to loadSecondLines.
     */
    private void loadThirdLines() {

        try {
            final Map<String, String> params3 = new HashMap<>();
            params3.put("os", "android");
            params3.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
            SignUtil.genParams(params3); // 添加签名

            String getLinesUrl = Host.getApi_GetThirdDomainsUrl();

            // A configured ip2 address overrides the default URL for this source.
            if (!AppConfig2.getConfig().getIp2Address().isEmpty())
                getLinesUrl = AppConfig2.getConfig().getIp2Address();

            HttpClient.get().url(getLinesUrl)
                    .params(params3)
                    .build().execute(new JsonCallback<UrlLineBeanThird>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                hideProgressDialog();
                                // Request failure moves to the next source rather than to url1.
                                loadSecondLines();
                            } catch (Exception ex) {
                                showMethodErrorToast("onError6");
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(UrlLineBeanThird response) {
                            try {
                                hideProgressDialog();
                                if (!response.getContent().isEmpty()) {

                                    List<DomainBean.DataBean> dataBeans = new ArrayList<>();
                                    final String content = response.getContent();
                                    if (!content.isEmpty()) {
                                        final String decrypt = AesUtil.decrypt(content);
                                        if (!decrypt.isEmpty()) {
                                            dataBeans.clear();
                                            final List<String> lines = Arrays.asList(decrypt.split("\\R"));
                                            for (int i = 0; i < lines.size(); i++) {
                                                DomainBean.DataBean bean = new DomainBean.DataBean();
                                                bean.setId(i);
                                                bean.setName("线路" + (domainOffset + i));
                                                //从第一条线路获取端口
                                                String url = lines.get(i);
                                                try {
                                                    String url1 = AppConfig2.getConfig().getUrl1();
                                                    if (url1 != null && !url1.isEmpty() && url1.contains(":")) {
                                                        String[] split = url1.split(":");
                                                        if (split.length >= 3 && split[2] != null && !split[2].isEmpty())
                                                            url = lines.get(i) + ":" + split[2];
                                                    }

                                                } catch (Exception e) {
                                                    showMethodErrorToast("getNewWayToLines");
                                                    url = lines.get(i);
                                                }
                                                bean.setUrl(url);
                                                dataBeans.add(bean);
                                            }

                                            // Source 2 maps to loadSecondLines in checkConnect
                                            // once every candidate has failed.
                                            checkConnect(dataBeans, 0, 2);
                                            return;
                                        }
                                    }
                                }
                                // Empty content or a decrypt result of "" also moves to the next
                                // source.
                                loadSecondLines();
                            } catch (Exception ex) {
                                showMethodErrorToast("onResponse6");
                                ex.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            showMethodErrorToast("getNewWayToLines");
            e.printStackTrace();
        }
    }

    /**
     * Fourth stage: probes url1 + "/api" with 2-second connect and read timeouts. On success url1
     * becomes the base URL and the full list is built from it. On failure, or when url1 is empty,
     * the configured allLines are probed one by one; if there are none, default and local lines
     * are probed in parallel.
     */
    private void oldCheckUrl() {

        try {
            String url1 = AppConfig2.getConfig().getUrl1();
            if (!TextUtils.isEmpty(url1)) {
                HttpClient.get().url(url1 + "/api").build().connTimeOut(2000L).readTimeOut(2000L).execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            super.onError(call, e, id);
                            // Recorded so onStop persists it and the next onCreate removes it from
                            // allLines.
                            AppConstant.errorUrlList.add(url1);
                            // allLines, when present, takes precedence over the parallel probe.
                            if (AppConfig2.getConfig().allLines != null && !AppConfig2.getConfig().allLines.isEmpty()) {
                                checkSystemLine();
                            } else loadLines(true);
                        } catch (Exception ex) {
                            showMethodErrorToast("onError1");
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        try {
                            // Must be set before loadAllLines, because that chain ends in enter or
                            // handleIntent, which return early while ready is false.
                            ready = true;
                            Host.setBaseUrl(url1);
                            loadAllLines(url1, true);

                        } catch (Exception ex) {
                            showMethodErrorToast("onResponse1");
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // Same fallback choice as the error path, used when url1 is empty.
                if (AppConfig2.getConfig().allLines != null && !AppConfig2.getConfig().allLines.isEmpty()) {
                    checkSystemLine();
                } else {
                    loadLines(true);
                }
            }
        } catch (Exception e) {
            showMethodErrorToast("oldCheckUrl");
            e.printStackTrace();
        }
    }


    /**
     * Resets the shared probe state (checked and sorted lists, success count, name offset) before
     * rebuilding the list around connectedUrl, so entries from an earlier round cannot leak into
     * the cached list.
     */
    private void loadAllLines(String connectedUrl, boolean cache) {
        try {
            checkedDomains.clear();
            sortedDomains.clear();
            successCount = 0;
            domainOffset = 0;
            loadLocalLines(connectedUrl, cache);
        } catch (Exception e) {
            showMethodErrorToast("getAllLines");
            e.printStackTrace();
        }
    }

    /**
     * Earlier list builder that fetched extra domains from the API at connectedUrl; it prepends
     * url1 and url2, appends the port, and either keeps the list for caching or probes it. Unlike
     * loadLocalLines it does not call saveCacheLines on the cache path.
     */
    @Deprecated
    private void getFirstWayToLines(String connectedUrl, boolean cache) {
        try {
            HttpClient.get().url(Host.getApi_GetDomainsUrl(connectedUrl)).build().connTimeOut(2000L).readTimeOut(2000L).execute(new JsonCallback<DomainBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        super.onError(call, e, id);
                    } catch (Exception ex) {
                        showMethodErrorToast("onError7");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(DomainBean response) {
                    try {
                        if (response.getCode() == 0 && response.getData() != null) {
                            List<DomainBean.DataBean> dataBeans = new ArrayList<>();
                            List<String> lines = response.getData();
                            String url2 = AppConfig2.getConfig().getUrl2();
                            // Two inserts at index 0 leave url1 first and url2 second.
                            lines.add(0, url2);
                            lines.add(0, AppConfig2.getConfig().getUrl1());
                            boolean hasConnected = false;
                            for (int i = 0; i < lines.size(); i++) {
                                DomainBean.DataBean dataBean = new DomainBean.DataBean();
                                dataBean.setId(i);
                                dataBean.setName("线路" + (i + 1));
                                if (lines.get(i).equals(connectedUrl)) hasConnected = true;
                                String url = lines.get(i);
                                try {
                                    String url1 = AppConfig2.getConfig().getUrl1();
                                    if (url1 != null && !url1.isEmpty() && url1.contains(":")) {
                                        String[] split = url1.split(":");
                                        if (split.length >= 3 && split[2] != null && !split[2].isEmpty())
                                            url = lines.get(i) + ":" + split[2];
                                    }
                                } catch (Exception e) {
                                    showMethodErrorToast("getFirstWayToLines");
                                    url = lines.get(i);
                                }
                                dataBean.setUrl(url);
                                dataBeans.add(dataBean);
                            }

                            // Any failure to get data, or an exception, routes to enter when
                            // caching and to enterMyPage otherwise.
                            if (cache) {
                                if (lines != null) {
                                    if (!hasConnected) {
                                        DomainBean.DataBean dataBean = new DomainBean.DataBean();
                                        dataBean.setName("线路" + (dataBeans.size() + 1));
                                        dataBean.setUrl(connectedUrl);
                                        dataBean.setId(dataBeans.size() + 1);
                                        dataBeans.add(dataBean);
                                    }
                                    domainOffset = dataBeans.size();

                                    LinkedHashMap<String, DomainBean.DataBean> map = new LinkedHashMap<>();
                                    for (DomainBean.DataBean dataBean : dataBeans) {
                                        if (!TextUtils.isEmpty(dataBean.url))
                                            map.put(dataBean.url, dataBean);
                                    }

                                    int i = 0;
                                    for (String key : map.keySet()) {
                                        DomainBean.DataBean dataBean = map.get(key);
                                        dataBean.setName("线路" + (++i));
                                        dataBean.setId(i);
                                        sortedDomains.add(dataBean);
                                    }
                                } else {
                                    if (cache) enter();
                                    else enterMyPage();
                                }
                            } else {
                                domainList.clear();
                                domainList.addAll(dataBeans);
                                loadLines(false);
                            }
                        } else {
                            if (cache) enter();
                            else enterMyPage();
                        }
                    } catch (Exception ex) {
                        showMethodErrorToast("getFirstWayToLines");
                        ex.printStackTrace();
                        if (cache) enter();
                        else enterMyPage();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("getFirstWayToLines");
            e.printStackTrace();
        }
    }

    /**
     * Probes one allLines entry with 2-second timeouts; on failure it records the URL and recurses
     * with the next index, and on success it sets and saves the base URL and enters. Probes run
     * strictly one after another, each starting from the callback of the previous one.
     */
    private void checkSystemLine(final String sysUrl) {
        try {

            HttpClient.get().url(sysUrl + "/api").build().connTimeOut(2000L).readTimeOut(2000L).execute(new JsonCallback<BaseBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        super.onError(call, e, id);
                        // Failed URLs are recorded both locally and in the process-wide error list
                        // that onStop persists.
                        failedUrls.add(sysUrl);
                        AppConstant.errorUrlList.add(sysUrl);
                        lineIndex++;
                        // With three lines, the third failure makes lineIndex 3, which equals the
                        // size, so offline mode starts instead of a fourth probe.
                        if (lineIndex == AppConfig2.getConfig().allLines.size()) {
                            DialogMaker.dismissProgressDialog();
                            enterOfflineMode();
                            return;
                        }
                        final String url = AppConfig2.getConfig().allLines.get(lineIndex);
                        checkSystemLine(url);
                    } catch (Exception ex) {
                        showMethodErrorToast("onError2");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(BaseBean response) {
                    try {
                        DialogMaker.dismissProgressDialog();
                        // Only the first success sets fastUrl, so the recorded line cannot change
                        // once set.
                        if (fastUrl.isEmpty()) {
                            fastUrl = sysUrl;
                        }
                        ready = true;
                        Host.setBaseUrl(fastUrl);
                        // Saves the working URL and clears the stored error list before entering.
                        DomainCache.saveLastDomain(fastUrl);
                        DomainCache.clearLocal();//保存是，删除错误线路的列表
                        enter();
                    } catch (Exception ex) {
                        showMethodErrorToast("onResponse2");
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("checkNextLine");
            e.printStackTrace();
        }
    }

    /**
     * Entry point of discovery, called once from onCreate: shows the progress dialog unless one is
     * already up, then starts the node-line stage. Each stage's callbacks hide the dialog.
     */
    private void checkServers() {
        try {
            // The check prevents stacking a second dialog when one is already shown.
            if (!DialogMaker.isShowing()) {
                DialogMaker.showProgressDialog(this, "检查服务器");//正在检查系统线路
            }
            loadNodeLines(); // 测试新线路
        } catch (Exception e) {
            showMethodErrorToast("checkCur");
            e.printStackTrace();
        }
    }

    /**
     * Sequentially probes domains from index i, each with 2-second connect and read timeouts. The
     * first success becomes the base URL and triggers loadAllLines. Running past the end maps
     * lineSource 1 to loadThirdLines, 2 to loadSecondLines, and any other value to oldCheckUrl.
     */
    private void checkConnect(List<DomainBean.DataBean> domains, int i, int lineSource) {

        try {
            // Also covers an empty list: i = 0 with size 0 goes straight to the next source.
            if (i >= domains.size()) {
                if (lineSource == 1) {
                    loadThirdLines();
                } else if (lineSource == 2) {
                    loadSecondLines();
                } else {
                    oldCheckUrl();
                }
                return;
            }

            // The health check is a GET on the candidate URL plus "/api"; any response that parses
            // counts as reachable.
            HttpClient.get().url(domains.get(i).getUrl() + "/api").build().connTimeOut(2000L).readTimeOut(2000L).execute(new JsonCallback<BaseBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        // Records the failure and recurses with i + 1; the captured domains list
                        // and i are effectively final, so each callback refers to its own index.
                        AppConstant.errorUrlList.add(domains.get(i).getUrl());
                        checkConnect(domains, i + 1, lineSource);
                    } catch (Exception ex) {
                        showMethodErrorToast("onError3");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(BaseBean response) {
                    try {
                        // Set before loadAllLines so that the enter or handleIntent call at the
                        // end of that chain is not rejected.
                        ready = true;

                        // 真实连通的线路
                        Host.setBaseUrl(domains.get(i).getUrl());

                        //最新块逻辑 初始化线路
                        loadAllLines(domains.get(i).getUrl(), true);
                    } catch (Exception ex) {
                        showMethodErrorToast("onResponse3");
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            showMethodErrorToast("checkConnect");
            e.printStackTrace();
        }
    }

    /**
     * Resolves the line-settings screen by name through GetChildAc; when it cannot be resolved,
     * shows a toast and tries the normal entry path instead.
     */
    private void goSetHostActivity() {
        try {
            Class<?> clazz = GetChildAc.getParentAc("SetHostActivity");
            if (clazz != null) {
                startActivity(new Intent(WelcomeActivity.this, clazz));
            } else {
                ToastHelper.showToast(getApplication(), "线路设置页面加载失败，请检查应用配置");
                // enter only proceeds if ready is already true, as it is when called from
                // enterOfflineMode.
                enter();
            }
        } catch (Exception e) {
            showMethodErrorToast("goSetHostActivity");
            e.printStackTrace();
        }
    }

    /**
     * Retry used when no line answered in the first parallel round: builds the local list around
     * the configured web URL without caching, which sends it back through loadLines(false).
     */
    public void loadOtherLine() {
        try {
            loadAllLines("" + AppConfig2.getConfig().getOurWebUrl(), false); //加载其他
        } catch (Exception e) {
            showMethodErrorToast("getOtherLine");
            e.printStackTrace();
        }
    }

    /**
     * Adds url1 and url2 to domainList, de-duplicates by URL, and probes every entry in parallel
     * through checkLine; checkEnd picks the winner once all callbacks are in. first clears
     * domainList beforehand and allows one retry through loadOtherLine if nothing answers.
     */
    public void loadLines(final boolean first) {
        try {
            // 测试默认线路与已有线路的连通性
            if (first)
                domainList.clear();
            // url1 and url2 get ids 0 and 1; a later duplicate from the local list replaces the
            // earlier bean in the map below.
            DomainBean.DataBean dataBean = new DomainBean.DataBean();
            dataBean.setUrl(AppConfig2.getConfig().getUrl1());
            dataBean.setId(0);
            dataBean.setName("线路" + domainList.size() + "1");
            domainList.add(dataBean);

            dataBean = new DomainBean.DataBean();
            dataBean.setUrl(AppConfig2.getConfig().getUrl2());
            dataBean.setId(1);
            dataBean.setName("线路" + domainList.size() + "1");
            domainList.add(dataBean);

            // HashMap does not keep insertion order, so the probe order after this step does not
            // follow the list order; only the measured response time decides the winner.
            Map<String, DomainBean.DataBean> map = new HashMap<>();
            for (DomainBean.DataBean item : domainList) {
                map.put(item.url, item);
            }
            domainList.clear();
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                domainList.add(map.get(it.next()));
            }
            // Must be cleared before probing, because checkEnd fires when its size reaches
            // domainList's size.
            checkedDomains.clear();
            for (DomainBean.DataBean item : domainList) {
                // Each call returns at once and reports back through a callback, so every probe
                // runs concurrently.
                checkLine(item, first);
            }
        } catch (Exception e) {
            showMethodErrorToast("getLine");
            e.printStackTrace();
        }
    }

    /**
     * Times one line's /api request from just before it is issued to the callback. Successes go
     * into checkedDomains and sortedDomains; failures only into checkedDomains. Either way
     * checkEnd runs to see whether the round is complete.
     */
    private void checkLine(DomainBean.DataBean domainBean, boolean first) {
        try {
            // Captured before the request is built, so the measured time includes connection
            // setup.
            long start = System.currentTimeMillis();
            HttpClient.get().url(domainBean.getUrl() + "/api").build().connTimeOut(2000L).readTimeOut(2000L).execute(new JsonCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean baseBean) {
                    try {
                        domainBean.setExeTime(System.currentTimeMillis() - start);
                        checkedDomains.add(domainBean);
                        successCount++;
                        sortedDomains.add(domainBean);
                        checkEnd(first);
                    } catch (Exception e) {
                        showMethodErrorToast("onResponse8");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        super.onError(call, e, id);
                        // Failed lines get Integer.MAX_VALUE as their time and are not added to
                        // sortedDomains, so they can never be picked as fastest.
                        domainBean.setExeTime(Integer.MAX_VALUE);
                        checkedDomains.add(domainBean);
                        failCount++;
                        checkEnd(first);
                    } catch (Exception ex) {
                        showMethodErrorToast("onError8");
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            showMethodErrorToast("checkLine");
            e.printStackTrace();
        }
    }

    /**
     * Runs after every probe callback but acts only on the last one. It sorts the successes by
     * response time and builds the list around the fastest one. With no success it retries once
     * through loadOtherLine or falls back to enterMyPage.
     */
    private void checkEnd(boolean first) {
        try {
            // With 3 lines, the third callback of any outcome makes the sizes equal and completes
            // the round.
            if (checkedDomains.size() == domainList.size()) {
                Collections.sort(sortedDomains, new Comparator<DomainBean.DataBean>() {
                    @Override
                    public int compare(DomainBean.DataBean o1, DomainBean.DataBean o2) {
                        try {
                            long exeTime1 = o1.getExeTime();
                            long exeTime2 = o2.getExeTime();
                            // Ascending by milliseconds, e.g. 120 vs 340 gives -220, so the 120 ms
                            // line sorts first.
                            return (int) (exeTime1 - exeTime2);
                        } catch (Exception e) {
                            showMethodErrorToast("compare");
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                ready = true;
                // sortedDomains holds only successes, so index 0 is the fastest responding line.
                if (successCount > 0) {
                    Host.setBaseUrl(sortedDomains.get(0).url);
                    DomainCache.saveLastDomain(sortedDomains.get(0).url);
                    loadAllLines(sortedDomains.get(0).url, true);
                } else {
                    // Without a configured web URL there is nothing to retry with, so the fallback
                    // path is taken at once.
                    if (TextUtils.isEmpty(AppConfig2.getConfig().getOurWebUrl())) {
                        enterMyPage();
                    } else {
                        // Only the first round may retry; the retry calls loadLines(false), so a
                        // second failure cannot loop again.
                        if (first) {
                            loadOtherLine(); // 加载其他线路
                        } else {
                            enterMyPage();
                        }
                    }
                }
            }
        } catch (Exception e) {
            showMethodErrorToast("checkEnd");
            e.printStackTrace();
        }
    }

    /**
     * Loads the app configuration, handles missing config and restored state, drops known-bad
     * lines from allLines, and starts discovery. Navigation happens later through the asynchronous
     * callbacks once ready is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            try {
                // The packaged asset data.txt is DES-decrypted with a fixed key and parsed as JSON
                // into AppData; a failure is only toasted, and the null-config check below handles
                // it.
                String json = DESUtil.decryptDES(StreamUtil.readText(getAssets().open("data.txt")), "YOUR_DES_KEY");

                AppConfig2.setAppData(JSON.parseObject(json, AppData.class));
                // Supplies the chat colour to the UI kit from the loaded config, or an empty
                // string when no config is loaded.
                NimUIKit.setAppDataProvider(new AppDataProvider() {
                    @Override
                    public String getChatColor() {
                        try {
                            if (AppConfig2.getConfig() != null)
                                return AppConfig2.getConfig().getChatColor();
                        } catch (Exception e) {
                            showMethodErrorToast("getChatColor");
                            e.printStackTrace();
                        }
                        return "";
                    }
                });
            } catch (Exception e) {
                showMethodErrorToast("onCreate1");
                e.printStackTrace();
            }

            setContentView(R.layout.activity_welcome);
            AppConfig2.setInitialized(true);
            // Without configuration no line can be checked, so the user is sent to line settings
            // and this screen closes.
            if (AppConfig2.getConfig() == null) {
                ToastHelper.showToast(this, "应用配置读取失败，请重新设置线路");
                goSetHostActivity();
                finish();
                return;
            }

            // On recreation the original intent is replaced with an empty one, so a stored
            // notification extra is not handled a second time.
            if (savedInstanceState != null) {
                setIntent(new Intent());
            }

            // The splash flag is set only on the first launch in this process; enter uses it to
            // delay entry by 500 ms.
            if (firstLaunch) {
                showSplashView();
            }

            // 读取错误线路列表，解析失败时清空本地数据
            String errorList = DomainCache.getErrorList();
            ArrayList<String> errorLines = new ArrayList<>();
            if (errorList != null && !errorList.isEmpty()) {
                try {
                    // The stored error list is parsed as a JSON array of URLs; if parsing fails,
                    // the local cache is cleared and no lines are excluded.
                    errorLines = GsonUtil.getInstance().fromJson(errorList, ArrayList.class);
                } catch (Exception ep) {
                    showMethodErrorToast("onCreate2");
                    DomainCache.clearLocal();
                    errorLines.clear();
                }
            }
            // Removes every URL that failed in an earlier run, so checkSystemLine probes only the
            // rest.
            if (AppConfig2.getConfig().allLines != null) {
                AppConfig2.getConfig().allLines.removeAll(errorLines);
                // With every configured line marked as failed, offline mode starts, but
                // checkServers below still runs discovery.
                if (AppConfig2.getConfig().allLines.size() == 0) {
                    //没有可用线路了..
                    enterOfflineMode();
                }
            }
            // Starts the asynchronous discovery chain at the node-line stage.
            checkServers(); // 开始针对线路间跳转逻辑
        } catch (Exception e) {
            showMethodErrorToast("onCreate3");
            e.printStackTrace();
        }
    }

    /**
     * Every exit from this screen goes through here, so no transition animation is played.
     */
    @Override
    public void finish() {
        try {
            super.finish();
            // Zero resource ids for both animations turn off the close transition.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            showMethodErrorToast("finish");
            e.printStackTrace();
        }
    }

    /**
     * Clears the initialized flag that onCreate sets once the content view is shown.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            AppConfig2.setInitialized(false);
        } catch (Exception e) {
            showMethodErrorToast("onDestroy");
            e.printStackTrace();
        }
    }

    /**
     * Stores the new intent so handleIntent reads it, and routes at once only when the splash
     * delay is not pending; otherwise the delayed entry runnable picks it up.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            setIntent(intent);
            // While the splash is showing, the pending entry runnable will route using this
            // intent.
            if (!splashVisible) {
                handleIntent(3);
            }
        } catch (Exception e) {
            showMethodErrorToast("onNewIntent");
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending timeout so a paused screen does not route on its own.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
            handler.removeMessages(12323);
        } catch (Exception e) {
            showMethodErrorToast("onPause");
            e.printStackTrace();
        }
    }

    /**
     * Restarts the 15-second timeout on each resume and tries to enter; enter returns at once
     * until ready is true.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            handler.removeMessages(12323);
            // After 15000 ms without a result, the handler forces ready and calls handleIntent(1).
            handler.sendEmptyMessageDelayed(12323, 15000); // 15秒
            // Covers the case where discovery finished while the screen was not resumed.
            enter();
        } catch (Exception e) {
            showMethodErrorToast("onResume");
            e.printStackTrace();
        }

    }

    /**
     * Saves nothing, so a recreated instance starts with an empty bundle apart from the non-null
     * check in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Clears anything the superclass wrote into the bundle.
            outState.clear();
        } catch (Exception e) {
            showMethodErrorToast("onSaveInstanceState");
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag; nothing in this class shows a separate splash view.
     */
    private void showSplashView() {
        try {
            splashVisible = true;
        } catch (Exception e) {
            showMethodErrorToast("showSplashView");
            e.printStackTrace();
        }

    }

    /**
     * Entry after a line has been chosen. On the first launch it runs once: it waits for the UI
     * kit to finish initializing, then auto-logs in through handleIntent or opens the login
     * screen. Later calls route straight through handleIntent. Calls made while ready is false are
     * dropped, so the discovery callbacks must set ready before calling this.
     */
    private void enter() {
        try {
            if (!ready || isFinishing()) {
                return; // 等在线路连接完毕；超时已离开本页时不再跳转
            }
            // Cleared before the runnable is posted, so a second enter call in the meantime takes
            // the handleIntent branch instead of posting another runnable.
            if (firstLaunch) {
                firstLaunch = false;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 等待Uikit内部数据初始化完成
                            if (!NimUIKit.isInitComplete()) {
                                AbsNimLog.i(TAG, "wait for uikit cache!");
                                // Posts itself again every 100 ms until the UI kit reports that
                                // initialization is complete, so entry never happens before the
                                // kit's cache is ready.
                                new Handler().postDelayed(this, 100);
                                return;
                            }

                            // Clearing the flag here lets onNewIntent route directly again.
                            splashVisible = false;
                            // Auto-login needs both a stored account and a stored SDK token;
                            // without them the login screen opens and this screen closes.
                            if (canAutoLogin()) {
                                handleIntent(5);
                            } else {
                                AbsNimLog.i(TAG, "onIntent...1008行！");
                                LoginActivity.start(WelcomeActivity.this);
                                ToastHelper.showToast(WelcomeActivity.this, "自动登陆失败");
                                finish();
                            }
                        } catch (Exception e) {
                            showMethodErrorToast("run");
                            e.printStackTrace();
                        }

                    }
                };
                // On a splash launch the runnable starts after 500 ms, otherwise it runs
                // synchronously.
                if (splashVisible) {
                    new Handler().postDelayed(runnable, 500); // 延时0.5秒执行
                } else {
                    runnable.run();
                }
            } else {
                handleIntent(6);
            }
        } catch (Exception e) {
            showMethodErrorToast("enter");
            e.printStackTrace();
        }

    }

    /**
     * 处理收到的通知
     */
    private void handleIntent(int from) {
        // Routes after discovery; from only tags the caller in the log. It requires ready, sends
        // users without a stored user id to login, forwards a notification extra or an FCM payload
        // to the main screen, and otherwise opens the main screen plainly.
        try {
            AbsNimLog.i(TAG, "onIntent..." + from);
            if (!ready || isFinishing()) {
                return; // 等在线路连接完毕；超时已离开本页时不再跳转
            }

            // No user id means the session cannot be restored, so the login screen opens and this
            // screen closes.
            if (TextUtils.isEmpty(AppConfig2.getUserId())) {
                AbsNimLog.i(TAG, "onIntent...1068行！");
                LoginActivity.start(WelcomeActivity.this);
                ToastHelper.showToast(WelcomeActivity.this, "用户参数获取失败");
                finish();
                return;
            }

            Intent intent = getIntent();
            if (intent != null) {
                // Notification taps carry their message list under this extra; it is checked
                // before the FCM payload.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                    return;
                }
                // FCM intents are parsed into a JSON payload that names the session to open.
                if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
                    parseFcmNotify(NIMClient.getService(MixPushService.class).parseFCMPayload(intent));
                    return;
                }
            }
            // Closes with a toast only when this is not the first launch and no intent exists;
            // otherwise the main screen opens without extras.
            if (!firstLaunch && intent == null) {
                showMethodErrorToast("onIntentFinish");
                ToastHelper.showToast(this, "Intent获取失败");
                finish();
            } else {
                showMainActivity();
            }
        } catch (Exception e) {
            showMethodErrorToast("onIntent");
            e.printStackTrace();
        }
    }

    /**
     * Passes a single notified message on to the main screen; when the extra is null or holds more
     * than one message, the main screen opens without a target.
     */
    private void parseNotifyIntent(Intent intent) {
        try {
            ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Several messages cannot be tied to one conversation, so they open the main screen
            // instead of a session.
            if (messages == null || messages.size() > 1) {
                launchMain(null);
            } else {
                final Intent mainIntent = new Intent();
                mainIntent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0));
                launchMain(mainIntent);
            }
        } catch (Exception e) {
            showMethodErrorToast("parseNotifyIntent");
            e.printStackTrace();
        }
    }

    /**
     * Passes the given intent to the main screen unchanged.
     */
    private void parseNormalIntent(Intent intent) {
        try {
            launchMain(intent);
        } catch (Exception e) {
            showMethodErrorToast("parseNormalIntent");
            e.printStackTrace();
        }
    }

    private void showMainActivity() {
        try {
            launchMain(null);
        } catch (Exception e) {
            showMethodErrorToast("showMainActivity");
            e.printStackTrace();
        }
    }

    /**
     * Opens the main screen with the optional intent carrying a notification target, then closes
     * this screen without a transition animation.
     */
    private void launchMain(Intent intent) {
        try {
            MainActivity.launch(WelcomeActivity.this, intent);
            finish();
        } catch (Exception e) {
            showMethodErrorToast("showMainActivity");
            e.printStackTrace();
        }
    }

    /**
     * True only when both the cached account and the cached SDK token are non-empty; an exception
     * counts as false.
     */
    private boolean canAutoLogin() {
        try {
            String account = DomainCache.getAccount();
            String token = DomainCache.getSdkToken();

            return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
        } catch (Exception e) {
            showMethodErrorToast("canAutoLogin");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fallback when no line answered: switches to offline mode only once bmobQueried is set, and
     * otherwise returns without routing.
     */
    private void enterMyPage() {
        try {
            if (bmobQueried) {
                enterOfflineMode();
                return;
            }
        } catch (Exception e) {
            showMethodErrorToast("enterMyPage");
            e.printStackTrace();
        }
    }

    /**
     * Last resort when no line is reachable: sets the base URL to the first probed line, or url1
     * if none were probed, marks the screen ready and opens line settings.
     */
    private void enterOfflineMode() {
        try {
            // checkedDomains holds probed lines in the order their callbacks arrived, so index 0
            // is the first line to report back, not the fastest.
            if (checkedDomains.size() > 0) {
                Host.setBaseUrl(checkedDomains.get(0).url); //网络爆掉，设置为第一条线路
            } else {
                Host.setBaseUrl(AppConfig2.getConfig().getUrl1());
            }
            ToastHelper.showToast(getApplication(), "网络连接不稳定，联系客服获取线路");
            // Set before goSetHostActivity, because its fallback calls enter, which needs ready.
            ready = true;
            goSetHostActivity();//跳入设置页面
        } catch (Exception e) {
            showMethodErrorToast("noNetEnter");
            e.printStackTrace();
        }

    }

    /**
     * Starts or resumes the sequential allLines probe at lineIndex, or goes offline at once when
     * the list is null or empty.
     */
    private void checkSystemLine() {
        try {
            if (AppConfig2.getConfig().allLines == null || AppConfig2.getConfig().allLines.isEmpty()) {
                enterOfflineMode();
            } else {
                // Uses the field, not 0, so a repeated call continues after the lines already
                // tried.
                String url = AppConfig2.getConfig().allLines.get(lineIndex);
                checkSystemLine(url);
            }
        } catch (Exception e) {
            showMethodErrorToast("checkSystemLine");
            e.printStackTrace();
        }
    }

    /**
     * Queries a remote Bmob table for the row named after this app. It merges up to five URLs from
     * that row with the cached line list, de-duplicates and renumbers them, saves the result and
     * probes them with loadLines(true). A query error or an empty result leads to offline mode.
     */
    private void queryBmob() {
        try {
            bmobQueried = true;
            // The SDK domain is reset from config before initialization, so the query goes to the
            // configured backend.
            Bmob.resetDomain(AppConfig2.getConfig().getBmobUrl());
            Bmob.initialize(this, "YOUR_BMOB_APPLICATION_ID");
            BmobQuery<UrlsData> urlsDataBmobQuery = new BmobQuery<>();
            // The row is looked up by the app name string resource, so each app build reads its
            // own line set.
            urlsDataBmobQuery.addWhereEqualTo("name", getApplication().getString(R.string.app_name));
            urlsDataBmobQuery.findObjects(new FindListener<UrlsData>() {
                @Override
                public void done(List<UrlsData> list, BmobException e) {
                    try {
                        if (e == null) {
                            if (list.size() > 0) {
                                UrlsData match = list.get(0);
                                // Only non-empty URL fields are kept, so a row may add anywhere
                                // from 0 to 5 lines.
                                List<String> moreLines = new ArrayList<>();
                                if (!TextUtils.isEmpty(match.getUrl1()))
                                    moreLines.add(match.getUrl1());
                                if (!TextUtils.isEmpty(match.getUrl2()))
                                    moreLines.add(match.getUrl2());
                                if (!TextUtils.isEmpty(match.getUrl3()))
                                    moreLines.add(match.getUrl3());
                                if (!TextUtils.isEmpty(match.getUrl4()))
                                    moreLines.add(match.getUrl4());
                                if (!TextUtils.isEmpty(match.getUrl5()))
                                    moreLines.add(match.getUrl5());

                                domainList.clear();
                                // Previously cached lines are loaded first, so they keep their
                                // earlier positions ahead of the new ones.
                                String cacheDomainsJson = DomainCache.getLines();
                                if (!TextUtils.isEmpty(cacheDomainsJson)) {
                                    final List<DomainBean.DataBean> lines = JSON.parseArray(cacheDomainsJson, DomainBean.DataBean.class);
                                    domainList.addAll(lines);
                                }
                                int i;
                                for (i = 0; i < moreLines.size(); i++) {
                                    DomainBean.DataBean model = new DomainBean.DataBean();
                                    model.setUrl(moreLines.get(i));
                                    model.setId(i);
                                    // Temporary name; the renumbering pass below overwrites it.
                                    model.setName("线路" + domainList.size() + "1");
                                    domainList.add(model);
                                }

                                // Keeps the first position of each URL and renumbers from 1, e.g.
                                // 3 cached lines plus 2 new lines, one of them a duplicate, give
                                // ids 1 to 4.
                                LinkedHashMap<String, DomainBean.DataBean> map = new LinkedHashMap<>();
                                for (DomainBean.DataBean bean : domainList) {
                                    map.put(bean.url, bean);
                                }
                                domainList.clear();
                                Iterator<String> iterator = map.keySet().iterator();
                                i = 0;
                                while (iterator.hasNext()) {
                                    DomainBean.DataBean dataBean = map.get(iterator.next());
                                    dataBean.setName("线路" + (++i));
                                    dataBean.setId(i);
                                    domainList.add(dataBean);
                                }

                                // An empty merged list does not overwrite the cache.
                                if (domainList.size() > 0) {
                                    DomainCache.setLines(JSON.toJSONString(domainList));
                                }
                                // Resets the result state so the new parallel round starts clean.
                                sortedDomains.clear();
                                failCount = 0;
                                successCount = 0;
                                loadLines(true);
                            } else { // bmob 无数据
                                // The query succeeded but no row matched the app name.
                                enterOfflineMode();
                            }
                        } else { // bmob连接失败
                            // The query itself failed.
                            enterOfflineMode();
                        }


                    } catch (Exception ex) {
                        showMethodErrorToast("done");
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            showMethodErrorToast("queryBmob");
            e.printStackTrace();
        }

    }

    /**
     * Turns an FCM JSON payload into an empty message for the named session and opens the main
     * screen on it. A missing payload, missing keys, an unknown session type or a parse error all
     * open the main screen without a target.
     */
    private void parseFcmNotify(String notifyContent) {
        try {
            if (TextUtils.isEmpty(notifyContent)) {
                launchMain(null);
                return;
            }
            try {
                Map<String, String> map = JSON.parseObject(notifyContent, Map.class);
                if (map == null) {
                    launchMain(null);
                    return;
                }
                String sessionID = map.get("sessionID");
                String sessionType = map.get("sessionType");
                if (!TextUtils.isEmpty(sessionID) && !TextUtils.isEmpty(sessionType)) {
                    // sessionType holds the integer value of the session type; a non-numeric
                    // string throws and is caught below.
                    SessionTypeEnum sessionTypeEnum = SessionTypeEnum.typeOfValue(Integer.parseInt(sessionType));
                    if (sessionTypeEnum != null) {
                        IMMessage message = MessageBuilder.createEmptyMessage(sessionID, sessionTypeEnum, 0);
                        Intent notifyIntent = new Intent();
                        notifyIntent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message);
                        launchMain(notifyIntent);
                        return;
                    }
                }
            } catch (Exception e) {
                // Parse errors fall through to the plain main-screen launch after this block.
                showMethodErrorToast("parseFCMNotifyIntent");
            }
            launchMain(null);
        } catch (Exception e) {
            showMethodErrorToast("parseFCMNotifyIntent");
            e.printStackTrace();
        }
    }

    /**
     * Shared error reporter: shows a toast naming the failing method, and swallows any exception
     * from the toast itself so error handling cannot throw again.
     */
    @Override
    public void showMethodErrorToast(String methodName) {
        try {
            ToastHelper.showToast(this, methodName + "方法报错，请联系官方人员反馈");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the URLs that failed during this run as JSON so the next onCreate can exclude them,
     * then clears the in-memory list and dismisses any progress dialog.
     */
    @Override
    public void onStop() {
        try {
            super.onStop();
            // An empty error list writes nothing, so the earlier stored list stays until a
            // successful line check clears it.
            if (AppConstant.errorUrlList != null && AppConstant.errorUrlList.size() > 0) {
                DomainCache.saveErrorUrls(GsonUtil.getInstance().toJson(AppConstant.errorUrlList));
            }
            AppConstant.errorUrlList.clear();
            DialogMaker.dismissProgressDialog();
        } catch (Exception ex) {
            showMethodErrorToast("onStop");
            ex.printStackTrace();
        }
    }

}
