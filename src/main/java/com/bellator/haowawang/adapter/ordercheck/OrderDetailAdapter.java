/*
 * Feeds a sticky-header list of audited order goods, grouped by goods category. setData stores the
 * rows and, when there are any, records where each run of equal category ids starts, and the
 * section names and scroll lookups all work from those start indices. Headers are keyed by the
 * hash of the row's category id and show the category name with how many rows in the whole list
 * carry that id. Item rows show the good's name, the order remark, price over unit, the quantity
 * and a rounded picture.
 */
package com.bellator.haowawang.adapter.ordercheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

import net.duohuo.dhroid.util.DhUtil;

public class OrderDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans;
    /**
     * Start index of each run of rows with the same category id, in list order.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;

    public ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> getmCOrderGoodAuditBeans() {
        return mCOrderGoodAuditBeans;
    }

    public void setmCOrderGoodAuditBeans(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        this.mCOrderGoodAuditBeans = mCOrderGoodAuditBeans;
    }

    public OrderDetailAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    public void setData(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        this.mCOrderGoodAuditBeans = mCOrderGoodAuditBeans;
        // On a null or empty list the section arrays are left as they were, so they still describe
        // the previous list, or stay null if no rows were ever set. Indices must be built before
        // letters, because getSectionLetters reads mSectionIndices.
        if(!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }
    }

    /**
     * One name per section, read from the first row of each run. With starts [0, 2, 3] it reads
     * rows 0, 2 and 3.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mCOrderGoodAuditBeans.get(mSectionIndices[i]).getCGoodsCategory().getName();
        }
        return letters;
    }

    /**
     * Sections are contiguous runs only, with ids compared case-insensitively to the current run's
     * id. For example, ids A, A, B, A give starts [0, 2, 3], so a category that appears in two
     * separate runs gets two sections. Needs at least one row, because it reads row 0.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String temp = mCOrderGoodAuditBeans.get(0).getCGoodsCategory().getId();
        sectionIndices.add(0);
        for (int i = 1; i < mCOrderGoodAuditBeans.size(); i++) {
            if (!mCOrderGoodAuditBeans.get(i).getCGoodsCategory().getId().equalsIgnoreCase(temp)) {
                temp = mCOrderGoodAuditBeans.get(i).getCGoodsCategory().getId();
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }


    @Override
    public int getCount() {
        return mCOrderGoodAuditBeans == null ? 0 : mCOrderGoodAuditBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mCOrderGoodAuditBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into range. With starts [0, 2, 3], section 5 gives 3 and section -1
        // gives 0; with no sections it gives 0.
        return mSectionIndices.length == 0 ? 0 : mSectionIndices[section >= mSectionIndices.length ? mSectionIndices.length - 1 : (section < 0 ? 0 : section)];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start that lies past the position. With starts
        // [0, 2, 3], position 1 gives 0, position 2 gives 1, and position 7 falls through to 2. A
        // negative position gives -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean = mCOrderGoodAuditBeans.get(position);
        if(mCOrderGoodAuditBean != null) {
            OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsCategoryBean  mCGoodsCategoryBean = mCOrderGoodAuditBean.getCGoodsCategory();
            if(mCGoodsCategoryBean != null) {
                // The count comes from getCategoryNum over the whole list, not from this run. With
                // ids A, A, B, A the header for A reads 3 although its first run has 2 rows.
                holder.text.setText(mCGoodsCategoryBean.getName() + "  " + getCategoryNum(mCGoodsCategoryBean.getId()) + "份");
            }
        }
        return convertView;
    }

    /**
     * Counts the rows whose category id equals id, ignoring case, and scans every row on each
     * call. A null or empty id gives 0, and rows without a category are skipped.
     */
    public int getCategoryNum(String id) {
        int result = 0;
        if(!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans) {
                OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsCategoryBean  mCGoodsCategoryBean = mCOrderGoodAuditBean.getCGoodsCategory();
                if(mCGoodsCategoryBean != null && !StringUtils.isEmpty(id) && id.equalsIgnoreCase(mCGoodsCategoryBean.getId())) {
                    result++;
                }
            }
        }
        return result;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the String hash of the id, which is case-sensitive, whereas the sections above
        // compare ids ignoring case.
        return mCOrderGoodAuditBeans.get(position).getCGoodsCategory().getId().hashCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_checkorder_detail, parent, false);
            holder = new ViewHolder();

            holder.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_mark = (TextView) convertView.findViewById(R.id.tv_goods_mark);
            holder.tv_goods_unit = (TextView) convertView.findViewById(R.id.tv_goods_unit);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean = mCOrderGoodAuditBeans.get(position);
        holder.tv_goods_name.setText(mCOrderGoodAuditBean.getCGood().getName());
        holder.tv_goods_mark.setText(mCOrderGoodAuditBean.getCOrderGood().getRemark());
        // Shows the order line's price, a slash, and the good's unit.
        holder.tv_goods_unit.setText(mCOrderGoodAuditBean.getCOrderGood().getPrice() + "/" + mCOrderGoodAuditBean.getCGood().getUnit());
        holder.tv_goods_num.setText("*" + mCOrderGoodAuditBean.getCOrderGood().getGoods_num());

        // The corner radius of 5 dp is converted to pixels for this screen, and dx2_pic_cp is the
        // placeholder image.
        ImageLoaderUtil.disPlayRounded(mCOrderGoodAuditBean.getCGood().getPic_url(), holder.iv_goods_image, R.drawable.dx2_pic_cp, DhUtil.dip2px(mContext, 5f), null);
        return convertView;
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_mark;
        TextView tv_goods_unit;
        TextView tv_goods_num;
        ImageView iv_goods_image;
    }
}
