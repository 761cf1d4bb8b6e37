/*
 * Lists the steps of a report template. Each row shows the step name and content, a toggle that
 * expands a second copy of the content, and either a text box or a horizontal MediaRvAdapter
 * strip, chosen by the step's resource type. Each bind builds a fresh media adapter and stores it
 * in a map keyed by step id, replacing any earlier entry for that id. getmMediaRvAdapters
 * therefore returns the strip most recently bound for each step. Text typed into the box is
 * written back into the step bean.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;
import com.bellator.haowawang.adapter.BaseRecyclerViewAdapter;

import java.util.HashMap;

public class PingKongAdapter extends BaseRecyclerViewAdapter<PingKongAdapter.PingKongHolder, PkDetailBean.DataBean.TplStepBean> {

    /**
     * Keyed by TplStepBean id, the same value MediaRvAdapter records in Config.tpl_id_clicked when
     * its add tile is tapped.
     */
    private HashMap<String,MediaRvAdapter> mMediaRvAdapters = new HashMap<>();
    private String tag = "PingKongAdapter";

    public PingKongAdapter(Context context, RecyclerView mRecyclerView) {
        super(context, mRecyclerView);
    }

    /**
     * Returns the live map rather than a copy, so callers see entries added by later binds.
     */
    public HashMap<String, MediaRvAdapter> getmMediaRvAdapters() {
        return mMediaRvAdapters;
    }

    @Override
    public PingKongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PingKongHolder(mLayoutInflater.inflate(R.layout.recycle_item_pingkong,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        final PingKongHolder mPingKongHolder = (PingKongHolder) holder;
        PkDetailBean.DataBean.TplStepBean mTplStepBean = list.get(position);
        mPingKongHolder.tv_pk_img.setText(mTplStepBean.getStep_name());
        mPingKongHolder.tv_pk_content.setText(mTplStepBean.getStep_content());
        mPingKongHolder.mMediaRecycleView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        ((SimpleItemAnimator)mPingKongHolder.mMediaRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        // A new adapter starts with only its add tile, so media held by an earlier adapter for
        // this row are not carried into it.
        MediaRvAdapter mMediaRvAdapter = new MediaRvAdapter(context,mPingKongHolder.mMediaRecycleView);
        mMediaRvAdapter.setmTplStepBean(mTplStepBean);
        mPingKongHolder.tv_pk_more.setText(mTplStepBean.getStep_content());
        mMediaRvAdapters.put(mTplStepBean.getId(),mMediaRvAdapter);
        // The old listener is cleared before the box is forced unchecked; otherwise resetting a
        // recycled row would run it and toggle that row's detail text. Every bind therefore starts
        // collapsed.
        mPingKongHolder.ck_pk_more.setOnCheckedChangeListener(null);
        mPingKongHolder.ck_pk_more.setChecked(false);
        mPingKongHolder.ck_pk_more.setText("展开");
        mPingKongHolder.tv_pk_more.setVisibility(View.GONE);
        mPingKongHolder.ck_pk_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setText(isChecked?"收起":"展开");
                // Visibility flips from its current value rather than following isChecked, and
                // stays in step with the box because each bind starts both unchecked and hidden.
                mPingKongHolder.tv_pk_more.setVisibility(mPingKongHolder.tv_pk_more.getVisibility() == View.VISIBLE ? View.GONE:View.VISIBLE);
            }
        });
        mPingKongHolder.mMediaRecycleView.setAdapter(mMediaRvAdapter);

        // A recycled holder may still carry the previous step's watcher; dropping it before
        // setText keeps the new text from being written into that step.
        if (mPingKongHolder.mTextWatcher != null) {
            mPingKongHolder.et_text.removeTextChangedListener(mPingKongHolder.mTextWatcher);
            mPingKongHolder.mTextWatcher = null;
        }
        if ("text".equals(mTplStepBean.getResource_type())){
            mPingKongHolder.mMediaRecycleView.setVisibility(View.GONE);
            mPingKongHolder.et_text.setVisibility(View.VISIBLE);
            mPingKongHolder.et_text.setText(mTplStepBean.getText());
            mPingKongHolder.mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the position captured at bind time; reusing the row rebinds it, which
                    // replaces this watcher.
                    getItem(position).setText(s.toString());
                }
            };
            mPingKongHolder.et_text.addTextChangedListener(mPingKongHolder.mTextWatcher);
        }else{
            // Non-text steps hide the text box, whose old watcher has already been removed above.
            mPingKongHolder.mMediaRecycleView.setVisibility(View.VISIBLE);
            mPingKongHolder.et_text.setVisibility(View.GONE);
        }

    }

    class PingKongHolder extends RecyclerView.ViewHolder{

        TextView tv_pk_more;
        TextView tv_pk_img;
        CheckBox ck_pk_more;
        TextView tv_pk_content;
        RecyclerView mMediaRecycleView;
        EditText et_text;
        /**
         * The watcher attached by the current bind, kept so the next bind can detach it.
         */
        TextWatcher mTextWatcher;

        public PingKongHolder(View view) {
            super(view);
            tv_pk_more = (TextView) view.findViewById(R.id.tv_pk_more);
            tv_pk_img = (TextView) view.findViewById(R.id.tv_pk_img);
            ck_pk_more = (CheckBox) view.findViewById(R.id.ck_pk_more);
            tv_pk_content = (TextView) view.findViewById(R.id.tv_pk_content);
            mMediaRecycleView = (RecyclerView) view.findViewById(R.id.rv_pingkong_media);
            et_text = (EditText) view.findViewById(R.id.et_text);
        }
    }
}
