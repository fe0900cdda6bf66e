/*
 * Adapter for a list of domain entries: each row shows the entry's name and a check mark on the
 * row whose position equals selectedPosition. A new selection shows only when rows are redrawn,
 * because setSelectedPosition does not notify the list.
 */
package core.app.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.R;

import java.util.List;

/**
 * 线路选择弹窗的列表：每行显示线路名，选中的一行打勾
 */
public class DomainListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DomainBean.DataBean> domains;
    /**
     * -1 matches no row, so no check mark shows until a position is set.
     */
    private int selectedPosition = -1;

    public DomainListAdapter(Context context, List<DomainBean.DataBean> domains) {
        this.context = context;
        this.domains = domains;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such guard, so it must only get positions
        // below getCount.
        return domains == null ? 0 : domains.size();
    }

    @Override
    public DomainBean.DataBean getItem(int position) {
        return domains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_domain_list, parent, false);
        }
        TextView name = convertView.findViewById(R.id.domain_name);
        TextView check = convertView.findViewById(R.id.domain_check);
        name.setText(getItem(position).getName());
        // INVISIBLE keeps the check mark's space, so names line up whether or not a row is
        // selected.
        check.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
