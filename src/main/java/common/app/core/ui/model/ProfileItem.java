/*
 * A row model for the profile list. Id, type, title and icon are fixed at construction, while
 * subtitle, highlight, checked state and user can change later and are read again on each redraw.
 * The type constants also serve as adapter view types, which is why TYPE_COUNT is one above the
 * largest type.
 */
package common.app.core.ui.model;

import com.norvarex.dingdatacontact.Entity.UserIndexBean;

/**
 * One row of the profile list: a spacer, a divider, the user row, a normal row (icon, title,
 * subtitle, highlight dot) or a switch row.
 */
public class ProfileItem {

    public static final int TYPE_SPACER = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_SWITCH = 4;
    public static final int TYPE_COUNT = 5;

    private final int id;
    private final int type;
    private final String title;
    private final int iconRes;
    private String subtitle;
    private boolean highlighted;
    private boolean checked;
    private UserIndexBean.User user;

    public ProfileItem(int id, int type) {
        // Used by spacers and dividers: the title is null and the icon is 0, which the adapter
        // treats as no icon.
        this(id, null, type, 0);
    }

    public ProfileItem(int id, String title, int type, int iconRes) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.iconRes = iconRes;
    }

    public static ProfileItem createSpacer() {
        // Every spacer and divider has id 0, so several rows in one list can share that id.
        return new ProfileItem(0, TYPE_SPACER);
    }

    public static ProfileItem createDivider() {
        return new ProfileItem(0, TYPE_DIVIDER);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public UserIndexBean.User getUser() {
        return user;
    }

    public void setUser(UserIndexBean.User user) {
        this.user = user;
    }
}
