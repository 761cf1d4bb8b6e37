/*
 * Lists the replies under one comment as single text rows, each prefixed with a reply label.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportReadDetail;

public class ReportReplyAdapter extends BaseQuickAdapter<ReportReadDetail.DataBean.CommentBean.ChildrenBean, BaseViewHolder> {
	private Context context;

	public ReportReplyAdapter(Context mContext) {
		super(R.layout.adapter_report_reply);
		context = mContext;
	}

	@Override
	protected void convert(BaseViewHolder helper, ReportReadDetail.DataBean.CommentBean.ChildrenBean childrenBean) {
		// Only the reply's content is shown, with no author or time. A null content appears as the
		// text "null" after the prefix.
		helper.setText(R.id.tv_comment_reply, "回复:" + childrenBean.getComment_content());
	}
}
