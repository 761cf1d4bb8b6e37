/*
 * Collects a new template (an icon, a short name and a list of steps) and hands it to
 * MobanDetailActivity. The icon comes back as a URL from MoBanIconActivity under request code 39.
 * Each step's kind, kind name and description come back from MoBanKindActivity under request code
 * 37 and are written into the adapter row whose index was saved in pos when the row was tapped.
 * The next button checks the icon and name, rebuilds tpl_steps from the adapter rows and rejects
 * any step with an empty name or type. Only then does it start the detail screen with request code
 * 41.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.MobanAddAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.MobanAddBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.CreateMoBanBean;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PermissionUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.DhUtil;

import org.apache.commons.collections4.CollectionUtils;

public class CreateMoBanActivity extends BaseActivity {

    private String tag = CreateMoBanActivity.class.getSimpleName();

    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.rl_moban_img)
    RelativeLayout rl_moban_img;
    @InjectView(id = R.id.ll_moban_icon)
    LinearLayout ll_moban_icon;
    @InjectView(id = R.id.iv_moban_icon)
    ImageView iv_moban_icon;
    @InjectView(id = R.id.et_short_name)
    EditText et_short_name;
    @InjectView(id = R.id.rv_add_moban)
    RecyclerView rv_add_moban;
    @InjectView(id = R.id.tv_moban_add)
    TextView tv_moban_add;
    @InjectView(id = R.id.bt_moban_next)
    Button bt_moban_next;
    private MobanAddAdapter mMobanAddAdapter;

    /**
     * Set by the item click just before MoBanKindActivity is started, and read back when result 37
     * arrives; if rows were added or removed in between, the result would be written to whatever
     * row then holds this index.
     */
    private int pos;//点击的位置
    private String iconUrl;
    private String mobanKind;
    private String mobanKindName;
    private String moBanDescribe;
    /**
     * Rebuilt from the adapter rows on every tap of the next button, then sent whole as the
     * extra_moban_fileds extra.
     */
    private ArrayList<CreateMoBanBean.TplStepBean> tpl_steps = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_moban;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the icon picker opened from rl_moban_img; the stored URL is what
            // checkCanMoBanNext later requires to be non-empty.
            case 39:
                if (resultCode == Activity.RESULT_OK) {
                    {
                        iconUrl = data.getStringExtra("extra_url");
                        // The corner radius is 5dp converted to pixels for the current screen
                        // density.
                        ImageLoaderUtil.disPlayRounded(iconUrl, iv_moban_icon, R.drawable.default_icon, DhUtil.dip2px(this, 5), null);
                    }
                }
                break;
            // Result of the kind picker; all three extras are copied onto the row at pos, so the
            // next button later reads the chosen kind as that step's resource type.
            case 37:
                if (resultCode == Activity.RESULT_OK) {
                    mobanKindName = data.getStringExtra("extra_moban_typename");
                    moBanDescribe= data.getStringExtra("extra_moban_des");
                    mobanKind=data.getStringExtra("extra_moban_type");
                    mMobanAddAdapter.getItem(pos).setKindName(mobanKindName);
                    mMobanAddAdapter.getItem(pos).setKind(mobanKind);
                    mMobanAddAdapter.getItem(pos).setDescription(moBanDescribe);
                    // Redraws only the edited row instead of rebinding the whole list.
                    mMobanAddAdapter.notifyItemChanged(pos);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        title_text.setText("新建");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_moban_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When storage permission is missing, this listener only requests it and does not
                // start the picker, so the user has to tap again.
                if (PermissionUtil.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startActivityForResult(new Intent(mContext, MoBanIconActivity.class), 39);
                } else {
                    PermissionUtil.requestPermissions(CreateMoBanActivity.this, EasyPermissionConfig.STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        CommonUtils.setEditTextInhibitInputSpeChat(et_short_name, 2);
        tv_moban_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows added here pass true for the delete flag, while the first row created in
                // initView passes false.
                createMoBanData(true);
            }
        });
        bt_moban_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkCanMoBanNext()){
                    // Cleared first so that tapping next again after returning does not append a
                    // second copy of every step.
                    tpl_steps.clear();
                    for (MobanAddBean temp:mMobanAddAdapter.getData()){
                        CreateMoBanBean.TplStepBean mTplStepBean=new CreateMoBanBean.TplStepBean();
                        mTplStepBean.setStep_name(temp.getName());
                        mTplStepBean.setStep_content(temp.getDescription());
                        mTplStepBean.setResource_type(temp.getKind());
                        // Every step is sent with an empty resource URL; only name, content and
                        // type come from the row.
                        mTplStepBean.setResource_url("");
                        tpl_steps.add(mTplStepBean);
                    }
                    // An adapter with no rows reuses the moban_alert2 message, the same one shown
                    // for an empty short name.
                    if(!CollectionUtils.isEmpty(tpl_steps)){
                        for (CreateMoBanBean.TplStepBean tpl:tpl_steps) {
                            LogUtil.e(tag,"tpl:"+tpl.getStep_name());
                            LogUtil.e(tag,"getResource_type:"+tpl.getResource_type());
                            // The first step missing a name or type shows its toast and returns,
                            // so the detail screen is not opened for a partly filled list.
                            if(StringUtils.isEmpty(tpl.getStep_name())){
                                ToastUtil.showToast(mContext,R.string.moban_alert3);
                                return ;
                            }
                            if(StringUtils.isEmpty(tpl.getResource_type())){
                                ToastUtil.showToast(mContext,R.string.moban_alert4);
                                return ;
                            }
                        }

                        // The request code 41 result has no case in onActivityResult and falls to
                        // the default branch.
                        startActivityForResult(new Intent(mContext,MobanDetailActivity.class)
                                .putExtra("extra_moban_url",iconUrl)
                                .putExtra("extra_title_name","新建")
                                .putExtra("extra_moban_name",et_short_name.getText().toString())
                                .putExtra("extra_moban_fileds",tpl_steps)
                         ,41);
                    }else {
                        ToastUtil.showToast(mContext,R.string.moban_alert2);
                    }
                }
            }
        });

        // The adapter must exist before createMoBanData runs, since that method adds the first row
        // straight into it.
        mMobanAddAdapter=new MobanAddAdapter(this);
        createMoBanData(false);
        rv_add_moban.setLayoutManager(new LinearLayoutManager(this));
        rv_add_moban.setAdapter(mMobanAddAdapter);
        mMobanAddAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //传到下一页显示
                pos= position;
                MobanAddBean mMobanAddBean= (MobanAddBean) adapter.getItem(position);
                // The row's current kind and description are passed in so the kind picker can open
                // with them already selected.
                startActivityForResult(new Intent(mContext,MoBanKindActivity.class)
                        .putExtra("extra_moban_type",mMobanAddBean.getKind())
                        .putExtra("extra_moban_des",mMobanAddBean.getDescription())
                        ,37);
            }
        });
    }

    /**
     * Checks run in order (icon URL first, then short name), and a call shows at most one toast;
     * for example, with no icon chosen the name is not checked at all.
     */
    private boolean checkCanMoBanNext() {
        boolean checkOk=false;
        if(StringUtils.isEmpty(iconUrl)){
            ToastUtil.showToast(mContext,R.string.moban_alert1);
        }else if(StringUtils.isEmpty(et_short_name.getText().toString())){
            ToastUtil.showToast(mContext,R.string.moban_alert2);
        }else {
            checkOk=true;
        }
        return checkOk;
    }

    /**
     * Each new row starts with kind "img" and the placeholder kind name until the user picks a
     * kind for it.
     */
    private void createMoBanData(boolean isDelete) {
        MobanAddBean bean = new MobanAddBean();
        bean.setKindName("请选择");
        bean.setKind("img");
        bean.setDelete(isDelete);
        mMobanAddAdapter.addData(bean);
    }


}
