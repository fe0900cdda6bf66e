/*
 * Renders a list of ProfileItem rows, choosing one of four layouts by the item's type. The
 * framework hands back convertView only for the same view type, because of getViewTypeCount and
 * getItemViewType, so each bind method resets every field it touches. Spacer and divider rows are
 * static. The user row shows avatar, nickname and account, and every other type, switch rows
 * included, uses the shared row layout. Switch flips go out through OnSwitchChangeListener with
 * the item and the new state; the adapter itself never writes the state back into the item.
 */
package common.app.core.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarex.dingdatacontact.Entity.UserIndexBean;
import com.norvarex.dingdatacontact.R;

import java.util.List;

import common.app.core.ui.model.ProfileItem;

/**
 * Draws the profile rows of a list that the caller owns and changes in place.
 */
public class ProfileAdapter extends BaseAdapter {

    /**
     * Called when the user toggles a switch row. The item is not updated for you, and a redraw
     * sets the switch from item.isChecked(), so the listener must call setChecked on the item if
     * the new state should survive scrolling.
     */
    public interface OnSwitchChangeListener {
        void onSwitchChange(ProfileItem item, boolean isChecked);
    }

    private final Context context;
    private final OnSwitchChangeListener switchListener;
    /**
     * Kept as the caller's own list reference, so edits to it show on the next redraw. getCount
     * does not guard against null, so the list must not be null.
     */
    private final List<ProfileItem> items;

    public ProfileAdapter(Context context, OnSwitchChangeListener switchListener, List<ProfileItem> items) {
        this.context = context;
        this.switchListener = switchListener;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Types run from 1 to 4 and are returned as they are, while the framework requires each
        // view type to be below the count. Type 4 therefore needs a count of at least 5, and slot
        // 0 goes unused.
        return ProfileItem.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfileItem item = items.get(position);
        // Spacer and divider views carry no data, so a recycled one is returned unchanged.
        switch (item.getType()) {
            case ProfileItem.TYPE_SPACER:
                return convertView != null ? convertView : inflate(R.layout.item_profile_spacer, parent);
            case ProfileItem.TYPE_DIVIDER:
                return convertView != null ? convertView : inflate(R.layout.item_profile_divider, parent);
            case ProfileItem.TYPE_USER:
                if (convertView == null) {
                    convertView = inflate(R.layout.item_profile_user, parent);
                }
                bindUser(convertView, item.getUser());
                return convertView;
            // Covers TYPE_SWITCH and any type without its own case; all of them use the row layout
            // and bindRow.
            default:
                if (convertView == null) {
                    convertView = inflate(R.layout.item_profile_row, parent);
                }
                bindRow(convertView, item);
                return convertView;
        }
    }

    private View inflate(int layout, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself, while parent still
        // supplies the layout params.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    private void bindUser(View view, UserIndexBean.User user) {
        ImageView avatar = view.findViewById(R.id.profile_user_avatar);
        TextView name = view.findViewById(R.id.profile_user_name);
        TextView account = view.findViewById(R.id.profile_user_account);
        // The avatar is reset to the default first, so a recycled row does not keep the previous
        // user's picture. Glide replaces it only when the avatar string is non-empty.
        avatar.setImageResource(R.drawable.ui_ic_avatar_default);
        if (user == null) {
            name.setText("");
            account.setText("");
            return;
        }
        name.setText(user.getNickname());
        account.setText(user.getAccount());
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(context).load(user.getAvatar()).into(avatar);
        }
    }

    private void bindRow(View view, final ProfileItem item) {
        ImageView icon = view.findViewById(R.id.profile_row_icon);
        TextView title = view.findViewById(R.id.profile_row_title);
        View dot = view.findViewById(R.id.profile_row_dot);
        TextView subtitle = view.findViewById(R.id.profile_row_subtitle);
        View arrow = view.findViewById(R.id.profile_row_arrow);
        Switch switchView = view.findViewById(R.id.profile_row_switch);

        // An icon of 0 means no icon; the icon view is then GONE so it takes no room.
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(item.getTitle());
        dot.setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);
        subtitle.setText(item.getSubtitle());

        // Switch rows show the switch and hide the arrow, and all other rows do the reverse.
        boolean isSwitch = item.getType() == ProfileItem.TYPE_SWITCH;
        arrow.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        switchView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        // The listener is removed before setChecked. Otherwise, restoring a recycled switch to
        // this item's state would fire the previous row's listener and report a change the user
        // never made.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(item.isChecked());
        // Non-switch rows get no listener, although their hidden switch still takes the item's
        // checked value.
        if (isSwitch) {
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (switchListener != null) {
                        switchListener.onSwitchChange(item, isChecked);
                    }
                }
            });
        }
    }
}
