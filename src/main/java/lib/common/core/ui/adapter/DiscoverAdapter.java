/*
 * Adapter for discover entries: each row shows the entry's icon resource, or a default drawable
 * when the resource is 0, and the entry's name. A null list counts as empty. Rows reuse
 * convertView and set both the icon and the name on every bind, so a recycled row shows only the
 * current entry.
 */
package lib.common.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.dingdatacontact.Entity.DiscoverBean;
import com.norvarex.dingdatacontact.R;

import java.util.List;

/**
 * Rows of the discover list: the entry's icon (its local icon, else a default) and its name.
 */
public class DiscoverAdapter extends BaseAdapter {

    private final List<DiscoverBean.DataBean> list;
    private final LayoutInflater inflater;

    public DiscoverAdapter(List<DiscoverBean.DataBean> list, Context context) {
        this.list = list;
        // The inflater is created once from the given context and used for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discover, parent, false);
        }
        DiscoverBean.DataBean bean = list.get(position);
        ImageView icon = convertView.findViewById(R.id.discover_item_icon);
        TextView name = convertView.findViewById(R.id.discover_item_name);
        // iconResId is read directly as a field; 0 selects the default icon.
        icon.setImageResource(bean.iconResId != 0 ? bean.iconResId : R.drawable.ui_ic_discover_default);
        name.setText(bean.getName());
        return convertView;
    }
}
