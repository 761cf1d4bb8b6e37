/*
 * Shows contacts as rows with a one-character avatar taken from the name, plus the full name;
 * tapping the avatar shows the name in a toast.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.ContactData;
import com.bellator.haowawang.adapter.BaseRecyclerViewAdapter;
import com.bellator.haowawang.util.ToastUtil;

public class PingKongContactAdapter extends BaseRecyclerViewAdapter<PingKongContactAdapter.ContactHolder, ContactData> {

    public PingKongContactAdapter(Context context, RecyclerView mRecyclerView) {
        super(context, mRecyclerView);
    }


    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(mLayoutInflater.inflate(R.layout.recycle_item_contacts,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactHolder mContactHolder = (ContactHolder) holder;
        final ContactData data = list.get(position);
        // Every bound row is a contact, so the add icon is hidden and the initial is shown,
        // resetting whatever a recycled holder last displayed.
        showViewVisible(mContactHolder.img_contact_add,false);
        showViewVisible(mContactHolder.tv_contact_img,true);
        // The name must be non-null with at least one character; "Store" shows "S" as its avatar.
        mContactHolder.tv_contact_img.setText(data.getName().substring(0,1));
        mContactHolder.tv_contact_name.setText(data.getName());
        mContactHolder.tv_contact_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ToastUtil.showToast(context,data.getName());
            }
        });

    }

    /**
     * Holds the three views found once when the row is created, so later binds reuse them.
     */
    class ContactHolder extends RecyclerView.ViewHolder{
        TextView tv_contact_img;
        TextView tv_contact_name;
        ImageView img_contact_add;

        public ContactHolder(View view) {
            super(view);
            tv_contact_img = (TextView) view.findViewById(R.id.tv_contact_img);
            tv_contact_name = (TextView) view.findViewById(R.id.tv_contact_name);
            img_contact_add = (ImageView) view.findViewById(R.id.img_contact_add);
        }
    }

}
