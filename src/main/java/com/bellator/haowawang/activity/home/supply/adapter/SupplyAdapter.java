/*
 * Shows a purchase menu as a sticky-header list where each menu group takes exactly one row. The
 * header shows the group name, and the row holds a grid of that group's entries built by
 * SupplyChildAdapter. Tapping a grid cell that has a relative address opens ApplyWebViewActivity
 * with the entry name as title. The page address joins a fixed base, that relative address and the
 * stored login token. The list given to the constructor is kept as is, not copied.
 */
package com.bellator.haowawang.activity.home.supply.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.supply.data.SupplyBeanRep;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.CustomGridView;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购菜单：每组一行，组标题为组名，行内是该组功能的网格。
 * 点功能打开它的网页，地址规则与采购页的开通页面相同（域名 + 相对地址 + token）
 */
public class SupplyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    /**
     * One element per list row and per header; getCount reads its size, so it must not be null.
     */
    private ArrayList<SupplyBeanRep.DataBean.MenuBean> mDatas;

    public SupplyAdapter(Context context, ArrayList<SupplyBeanRep.DataBean.MenuBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; the holder caches the grid so later
            // binds skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supply_menu, parent, false);
            holder = new ViewHolder();
            holder.supply_grid = (CustomGridView) convertView.findViewById(R.id.supply_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The sub-menu list may be null; the grid then gets an empty list, so it shows no cells
        // and no click can reach subMenus.get.
        final List<SupplyBeanRep.DataBean.MenuBean.SubMenuBean> subMenus = mDatas.get(position).getSub_menu();
        // A new child adapter is set on every bind because a recycled row's grid still holds the
        // previous group's adapter.
        holder.supply_grid.setAdapter(new SupplyChildAdapter(mContext,
                subMenus == null ? new ArrayList<SupplyBeanRep.DataBean.MenuBean.SubMenuBean>() : subMenus));
        // The listener is replaced on each bind as well, so it captures this row's subMenus and
        // not those of the row it was recycled from.
        holder.supply_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the cell index inside the grid; it shadows the row position of
                // getView.
                SupplyBeanRep.DataBean.MenuBean.SubMenuBean subMenu = subMenus.get(position);
                // Entries with an empty relative address do nothing when tapped.
                if (!StringUtils.isEmpty(subMenu.getUrl())) {
                    // The relative address is inserted as is before "?token=", so one that already
                    // holds a query string would end up with two '?' marks.
                    String webUrl = "https://api.supply.example/" + subMenu.getUrl() + "?token="
                            + BooleanConfig.getLoginToken(mContext);
                    mContext.startActivity(new Intent(mContext, ApplyWebViewActivity.class)
                            .putExtra("extra_url", webUrl)
                            .putExtra("extra_title_name", subMenu.getName()));
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supply_menu_header, parent, false);
            holder = new HeaderHolder();
            holder.menu_name = (TextView) convertView.findViewById(R.id.supply_menu_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Header text comes from the same index as the row, which matches getHeaderId returning
        // the position.
        holder.menu_name.setText(mDatas.get(position).getName());
        return convertView;
    }

    /**
     * 每组只有一行，组号即行号
     */
    @Override
    public long getHeaderId(int position) {
        return position;
    }

    class ViewHolder {
        CustomGridView supply_grid;
    }

    class HeaderHolder {
        TextView menu_name;
    }
}
