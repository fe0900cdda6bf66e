/*
 * Shows a row of tabs, each opening a WebFragment for one entry returned by a discovery request,
 * with back, home and refresh buttons that only post ExploreClick events on EventBus. onCreateView
 * binds the views, wires the buttons and calls initExplore. When that request fails, getLineUrl
 * builds a candidate list from the configured lines minus those cached as failed, and probes each
 * one with a GET on url + "/api". A failed probe hands the next line to checkNextLine, and both
 * methods share lineIndex and lineUrls. The first line that answers becomes the base URL and is
 * saved as the last domain, and initExplore runs again.
 */
package com.norvarex.dingdatacontact;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import core.net.http.client.HttpClient;
import core.app.base.util.cache.DomainCache;
import core.app.base.AppConfig2;
import app.web.common.WebFragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvarex.dingdatacontact.Entity.DiscoverBean;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.JsonCallback;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nim.uikit.rest.entity.BaseBean;
import com.netease.nim.uikit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ExploreContentFragment extends Fragment {
    private RadioGroup exploreTab;
    private ImageView backButton;
    /**
     * Holds one WebFragment per discovery entry, in entry order, and tab clicks look pages up here
     * by that position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the page last passed to showFragment, which removes it from the fragment manager
     * before another page is added or shown.
     */
    private Fragment currentFragment;
    private ImageView homeButton;
    private ImageView refreshButton;
    /**
     * Holds tabs in creation order, and only entries with a non-empty name get a tab, so this list
     * can be shorter than fragments.
     */
    private List<RadioButton> tabButtons = new ArrayList<>();
    /**
     * These values travel in ExploreClick.clickType through EventBus, so listeners tell the
     * three toolbar buttons apart by number.
     */
    public static final int CLICK_BACK = 0;
    public static final int CLICK_HOME = 1;
    public static final int CLICK_REFRESH = 2;
    /**
     * Gives the position in lineUrls of the line being probed; getLineUrl starts at this value and
     * each failed probe increments it.
     */
    private int lineIndex = 0;
    /**
     * Holds the candidate lines for the current search, rebuilt by getLineUrl from the configured
     * lines minus the cached failures.
     */
    private List<String> lineUrls = new ArrayList<>();
    /**
     * Made visible when the discovery request fails and hidden again when a response arrives.
     */
    private TextView errorText;

    /**
     * Shows a short toast made of the given label plus a fixed suffix, only while the fragment is
     * attached; exceptions are printed here instead of thrown, so the many catch blocks that call
     * it do not throw a second time.
     */
    private void showMethodErrorToast(String method) {
        try {
            if (isAdded() && getActivity() != null) {
                Toast.makeText(getActivity(), method + "出错", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one tab and appends it to both tabButtons and exploreTab, returning it, or null if
     * anything throws. The background depends on the total count and position: with 2 tabs, index
     * 0 is left and 1 is right; with 3, left, center and right; any other count, such as 1 or 4,
     * gives every tab the center-only background.
     */
    private RadioButton createTabButton(int size,int index,String text) {
        try {
            RadioButton tab = new RadioButton(getActivity());
            // A null button drawable removes the radio circle, so each tab shows only its text and
            // background.
            tab.setButtonDrawable(null);
            tab.setGravity(Gravity.CENTER);
            // A color state list lets the text color follow the tab's state through the selector
            // resource.
            ColorStateList colors = getResources().getColorStateList(R.color.selector_explore_txt);
            tab.setTextColor(colors);
            tab.setText(text);
            tab.setTextSize(12);
            if(size == 2){
                if(index == 0){
                    tab.setBackgroundResource(R.drawable.selector_explore_left);
                }else if(index == 1){
                    tab.setBackgroundResource(R.drawable.selector_explore_right);
                }
            }else if(size == 3){
                if(index == 0){
                    tab.setBackgroundResource(R.drawable.selector_explore_left);
                }else if(index == 1){
                    tab.setBackgroundResource(R.drawable.selector_explore_center);
                }else if(index == 2){
                    tab.setBackgroundResource(R.drawable.selector_explore_right);
                }
            }else {
                tab.setBackgroundResource(R.drawable.selector_explore_center_only);

            }

            // Width is always a third of the group's current width, whatever the tab count: a 600
            // px group gives 200 px tabs. getWidth returns 0 before the group has been laid out.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    exploreTab.getWidth()/3,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            tabButtons.add(tab);
            exploreTab.addView(tab,params);
            return  tab ;
        }catch (Exception e){
            showMethodErrorToast("setRadioButtonsExploreContent");
            e.printStackTrace();
            return null ;
        }

    }



    /**
     * Must run before initListeners and initExplore, since both use the fields assigned here.
     */
    private void bindViews(View rootView) {
        try {
            backButton = rootView.findViewById(R.id.wBack);
            exploreTab = rootView.findViewById(R.id.explore_tab);
            homeButton = rootView.findViewById(R.id.wHome);
            refreshButton = rootView.findViewById(R.id.wRefresh);
            errorText = rootView.findViewById(R.id.tvError);
        }catch (Exception e){
            showMethodErrorToast("initViewExploreContent");
            e.printStackTrace();
        }
    }

    // Probes the given line; on failure moves on to the next remaining line
    private void checkNextLine(String url) {
        try {
            if(!isAdded() || getActivity() ==null){
                return;
            }

            if(url.startsWith("http://")){
                url.replace("http://", "");
            }
            // The dialog is shown only when none is up, so a chain of probes keeps a single
            // progress dialog on screen.
            if (!DialogMaker.isShowing()) {
                DialogMaker.showProgressDialog(getActivity(), "检查服务器");
            }
            // Probes the line with 2000 ms connect and read timeouts; the parsed body is not used,
            // and only success or failure decides the next step.
            HttpClient.get().url(url + "/api")
                    .build()
                    .connTimeOut(2000L)
                    .readTimeOut(2000L)
                    .execute(new JsonCallback<BaseBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                super.onError(call, e, id);
                                // Records the failed line in AppConstant.errorUrlList before
                                // moving on.
                                AppConstant.errorUrlList.add(url);
                                // Walks down the list by recursion. With lineUrls [A, B, C] and
                                // lineIndex 1, a failure on B raises the index to 2 and probes C;
                                // a failure on C raises it to 3, which is not below 3, so the
                                // dialog closes and a toast appears.
                                lineIndex++;
                                if (lineIndex < lineUrls.size()) {
                                    String nextUrl = lineUrls.get(lineIndex);
                                    checkNextLine(nextUrl);
                                } else {
                                    DialogMaker.dismissProgressDialog();
                                    if(isAdded() && getActivity() != null) {
                                        Toast.makeText(getActivity(), "当前网络服务较差,请联系客服更换线路稍后试试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }catch (Exception er) {
                                showMethodErrorToast("onErrorcheckNextLine");
                                er.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(BaseBean data) {
                            try {
                                // The callback can arrive after the fragment is detached, so
                                // nothing is touched unless it is still attached.
                                if(!isAdded() || getActivity() ==null){
                                    return;
                                }
                                DialogMaker.dismissProgressDialog();
                                // The answering line becomes the base URL and is saved as the last
                                // domain, then initExplore retries the discovery request.
                                Host.setBaseUrl(url);
                                DomainCache.saveLastDomain(url);
                                initExplore();
                            }catch (Exception e) {
                                showMethodErrorToast("onResponsecheckNextLine");
                                e.printStackTrace();
                            }
                        }

                    });
        }catch (Exception e){
            showMethodErrorToast("checkNextLine");
            e.printStackTrace();
        }
    }

    /**
     * Swaps the visible page in explore_fragment_content. A page not yet added replaces the
     * current one through remove plus add, and an added page is shown after removing the current
     * one if it differs. Each branch commits its own transaction. Because earlier pages are
     * removed rather than hidden, returning to a tab adds the same stored instance again.
     */
    private void showFragment(Fragment fragment) {
        try {
            if(!isAdded() || getFragmentManager() ==null){
                return;
            }
            if (fragment == null) {
                return;
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                if (currentFragment != null) {
                    transaction.remove(currentFragment);
                }
                transaction.add(R.id.explore_fragment_content, fragment).commit();

            } else {
                if (currentFragment != null && currentFragment != fragment) {
                    transaction.remove(currentFragment);
                }
                transaction.show(fragment).commit();
            }
            // Updated even when the same page is shown again, so it always names the last
            // requested page.
            currentFragment = fragment;
        }catch (Exception e){
            showMethodErrorToast("showFragmentExploreContent");
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try{
            super.onStop();
            if (DialogMaker.isShowing()) {
                DialogMaker.dismissProgressDialog();
            }
        }catch (Exception e){
            showMethodErrorToast("onStopExploreContent");
            e.printStackTrace();
        }

    }

    /**
     * Posts os and version name, passed through SignUtil.genParams, to the discovery endpoint. An
     * error starts the line search through getLineUrl, and a response with entries rebuilds all
     * pages and tabs.
     */
    private void initExplore() {
       try{
           if(!isAdded() || getActivity() ==null){
               return;
           }
           Map<String, String> params = new HashMap<>();
           params.put("os", "android");
           params.put("v", AppConfig2.getVersionName(AppConfig2.getContext()));
           SignUtil.genParams(params);
           HttpClient.post().url(Host.getApi_Tansuo())
                   .params(params)
                   .build()
                   .execute(new JsonCallback<DiscoverBean>() {

                       @Override
                       public void onError(Call call, Exception e, int id) {
                           try {
                               super.onError(call, e, id);
                               if(!isAdded() || getActivity() ==null){
                                   return;
                               }
                               // UI changes run on the main thread, and getLineUrl starts from
                               // there as well.
                               getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           errorText.setVisibility(View.VISIBLE);
                                           getLineUrl();
                                       } catch (Exception e) {
                                           showMethodErrorToast("runonErrorinitExplore");
                                           e.printStackTrace();
                                       }
                                   }
                               });

                           }catch (Exception err) {
                               showMethodErrorToast("onErrorinitExplore");
                               err.printStackTrace();
                           }
                       }

                       @Override
                       public void onResponse(DiscoverBean data) {
                           try{
                               if(!isAdded() || getActivity() ==null){
                                   return;
                               }
                               // Closes the dialog a successful probe left open and hides the
                               // error text.
                               getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           if (DialogMaker.isShowing()) {
                                               DialogMaker.dismissProgressDialog();
                                           }
                                           errorText.setVisibility(View.GONE);
                                       } catch (Exception e) {
                                           showMethodErrorToast("runinitExplore");
                                           e.printStackTrace();
                                       }
                                   }
                               });

                               // A null or empty entry list changes nothing, so tabs and pages
                               // from an earlier load stay in place.
                               if (data.getData() != null && data.getData().size() > 0) {
                                   // Clears the old pages and tabs first, so a repeated load
                                   // replaces them instead of adding a second set.
                                   fragments.clear();
                                   tabButtons.clear();
                                   exploreTab.removeAllViews();
                                   int size = data.getData().size();
                                   for (int i = 0; i < size; i++) {
                                       Fragment webFragment = new WebFragment();
                                       Bundle bundle = new Bundle();
                                       // Each page receives its entry's address under the "url"
                                       // argument key.
                                       bundle.putString("url", data.getData().get(i).getUrl());
                                       webFragment.setArguments(bundle);
                                       fragments.add(webFragment);
                                       // Tabs are created once all pages exist
                                       if (i == size -1 ) {
                                           for(int j = 0; j< size ; j++){
                                               // An entry with an empty name still gets a page but
                                               // no tab. With names ["A", "", "C"], three pages and
                                               // two tabs are built; createTabButton gets size 3,
                                               // so A is left and C is right, and tapping C opens
                                               // fragments.get(2).
                                               if(!TextUtils.isEmpty(data.getData().get(j).getName())) {
                                                   // Copies j into a local that the click lambda can
                                                   // capture, tying the tab to its own page position.
                                                   int checkedIndex = j;
                                                   RadioButton tabButton = createTabButton(size, j, data.getData().get(j).getName());
                                                   tabButton.setOnClickListener(view -> {
                                                       try{
                                                           showFragment(fragments.get(checkedIndex));
                                                       }catch (Exception e){
                                                           showMethodErrorToast("onClickexploreTab");
                                                           e.printStackTrace();
                                                       }
                                                   });
                                               }
                                           }
                                           // After all tabs exist, the first page is shown and the
                                           // first created tab is checked.
                                           showFragment(fragments.get(0));
                                           tabButtons.get(0).setChecked(true);
                                       }
                                   }

                               }
                           }catch (Exception e){
                               showMethodErrorToast("onResponseinitExplore");
                               e.printStackTrace();
                           }
                       }
                   });
       }catch (Exception e){
           showMethodErrorToast("initExplore");
           e.printStackTrace();
       }
    }

    /**
     * Only posts CLICK_BACK; any reaction is up to EventBus subscribers.
     */
    private void onClickWebBack(View v) {
       try{
           EventBus.getDefault().post(new ExploreContentFragment.ExploreClick(CLICK_BACK));
       }catch (Exception e){
           showMethodErrorToast("onClickwebBackExploreContent");
           e.printStackTrace();
       }
    }

    /**
     * Only posts CLICK_REFRESH for subscribers; the fragment does not reload itself here.
     */
    private void onClickWebRefresh(View v){
        try{
            EventBus.getDefault().post(new ExploreContentFragment.ExploreClick(CLICK_REFRESH));
        }catch (Exception e){
            showMethodErrorToast("onClickwebRefreshExploreContent");
            e.printStackTrace();
        }
    }

    /**
     * Event sent through EventBus for the back, home and refresh buttons; clickType holds one
     * of the CLICK_ values.
     */
    public class ExploreClick {
        public int clickType;

        public ExploreClick(int clickType) {
            try{
                this.clickType = clickType;
            }catch (Exception e){
                showMethodErrorToast("ExploreClick");
                e.printStackTrace();
            }
        }

        public void setClickType(int clickType) {
            try{
                this.clickType = clickType;
            }catch (Exception e){
                showMethodErrorToast("setClickTypeExploreContent");
                e.printStackTrace();
            }

        }

        public int getClickType() {
            try{
                return clickType;
            }catch (Exception e){
                showMethodErrorToast("getClickTypeExploreContent");
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void onCurrent() {

    }

    // Picks the current line from all known lines minus those cached as failed
    private void getLineUrl() {
        try {
            if(!isAdded() || getActivity() ==null){
                return;
            }
            // The failed-line cache is a JSON array string parsed with Gson; a null or empty
            // string means no line is excluded.
            String errorList = DomainCache.getErrorList();
            if (AppConfig2.getConfig() != null && AppConfig2.getConfig().allLines != null) {
                ArrayList<String> errorLines = new ArrayList<>();
                if (errorList != null && !errorList.isEmpty()) {
                    errorLines = GsonUtil.getInstance().fromJson(errorList, ArrayList.class);
                }

                lineUrls.clear();
                if (AppConfig2.getConfig().allLines != null) {
                    lineUrls.addAll(AppConfig2.getConfig().allLines);
                    // Removes cached failures from the configured lines: allLines [A, B, C] with
                    // cached ["B"] leaves [A, C].
                    lineUrls.removeAll(errorLines);
                }
                // Probes only when lineIndex falls inside the list; with two candidates and
                // lineIndex 2, the toast below is shown instead.
                if (lineUrls.size() > 0 && lineUrls.size() > lineIndex) {
                    if (!DialogMaker.isShowing()) {
                        DialogMaker.showProgressDialog(getActivity(), "检查服务器");
                    }
                    String url = lineUrls.get(lineIndex);

                    // Uses the same probe as checkNextLine: GET on url + "/api" with 2000 ms
                    // timeouts.
                    HttpClient.get().url(url + "/api")
                            .build()
                            .connTimeOut(2000L)
                            .readTimeOut(2000L)
                            .execute(new JsonCallback<BaseBean>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    try {
                                        super.onError(call, e, id);
                                        lineIndex++;
                                        AppConstant.errorUrlList.add(url);

                                        // The next candidate goes to checkNextLine, which
                                        // continues the chain and shows the final toast if every
                                        // line fails.
                                        if (lineIndex < lineUrls.size()) {
                                            String nextUrl = lineUrls.get(lineIndex);
                                            checkNextLine(nextUrl);
                                        } else {
                                            DialogMaker.dismissProgressDialog();
                                            if(isAdded() && getActivity() != null) {
                                                Toast.makeText(getActivity(), "当前网络服务较差,请联系客服更换线路稍后试试", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }catch (Exception er) {
                                        showMethodErrorToast("onErrorgetLineUrl");
                                        er.printStackTrace();
                                    }

                                }

                                @Override
                                public void onResponse(BaseBean data) {
                                    try {
                                        // The dialog is left open here, and the success handler in
                                        // initExplore closes it once discovery answers.
                                        Host.setBaseUrl(url);
                                        DomainCache.saveLastDomain(url);
                                        initExplore();
                                    }catch (Exception e) {
                                        showMethodErrorToast("onResponsegetLineUrl");
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // Reached when every candidate was excluded or lineIndex is already past the
                    // end of the list.
                    Toast.makeText(getActivity(), "当前网络服务较差,请联系客服更换线路稍后试试", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when there is no config or it has no lines list.
                Toast.makeText(getActivity(), "当前网络服务较差,请联系客服更换线路稍后试试", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            showMethodErrorToast("getLineUrl");
            e.printStackTrace();
        }
    }

    /**
     * The three toolbar buttons differ only in the CLICK_ value they post.
     */
    private void initListeners() {
       try{
           homeButton.setOnClickListener(v -> {
               onClickHome(v);
           });
           backButton.setOnClickListener(v -> {
               onClickWebBack(v);
           });
           refreshButton.setOnClickListener(v -> {
               onClickWebRefresh(v);
           });
       }catch (Exception e){
           showMethodErrorToast("initListenerExploreContent");
           e.printStackTrace();
       }
    }

    private void onClickHome(View v){
        try{
            EventBus.getDefault().post(new ExploreContentFragment.ExploreClick(CLICK_HOME));
        }catch (Exception e){
            showMethodErrorToast("onClickwebHomeExploreContent");
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, binds the views, attaches listeners and then starts the discovery
     * request, in that order, because each later step uses fields set by an earlier one.
     */
    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.fragment_explore, container, false);
            bindViews(rootView);
            initListeners();
            initExplore();
            return rootView;
        }catch (Exception e) {
            showMethodErrorToast("onCreateViewExploreContent");
            e.printStackTrace();
        }
        return null;
    }
}
