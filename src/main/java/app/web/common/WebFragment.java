/*
 * Loads the home address into a WebView when the view is built, and swaps in a bundled error page
 * whenever the network is down: on a failed main-frame load, or when home or refresh is asked for.
 * The fragment listens on the default EventBus only between onStart and onStop, so clicks posted
 * while it is stopped never reach it. onDestroyView destroys the WebView and clears the field, and
 * the click handler checks that field before acting.
 */
package app.web.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.norvarex.dingdatacontact.ExploreContentFragment;
import com.norvarex.dingdatacontact.R;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One explore page: a WebView that opens the "url" argument and follows the back, home and
 * refresh clicks posted on EventBus while the page is shown.
 */
public class WebFragment extends Fragment {

    /**
     * The refresh case compares this string with webView.getUrl(), so it must stay exactly the
     * address the WebView reports for this asset.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    private WebView webView;
    private String homeUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        // A null or empty value makes loadHome do nothing, so the WebView stays blank and home
        // clicks have no effect.
        homeUrl = getArguments() == null ? null : getArguments().getString("url");
        webView = rootView.findViewById(R.id.web_fragment_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Sub-resource failures such as images or scripts are ignored, and so are
                // main-frame errors while a network is up; in those cases the WebView keeps its
                // own error display.
                if (request.isForMainFrame() && !NetworkUtil.isNetAvailable(view.getContext())) {
                    view.loadUrl(ERROR_PAGE);
                }
            }
        });
        loadHome();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so each start registers once; EventBus rejects a
        // second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onExploreClick(ExploreContentFragment.ExploreClick click) {
        // Skips any click that arrives after onDestroyView has destroyed the WebView.
        if (webView == null) {
            return;
        }
        switch (click.getClickType()) {
            case ExploreContentFragment.CLICK_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case ExploreContentFragment.CLICK_HOME:
                loadHome();
                break;
            case ExploreContentFragment.CLICK_REFRESH:
                // Reloading the error page would only show it again, so refresh goes back to the
                // home address instead, which shows the error page again while still offline.
                if (ERROR_PAGE.equals(webView.getUrl())) {
                    loadHome();
                } else if (NetworkUtil.isNetAvailable(getActivity())) {
                    webView.reload();
                } else {
                    webView.loadUrl(ERROR_PAGE);
                }
                break;
            default:
                break;
        }
    }

    private void loadHome() {
        if (homeUrl == null || homeUrl.isEmpty()) {
            return;
        }
        // When offline at load time the error page is shown instead of the home address, and a
        // later refresh from that page retries home.
        webView.loadUrl(NetworkUtil.isNetAvailable(getActivity()) ? homeUrl : ERROR_PAGE);
    }
}
