/*
 * Binds each template step of a report as a collapsible card. A card holds the step name, a short
 * content view and a hidden full-content view toggled by a check box. It also shows either the
 * step's media in a nested list or the step's plain text. The toggle scrolls the outer list,
 * passed in at construction, to the toggled row.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportReadDetail;

import org.apache.commons.collections4.CollectionUtils;

public class ReportDetailAdapter extends BaseQuickAdapter<ReportReadDetail.DataBean.ContentBean.TplStepBean, BaseViewHolder> {
	private Context context;
	private RecyclerView mRecyclerView;

	public ReportDetailAdapter(Context mContext, RecyclerView rv_reportread_list) {
		super(R.layout.adapter_report_detail, null);
		context = mContext;
		mRecyclerView = rv_reportread_list;
	}

	@Override
	protected void convert(final BaseViewHolder helper, ReportReadDetail.DataBean.ContentBean.TplStepBean mTplStepBean) {
		helper.setText(R.id.tv_pk_img, mTplStepBean.getStep_name());
		helper.setText(R.id.tv_pk_content, mTplStepBean.getStep_content());
		helper.setText(R.id.tv_pk_more, mTplStepBean.getStep_content());
		// The old listener is removed before the check state is reset, so reusing a recycled
		// holder does not fire it and expand or scroll the wrong row.
		helper.setOnCheckedChangeListener(R.id.ck_pk_more, null);
		helper.setChecked(R.id.ck_pk_more, false);
		helper.setText(R.id.ck_pk_more, "展开");
		// Each bind starts collapsed: the box is unchecked and labelled 展开, and the full text is
		// gone.
		helper.setGone(R.id.tv_pk_more, false);
		helper.setOnCheckedChangeListener(R.id.ck_pk_more, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				helper.setGone(R.id.tv_pk_more, isChecked);
				buttonView.setText(isChecked ? "收起" : "展开");
				mRecyclerView.scrollToPosition(helper.getLayoutPosition());
			}
		});

		// Null or empty URL lists both count as empty here, so the step's text shows in place of
		// the media list.
		if (CollectionUtils.isEmpty(mTplStepBean.getRecource_url())) {
			helper.setGone(R.id.rv_rp_media, false);
			helper.setGone(R.id.tv_text_content, true);
			helper.setText(R.id.tv_text_content, mTplStepBean.getText());
		} else {
			helper.setGone(R.id.rv_rp_media, true);
			helper.setGone(R.id.tv_text_content, false);
			RecyclerView rv_rp_media = helper.getView(R.id.rv_rp_media);
			rv_rp_media.setLayoutManager(new LinearLayoutManager(context));
			ReportMediaAdapter mReportMediaAdapter = new ReportMediaAdapter(context);
			mReportMediaAdapter.setNewData(mTplStepBean.getRecource_url());
			rv_rp_media.setAdapter(mReportMediaAdapter);
		}
	}
}
