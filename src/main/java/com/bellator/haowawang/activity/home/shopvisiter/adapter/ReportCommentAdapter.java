/*
 * Renders the comments on a report detail screen. Each row shows the commenter, a star rating, the
 * time, the text, a nested list of replies and a reply button. Tapping reply opens an input
 * dialog, and any non-empty text is posted through replyComment. The result comes back on the
 * handler's thread, where the hosting activity's loading dialog is closed; on success the
 * activity's data is reloaded. The adapter must be built with a ReportReadDetailActivity, because
 * it calls that activity's dialog and reload methods.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.ReportReadDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportReadDetail;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.handler.DialogInputHandle;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import net.duohuo.dhroid.activity.BaseActivity;

public class ReportCommentAdapter extends BaseQuickAdapter<ReportReadDetail.DataBean.CommentBean, BaseViewHolder> {
	private Context context;
	private ReportReadDetailActivity activity;
	/**
	 * Created with the adapter, so network callbacks are posted back to the thread that built it
	 * rather than run on the callback's own thread.
	 */
	private Handler handler = new Handler();

	public ReportCommentAdapter(Context mContext) {
		super(R.layout.adapter_report_comment, null);
		context = mContext;
		// Throws ClassCastException if the context is of any other type.
		activity = (ReportReadDetailActivity) mContext;
	}

	@Override
	protected void convert(BaseViewHolder helper, final ReportReadDetail.DataBean.CommentBean commentBean) {
		// Names that pass the phone-number check are masked through hidePhoneNum before they are
		// shown.
		helper.setText(R.id.tv_comment_name, PhoneNumberUtils.isGlobalPhoneNumber(commentBean.getName()) ? StringUtils.hidePhoneNum(commentBean.getName()) : commentBean.getName());
		RatingBar rb_comment_stars = helper.getView(R.id.rb_comment_stars);
		// Scores are mapped onto the bar by dividing by 20, so 80 shows as 4.0 stars and 100 as
		// 5.0.
		rb_comment_stars.setRating(((float) commentBean.getScore() / 20));
		// created is in seconds; multiplying by 1000L converts it to milliseconds in long
		// arithmetic.
		helper.setText(R.id.tv_comment_time, TimeUtils.getTime(commentBean.getCreated() * 1000L));
		helper.setText(R.id.tv_comment_content, StringUtils.isEmpty(commentBean.getComment_content()) ? "暂无评论" : commentBean.getComment_content());

		RecyclerView rv_comment_reply = helper.getView(R.id.rv_comment_reply);
		rv_comment_reply.setLayoutManager(new LinearLayoutManager(context));
		// A fresh reply adapter is built on every bind, so a recycled row never keeps another
		// comment's replies.
		ReportReplyAdapter mReportReplyAdapter = new ReportReplyAdapter(context);
		mReportReplyAdapter.setNewData(commentBean.getChildren());
		rv_comment_reply.setAdapter(mReportReplyAdapter);
		
		helper.setOnClickListener(R.id.bt_comment_replay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showDialogInputEdit((BaseActivity) context, InputType.TYPE_CLASS_TEXT, "回复", "说两句回复对方吧", new DialogInputHandle() {
					@Override
					public void getInputString(String input) {
						if (!StringUtils.isEmpty(input)) {
							replyComment(commentBean.getRecord_id(), commentBean.getId(), input);
						}
					}
				});
			}
		});
		// Head admins never see the reply button. Others see it only while the comment has no
		// replies, so at most one reply per comment can be posted from here.
		if (BooleanConfig.isHeadAdmin(mContext)) {
			helper.setVisible(R.id.bt_comment_replay, false);
		} else {
			if (CollectionUtils.isEmpty(commentBean.getChildren())) {
				helper.setVisible(R.id.bt_comment_replay, true);
			} else {
				helper.setVisible(R.id.bt_comment_replay, false);
			}
		}
	}

	/**
	 * Shows the activity's reply dialog before submitting; both outcomes later close it through
	 * hideLoadingDialog.
	 */
	public void replyComment(String record_id, String comment_id, String comment) {
		activity.showReplyDialog();
		OkHttpUtilUsage.submitReport(context, record_id, comment_id, 0, comment, new RetrofitListener() {
			@Override
			public void onSuccess(final Object data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						handleReplySuccess(data);
					}
				});
			}

			@Override
			public void onError(final String description) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						handleReplytFailed(description);
					}
				});
			}
		});
	}

	private void handleReplytFailed(String description) {
		activity.hideLoadingDialog();
		ToastUtil.showToast(context, description);
	}

	private void handleReplySuccess(Object data) {
		activity.hideLoadingDialog();
		// Reloads the activity's data instead of inserting the reply into this list locally.
		activity.initData();
	}
}
