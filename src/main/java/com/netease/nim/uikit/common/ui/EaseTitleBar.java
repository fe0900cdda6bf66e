package com.netease.nim.uikit.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * A title bar: back and home icons at the left, the title in the middle, a text button and a
 * "more" icon (hidden until shown) at the right.
 */
public class EaseTitleBar extends RelativeLayout {

    private final View leftLayout;
    public final ImageView leftHome;
    public final TextView titleView;
    public final View rightLayout;
    public final TextView rightTextView;
    public final ImageView right2ImageView;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uikit_ease_title_bar, this);
        leftLayout = findViewById(R.id.uikit_title_left_layout);
        leftHome = findViewById(R.id.uikit_title_left_home);
        titleView = findViewById(R.id.uikit_title_text);
        rightLayout = findViewById(R.id.uikit_title_right_layout);
        rightTextView = findViewById(R.id.uikit_title_right_text);
        right2ImageView = findViewById(R.id.uikit_title_right2_image);
    }

    /** What the back icon at the left does. */
    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }
}
