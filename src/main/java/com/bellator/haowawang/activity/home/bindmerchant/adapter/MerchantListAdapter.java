/*
 * Binds a list of merchant records to rows that show the merchant name, a fixed logo, a group-chat
 * button and an info button. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag, then rebinds the text, visibility and both click listeners for the record at that position.
 * The group-chat button appears only when the merchant has a group id and GroupInfo reports the
 * user is already in that group. Tapping it opens that group chat, while the info button starts
 * MerchantStructureActivity with the merchant's user id and name.
 */
package com.bellator.haowawang.activity.home.bindmerchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.MerchantListRep;
import com.bellator.haowawang.activity.home.bindmerchant.structure.MerchantStructureActivity;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;

public class MerchantListAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so its current contents give the row count and the
     * items.
     */
    private ArrayList<MerchantListRep.DataBean.MerchantListBean> mDatas;
    private Context mContext;

    public MerchantListAdapter(Context mContext, ArrayList<MerchantListRep.DataBean.MerchantListBean> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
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
        // The row id is just the position, so ids shift whenever the list order or size changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder = null;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_list, null);
            itemHolder.name = (TextView) convertView.findViewById(R.id.name);
            itemHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            itemHolder.merchant_ll = (LinearLayout) convertView.findViewById(R.id.merchant_ll);
            itemHolder.structure_info = (TextView) convertView.findViewById(R.id.structure_info);
            itemHolder.blue_text_avatar = (TextView) convertView.findViewById(R.id.blue_text_avatar);
            itemHolder.structure_group = (TextView) convertView.findViewById(R.id.structure_group);
            // Hidden once when the row is first built; nothing here shows it again, so recycled
            // rows keep it hidden too.
            itemHolder.blue_text_avatar.setVisibility(View.GONE);
            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // Read after the holder is resolved so that a recycled row is fully rebound with the
        // record now at this position, including fresh listeners that capture this record.
        final MerchantListRep.DataBean.MerchantListBean dataBean = mDatas.get(position);

        itemHolder.name.setText(dataBean.getName());
        itemHolder.avatar.setImageResource(R.drawable.merchant_logo);
        /**
         * 已加入商户全部员工群组时显示群聊按钮
         */
        isShowGroup(dataBean.getMerchantGroupId(), itemHolder.structure_group);

        //打开全部员工群聊
        itemHolder.structure_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the group id captured at bind time; the button is visible only when that id
                // is non-empty and already joined.
                OtherMessageEvent.getInstance().startChat(dataBean.getMerchantGroupId(), OtherMessageEvent.NotifyType.GroupChat);
            }
        });

        //打开商户具体信息
        itemHolder.structure_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merchant's user id goes under the extra_master_id key, the same key
                // AddStaffActivity reads as its master_id.
                mContext.startActivity(new Intent(mContext, MerchantStructureActivity.class)
                        .putExtra("extra_master_id", dataBean.getUser_id())
                        .putExtra("extra_merchant_name", dataBean.getName()));
            }
        });
        return convertView;
    }

    /**
     * 判断是否显示群聊按钮
     */
    private void isShowGroup(String merchantGroupId, View view) {


        // Both branches set visibility because rows are recycled: a row that showed the button for
        // one merchant must hide it for the next. Example: a non-empty id that the user has not
        // joined gives GONE, and so does an empty id.
        if (!StringUtils.isEmpty(merchantGroupId) && GroupInfo.getInstance().isInGroup(merchantGroupId)) {//如果群聊id存在且已在该群中
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }


    class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public LinearLayout merchant_ll;
        public TextView structure_info;
        public TextView blue_text_avatar;
        public TextView structure_group;
    }
}
