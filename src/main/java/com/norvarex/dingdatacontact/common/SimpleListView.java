/*
 * Two flags drive the footer: refreshing, set from outside, and loading, set when scrolling stops
 * at the last row while loading is enabled. Either flag shows the footer, and refreshing takes
 * priority. A change in the adapter's data clears both, so the owner ends a load by notifying the
 * adapter. setAdapter keeps the observer on the current adapter only, so an old adapter no longer
 * clears the flags.
 */
package com.norvarex.dingdatacontact.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.dingdatacontact.R;

/**
 * A ListView with a footer that shows while the list is refreshing or loading more. Scrolling to
 * the last row asks the OnLoadListener for more; the footer hides when the adapter's data changes.
 */
public class SimpleListView extends ListView {

    public interface OnLoadListener {
        void onLoad(boolean loadEnd);
    }

    /**
     * The inner content is hidden, not the footer view itself, so the footer row stays in the list
     * and keeps its place.
     */
    private final View footerContent;
    private final TextView footerText;
    private OnLoadListener onLoadListener;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private ListAdapter observedAdapter;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshing = false;
            loading = false;
            updateFooter();
        }
    };

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.view_simple_list_footer, this, false);
        footerContent = footer.findViewById(R.id.simple_list_footer_content);
        footerText = footer.findViewById(R.id.simple_list_footer_text);
        // Passing false keeps the footer row from being selected or clicked.
        addFooterView(footer, null, false);
        updateFooter();
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so three data rows give a count of 4, and the load
                // fires once position 3, the footer, is visible. An empty adapter still counts 1.
                if (scrollState == SCROLL_STATE_IDLE && loadEnabled && !loading && !refreshing
                        && onLoadListener != null && getCount() > 0
                        && getLastVisiblePosition() >= getCount() - 1) {
                    loading = true;
                    updateFooter();
                    // loading is set before the call, so another idle event cannot ask again until
                    // the data changes or loading is turned off.
                    onLoadListener.onLoad(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
        // Turning loading off also drops a pending load, so its footer hides even if no data ever
        // arrives.
        if (!enabled) {
            loading = false;
        }
        updateFooter();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        updateFooter();
    }

    private void updateFooter() {
        if (refreshing) {
            footerText.setText(R.string.ui_list_refreshing);
            footerContent.setVisibility(VISIBLE);
        } else if (loading) {
            footerText.setText(R.string.ui_list_loading_more);
            footerContent.setVisibility(VISIBLE);
        } else {
            footerContent.setVisibility(GONE);
        }
    }
}
