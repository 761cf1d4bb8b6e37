/*
 * Shows one shop-visit report, fetched by record id, and lets head admins rate it and add a
 * comment. onCreate calls initView, which reads the intent extras and wires the listeners, and
 * then initData, which requests the report through OkHttpUtilUsage. Success fills the header, the
 * business figures, the average score, the step list and the comment list. Failure shows a toast
 * and the retry button. Submitting a rating posts it, and on success clears the inputs and calls
 * initData again so the new comment is fetched. The loading overlay is shared by loading and
 * submitting, with its text switched to match.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.ReportCommentAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.ReportDetailAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportReadDetail;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ReportReadDetailActivity extends BaseActivity {

    private String tag = "ReportReadDetail";
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.rv_reportread_list)
    RecyclerView rv_reportread_list;
    @InjectView(id = R.id.rv_comment_list)
    RecyclerView rv_comment_list;

    @InjectView(id = R.id.liner_loading)
    LinearLayout loading;
    @InjectView(id = R.id.tv_loading)
    TextView loading_text;
    @InjectView(id = R.id.rl_comment_submit)
    RelativeLayout rl_comment_submit;
    @InjectView(id = R.id.mNestedScrollView)
    ScrollView mNestedScrollView;
    @InjectView(id = R.id.edt_report_comment)
    EditText edt_report_comment;
    @InjectView(id = R.id.rb_model1)
    RadioButton rb_model1;
    @InjectView(id = R.id.rb_model2)
    RadioButton rb_model2;
    @InjectView(id = R.id.rb_model3)
    RadioButton rb_model3;
    @InjectView(id = R.id.rg_comment_model)
    RadioGroup rg_comment_model;
    @InjectView(id = R.id.bt_comment_sure)
    Button bt_comment_sure;
    @InjectView(id = R.id.bt_retry)
    Button bt_retry;

    @InjectView(id = R.id.rt_star)
    RatingBar rt_star;
    @InjectView(id = R.id.rt_mine_star)
    RatingBar rt_mine_star;

    @InjectView(id = R.id.tv_rp_img)
    TextView tv_rp_img;
    @InjectView(id = R.id.tv_rp_title)
    TextView tv_rp_title;
    @InjectView(id = R.id.tv_rp_user)
    TextView tv_rp_user;

    @InjectView(id = R.id.tv_rp_mark)
    TextView tv_rp_mark;

    @InjectView(id = R.id.tv_rp_time)
    TextView tv_rp_time;
    @InjectView(id = R.id.tv_rp_score)
    TextView tv_rp_score;
    @InjectView(id = R.id.tv_rp_address)
    TextView tv_rp_address;
    @InjectView(id = R.id.tv_rp_start)
    TextView tv_rp_start;

    @InjectView(id = R.id.tv_earning)
    TextView tv_earning;
    @InjectView(id = R.id.tv_passenger_flow)
    TextView tv_passenger_flow;
    @InjectView(id = R.id.tv_order_size)
    TextView tv_order_size;
    @InjectView(id = R.id.tv_person_consume)
    TextView tv_person_consume;

    @InjectView(id = R.id.title_text)
    TextView title_text;
    /**
     * Filled from intent extras in initView; record_id is the key sent with both the detail
     * request and the rating submission.
     */
    private String title_name;
    private String record_id;
    /**
     * Defaults to 2 when the extra is absent and is not read again in the shown code.
     */
    private int record_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reportread_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        Intent intent = getIntent();

        title_name = intent.getStringExtra("extra_title");
        record_id = intent.getStringExtra("extra_record_id");
        record_type = intent.getIntExtra("extra_record_type", 2);

        iv_titlebar_left.setVisibility(View.VISIBLE);
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_reportread_list.setLayoutManager(new LinearLayoutManager(this));
        rv_comment_list.setLayoutManager(new LinearLayoutManager(this));

        rt_mine_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                LogUtil.d(tag, "rating:" + rating);
                // Converts stars to the score shown, rating times 20; 3.5 stars shows "70".
                // submitReport uses the same scale.
                tv_rp_start.setText("" + (int) (rating * 20));
            }
        });

        bt_comment_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

        rg_comment_model.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A cleared group reports an id of -1, which finds no view, so the null check
                // skips that case.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb != null) {
                    // Picking a preset replaces whatever was typed in the comment box with the
                    // button's text.
                    edt_report_comment.setText(rb.getText().toString());
                }
            }
        });

        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // The rating and comment panel is shown only to head admins; other users can only read the
        // report.
        if (BooleanConfig.isHeadAdmin(this)) {
            rl_comment_submit.setVisibility(View.VISIBLE);
        } else {
            rl_comment_submit.setVisibility(View.GONE);
        }

    }

    /**
     * Only the record id is passed, so title_name stays null and record_type takes its default of
     * 2.
     */
    public static void toReportReadDetailActivity(Context mContext, String record_id) {
        mContext.startActivity(
                new Intent(mContext, ReportReadDetailActivity.class)
                        .putExtra("extra_record_id", record_id)
        );
    }

    /**
     * Uses the same overlay as loading and submitting, with the replying text.
     */
    public void showReplyDialog() {
        loading_text.setText(R.string.replying);
        showViewVisible(loading, true);
    }

    public void hideLoadingDialog() {
        showViewVisible(loading, false);
    }


    private void submitReport() {
        String comment = edt_report_comment.getText().toString();
        // Stars are scaled to a 0 to 100 score; 4 stars sends 80.0.
        double rating = rt_mine_star.getRating() * 20;
        LogUtil.d(tag, "rt_mine_star:" + rating);
        // A zero rating is rejected locally with a toast, before any request is made; the comment
        // text is not checked and may be empty.
        if (rating <= 0) {
            ToastUtil.showToast(mContext, R.string.rating_zero);
        } else {
            loading_text.setText(R.string.submiting);
            showViewVisible(loading, true);
            OkHttpUtilUsage.submitReport(this, record_id, "", rating, comment, new RetrofitListener<BaseBean>() {
                @Override
                public void onSuccess(final BaseBean data) {
                    // Results are posted through handler before any view is touched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On a false result the overlay is hidden and the server message
                            // toasted, while the inputs are kept so the user can resubmit.
                            if (data.isResult()) {
                                handleSubmitSuccess(data);
                            } else {
                                showViewVisible(loading, false);
                                ToastUtil.showToast(mContext, data.getMsg());
                            }
                        }
                    });
                }

                @Override
                public void onError(final String description) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleSubmitFailed(description);
                        }
                    });
                }
            });
        }
    }

    /**
     * Leaves the typed comment and rating in place, so the user can retry without re-entering
     * them.
     */
    private void handleSubmitFailed(String description) {
        showViewVisible(loading, false);
        ToastUtil.showToast(ReportReadDetailActivity.this, description);
    }

    private void handleSubmitSuccess(BaseBean data) {
        showViewVisible(loading, false);
        ToastUtil.showToast(ReportReadDetailActivity.this, data.getMsg());
        //刷新界面
        clearInput();
        initData();
    }

    private void clearInput() {
        rb_model1.setChecked(false);
        rb_model2.setChecked(false);
        rb_model3.setChecked(false);
        // setRating(0) fires the rating listener, which resets tv_rp_start to "0".
        rt_mine_star.setRating(0);
        edt_report_comment.setText("");
    }

    public void initData() {
        // The overlay text is reset here because submitReport switches it to the submitting text,
        // and this method also runs after a successful submission.
        loading_text.setText(R.string.loading);
        showViewVisible(loading, true);
        // Retry is hidden while the request runs and shown again only by handleReadDetailFailed.
        showViewVisible(bt_retry, false);

        OkHttpUtilUsage.getReportInfo(this, record_id, new RetrofitListener<ReportReadDetail>() {
            @Override
            public void onSuccess(final ReportReadDetail data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleReadDetailSuccess(data);
                        } else {
                            handleReadDetailFailed(data.getMsg());
                        }
                    }

                });

            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleReadDetailFailed(description);
                    }
                });

            }
        });
    }


    private void handleReadDetailSuccess(ReportReadDetail detail) {
        showViewVisible(loading, false);
        showViewVisible(bt_retry, false);
        // The scroll view holding the report is made visible only on a successful load.
        showViewVisible(mNestedScrollView, true);

        // Assumes a result-true response carries data, yingye and content; none of them is
        // null-checked before use.
        ReportReadDetail.DataBean data = detail.getData();

        tv_rp_img.setText(data.getPinying());
        tv_rp_title.setText(data.getMerchantName());
        tv_rp_user.setText(data.getFromName());
        tv_rp_mark.setText("备注:" + data.getRemark());
        // commit_time is multiplied by 1000 in long arithmetic before formatting, so a value of
        // 1500000000 becomes 1500000000000.
        tv_rp_time.setText(TimeUtils.getTime(data.getCommit_time() * 1000L));
        tv_rp_address.setText(data.getDetail_address());

        title_text.setText(data.getFromName() + "的报告");

        ReportReadDetail.DataBean.YingyeBean mYingyeBean = data.getYingye();
        tv_earning.setText(mYingyeBean.getTotal_price_sum());
        tv_passenger_flow.setText(mYingyeBean.getPersons_num());
        tv_order_size.setText(mYingyeBean.getOrder_num());
        tv_person_consume.setText(mYingyeBean.getPersons_num());

        tv_rp_score.setText("" + data.getAvgScore());
        // The average score shares the 0 to 100 scale with submissions, so dividing by 20.0 gives
        // stars; an average of 85 shows 4.25 stars.
        rt_star.setRating((float) (data.getAvgScore() / 20.0));

        // Both list adapters are rebuilt on every load, so a reload after submission replaces the
        // old step and comment lists.
        ReportDetailAdapter mReportDetailAdapter = new ReportDetailAdapter(this, rv_reportread_list);
        // The steps come from the report content's tpl_step list.
        mReportDetailAdapter.setNewData(data.getContent().getTpl_step());
        rv_reportread_list.setAdapter(mReportDetailAdapter);

        ReportCommentAdapter mReportCommentAdapter = new ReportCommentAdapter(this);
        mReportCommentAdapter.setNewData(data.getComment());
        rv_comment_list.setAdapter(mReportCommentAdapter);
    }


    /**
     * Shown both for a false result flag and for a transport error; the retry button calls
     * initData again.
     */
    private void handleReadDetailFailed(String description) {
        showViewVisible(loading, false);
        showViewVisible(bt_retry, true);
        ToastUtil.showToast(mContext, description);
    }
}
