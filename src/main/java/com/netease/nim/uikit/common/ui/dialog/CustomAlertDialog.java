/*
 * Builds its own view in the constructor: a title TextView, hidden until setTitle is called, above
 * a ListView backed by an ArrayAdapter. addItem appends the text to the adapter and the listener
 * to a parallel list in the same call, so a tapped row's position indexes its listener.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title and a list of items; tapping an item closes it and runs the item's listener.
 */
public class CustomAlertDialog extends Dialog {

    /** What an item does when it is tapped. */
    public interface onSeparateItemClickListener {

        void onClick();
    }

    private final TextView titleView;
    private final ArrayAdapter<String> adapter;
    /**
     * Index-for-index with the adapter's rows; only addItem adds to either, which keeps the two in
     * step.
     */
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp turned into pixels, e.g. 32 px on a screen of density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextSize(18);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, so the item's listener runs with this dialog
                // already closed.
                dismiss();
                listeners.get(position).onClick();
            }
        });
        root.addView(listView);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Until this is called the title view stays GONE and takes no space.
        titleView.setVisibility(View.VISIBLE);
    }

    public void addItem(String text, onSeparateItemClickListener listener) {
        listeners.add(listener);
        adapter.add(text);
    }
}
