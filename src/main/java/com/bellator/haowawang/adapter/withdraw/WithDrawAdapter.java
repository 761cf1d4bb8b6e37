/*
 * Backs a sticky-header list of withdrawal records: each row shows a shortened bank name, the
 * card's last four characters, the requested amount, and a status that is either colored text or a
 * button that opens SMS verification. Rows are grouped under date headers. A header's id is the
 * hash of the formatted creation date, so neighboring rows from the same day share one header.
 * Separately, the constructor precomputes section start positions and letters from the first
 * character of each item's toString, and the SectionIndexer methods read these arrays. The list
 * given to the constructor is kept by reference, so the adapter reads that same list object on
 * every call.
 */
package com.bellator.haowawang.adapter.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.withdraw.MessageValideActivity;
import com.bellator.haowawang.data.withdraw.DepositList.DataBean.ListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class WithDrawAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * The constructor argument replaces this initial list and may be null, which getCount treats
     * as zero rows.
     */
    private List<ListBean> mListBeans = new ArrayList<ListBean>();

    /**
     * Holds the start position of each run of items that share a first toString character. It
     * stays null when the constructor list is empty, and both index lookups check for that.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    private String tag = "WithDrawAdapter";

    public WithDrawAdapter(Context context, List<ListBean> mListBeans) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mListBeans = mListBeans;
        if (!CollectionUtils.isEmpty(mListBeans)) {
            // Order matters here: getSectionLetters reads mSectionIndices, so the indices must be
            // computed first.
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }
    }

    public List<ListBean> getmListBeans() {
        return mListBeans;
    }

    /**
     * Scans once, recording index 0 and every index whose first character differs from the item
     * before it. For example, first characters A,A,B,A give [0,2,3]. Only adjacent items merge, so
     * one letter can start two sections. Needs a non-empty list.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        char lastFirstChar = mListBeans.get(0).toString().charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < mListBeans.size(); i++) {
            if (mListBeans.get(i).toString().charAt(0) != lastFirstChar) {
                lastFirstChar = mListBeans.get(i).toString().charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * letters[i] is the first character of the item where section i starts, so [0,2,3] above
     * yields [A,B,A].
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mListBeans.get(mSectionIndices[i]).toString().charAt(0);
        }
        return letters;
    }

    @Override
    public int getCount() {
        return mListBeans == null ? 0 : mListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final ListBean mListBean = mListBeans.get(position);


        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_deposit_item, null);

            holder.deposit_bank_name = (TextView) convertView.findViewById(R.id.deposit_bank_name);
            holder.deposit_bank_cardno = (TextView) convertView.findViewById(R.id.deposit_bank_cardno);
            holder.deposit_bank_money = (TextView) convertView.findViewById(R.id.deposit_bank_money);
            holder.deposit_state_text = (TextView) convertView.findViewById(R.id.deposit_state_text);
            holder.send_valid_code = (Button) convertView.findViewById(R.id.send_valid_code);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //银行名称最多显示前四个字
        String mBanName = mListBean.getCustomerAccount().getBank_name();
        if (!StringUtils.isEmpty(mBanName)) {
            if (mBanName.length() > 4) {
                holder.deposit_bank_name.setText(mBanName.subSequence(0, 4));
            } else {
                holder.deposit_bank_name.setText(mBanName);
            }
        } else {
            holder.deposit_bank_name.setText("");
        }
        String card_no = mListBean.getCustomerAccount().getAcct_no();
        // Shows only the last four characters after the prefix, so "6222001234" becomes "1234".
        // Numbers of four or fewer characters are shown whole.
        holder.deposit_bank_cardno.setText("尾号:" + (card_no.length() > 4 ? card_no.substring(card_no.length() - 4) : card_no));
        holder.deposit_bank_money.setText( mListBean.getCash().getRequest_amount() + "元");

        //根据状态设置 交易状态
        handleDepositState(holder.send_valid_code, holder.deposit_state_text, mListBean.getCash());
        return convertView;
    }

    /**
     * 根据状态设置 交易状态
     */
    private void handleDepositState(Button send_valid_code, TextView deposit_state_text, final ListBean.CashBean mCashBean) {
        // Both views are reset before the switch because rows are recycled, and a row that showed
        // the button for flag "2" would otherwise keep it.
        send_valid_code.setVisibility(View.GONE);
        deposit_state_text.setVisibility(View.VISIBLE);
        switch (mCashBean.getFlag()) {
            case "1":
                //橙色
                deposit_state_text.setTextColor(context.getResources().getColor(R.color.orange));
                deposit_state_text.setText(mCashBean.getFlag_text());
                break;
            case "2":
                //显示短信验证按钮，点击进入短信验证
                send_valid_code.setVisibility(View.VISIBLE);
                deposit_state_text.setVisibility(View.GONE);
                send_valid_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).startActivityForResult(new Intent(context, MessageValideActivity.class).putExtra("id", mCashBean.getId())
                                .putExtra("extra_withdraw_type", ((Activity) context).getIntent().getStringExtra("extra_withdraw_type")), 6);
                    }
                });
                break;
            case "3":
                //红色
                deposit_state_text.setTextColor(context.getResources().getColor(R.color.no36_red));
                deposit_state_text.setText(mCashBean.getFlag_text());
                break;
            case "4":
                //橙色
                deposit_state_text.setTextColor(context.getResources().getColor(R.color.orange));
                deposit_state_text.setText(mCashBean.getFlag_text());
                break;
            case "5":
                //绿色
                deposit_state_text.setTextColor(context.getResources().getColor(R.color.no38_green));
                deposit_state_text.setText(mCashBean.getFlag_text());
                break;
            case "6":
                //红色
                deposit_state_text.setTextColor(context.getResources().getColor(R.color.no36_red));
                deposit_state_text.setText(mCashBean.getFlag_text());
                break;
        }
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no indices, every section maps to position 0. Out-of-range sections are clamped, so
        // with [0,2,3] section 7 gives 3 and section -1 gives 0.
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSectionIndices == null) {
            return -1;
        }
        // Returns the section just before the first one that starts after position. With [0,2,3],
        // position 1 gives 0, position 2 gives 1, and position 5 falls through to 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        final ListBean mListBean = mListBeans.get(position);

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_deposit_header, parent, false);
            holder.deposit_bank_time = (TextView) convertView.findViewById(R.id.deposit_bank_time);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // created is parsed as a whole number and multiplied by 1000 before being formatted as a
        // date. A non-numeric value makes Long.parseLong throw NumberFormatException.
        Long timestamp = Long.parseLong(mListBean.getCash().getCreated()) * 1000;

        holder.deposit_bank_time.setText(TimeUtils.getTime(timestamp, TimeUtils.DATE_FORMAT_DATE));
        // Logs the same formatted date that the header shows.
        LogUtil.d(tag, "time:" + TimeUtils.getTime(timestamp, TimeUtils.DATE_FORMAT_DATE));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        final ListBean mListBean = mListBeans.get(position);
        // This must use the same date computation as getHeaderView, so that rows sharing an id
        // also share the displayed date.
        Long timestamp = Long.parseLong(mListBean.getCash().getCreated()) * 1000;
        return (TimeUtils.getTime(timestamp, TimeUtils.DATE_FORMAT_DATE).hashCode());
    }

    /**
     * Cached in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView deposit_bank_name;
        TextView deposit_bank_cardno;
        TextView deposit_bank_money;
        TextView deposit_state_text;
        Button send_valid_code;
    }

    /**
     * Cached in each header view's tag for the same reason as ViewHolder.
     */
    class HeaderViewHolder {
        TextView deposit_bank_time;
    }

}
