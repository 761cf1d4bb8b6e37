/*
 * Shows the contacts home screen: friend, group and business entry rows, plus a merchant block
 * whose content depends on whether the account is bound to a merchant. onCreate finds the views,
 * then checkIsBind picks which block and buttons are visible from BooleanConfig flags and, when
 * bound, starts an asynchronous merchant-list request. The reply comes back as the
 * "merchant_list_event" event, which fills merchantList, stores merchantBean and sets the
 * department and group rows. The click handlers for the department and group rows need
 * merchantBean, so they do nothing until a list reply has succeeded. A "merchant_refresh_bind"
 * event reruns the whole binding check.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSecondActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantUpGuideActivity;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantListAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.MerchantListRep;
import com.bellator.haowawang.activity.home.bindmerchant.structure.MerchantStructureActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.StaffListActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * 通讯录
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mine_department_rl;
    private LinearLayout btnMobFriend, btnNewFriend, btnGroup, btnBusiness, create_child_ll, merchant_info_ll;
    private Button create_btn;
    private TextView main_merchant_name, main_oa_tv, department_name_tv, department_group_tv, bottom_tv, structure_info, structure_group;
    /**
     * Backing list handed to the adapter in checkIsBind; the reply handler clears and refills this
     * same instance so the adapter sees the new rows.
     */
    private ArrayList<MerchantListRep.DataBean.MerchantListBean> merchantList = new ArrayList<>();
    private MerchantListAdapter merchantListAdapter;
    private CustomListView merchant_lv;
    /**
     * Stays null until the first successful list reply; onClick checks it before opening staff or
     * group chats.
     */
    private MerchantListRep.DataBean merchantBean;
    /**
     * Request code passed to StaffListActivity when opening the department staff list.
     */
    private final int INTENT_STAFF_EDIT_CODE = 100;


    @Override
    protected int getLayoutResId(){
        // Layout the base activity uses for this screen; initView's lookups depend on it being in
        // place when super.onCreate returns.
        return R.layout.fragment_contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        TemplateTitle title = (TemplateTitle) findViewById(R.id.contact_antionbar);
        // The title bar's extra image opens the add-friend screen.
        title.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                startActivity(new Intent(mContext, AddFriendMainActivity.class));
            }
        });
        btnMobFriend = (LinearLayout) findViewById(R.id.btnMobFriend);
        btnNewFriend = (LinearLayout) findViewById(R.id.btnNewFriend);
        btnGroup = (LinearLayout) findViewById(R.id.btnGroup);
        btnBusiness = (LinearLayout) findViewById(R.id.btnBusiness);
        create_btn = (Button) findViewById(R.id.create_btn);
        merchant_info_ll = (LinearLayout) findViewById(R.id.merchant_info_ll);
        main_merchant_name = (TextView) findViewById(R.id.main_merchant_name);
        main_oa_tv = (TextView) findViewById(R.id.main_oa_tv);
        structure_info = (TextView) findViewById(R.id.structure_info);
        structure_group = (TextView) findViewById(R.id.structure_group);
        mine_department_rl = (RelativeLayout) findViewById(R.id.mine_department_rl);
        department_name_tv = (TextView) findViewById(R.id.department_name_tv);
        department_group_tv = (TextView) findViewById(R.id.department_group_tv);
        merchant_lv = (CustomListView) findViewById(R.id.merchant_lv);
        create_child_ll = (LinearLayout) findViewById(R.id.create_child_ll);
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);

        // Every listener below routes to the single onClick switch on view id.
        btnMobFriend.setOnClickListener(this);
        btnNewFriend.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        btnBusiness.setOnClickListener(this);
        structure_info.setOnClickListener(this);
        structure_group.setOnClickListener(this);
        department_name_tv.setOnClickListener(this);
        department_group_tv.setOnClickListener(this);
        create_btn.setOnClickListener(this);
        create_child_ll.setOnClickListener(this);
        main_oa_tv.setOnClickListener(this);
    }

    private void initData(){
        checkIsBind();
    }

    /**
     * 判断是否绑定
     */
    private void checkIsBind(){

        // Bound branch: the create button is hidden and the merchant block is shown.
        if (BooleanConfig.isBind(mContext)){
            create_btn.setVisibility(View.GONE);
            merchant_info_ll.setVisibility(View.VISIBLE);

            // The same create_child_ll row serves two roles: a chain head admin gets "create new
            // store" and a normal head admin gets "upgrade to chain". Anyone else does not see the
            // row. onClick decides the target from isChain.
            if (BooleanConfig.isChainHeadAdmin(mContext)){
                bottom_tv.setText("创建新的门店");
                create_child_ll.setVisibility(View.VISIBLE);
            }else if (BooleanConfig.isNormalHeadAdmin(mContext)){
                bottom_tv.setText("升级成为连锁");
                create_child_ll.setVisibility(View.VISIBLE);
            }else {
                create_child_ll.setVisibility(View.GONE);
            }

            // A new adapter is built on every call, including reruns from hasBind, over the same
            // shared merchantList.
            merchantListAdapter = new MerchantListAdapter(mContext, merchantList);
            merchant_lv.setAdapter(merchantListAdapter);

            // userinfo is set only in this bound branch; the structure and staff clicks read its
            // master id.
            userinfo = ((OrderApplication) getApplication()).getUserInfo();
            //请求商家列表
            CommonTask.getMerchantList(mContext, userinfo.getMaster_id());

        }else {
            merchant_info_ll.setVisibility(View.GONE);
            // Unbound branch: suppliers never see the create-merchant button, and every other
            // unbound user does.
            if (BooleanConfig.isSupplier(mContext)){
                create_btn.setVisibility(View.GONE);
            }else {
                create_btn.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btnMobFriend://手机联系人
                MobileFriendActivity.navToMobileFriendActivity(this, "extra_normal");
                break;
            case R.id.btnNewFriend: //新的好友
                startActivity(new Intent(mContext, FriendListActivity.class));
                break;
            case R.id.btnGroup://群组
                Intent intent = new Intent(mContext, GroupListActivity.class);
                // The "type" extra selects which group list to show; here it is "Public".
                intent.putExtra("type", "Public");
                startActivity(intent);
                break;
            case R.id.btnBusiness://创业商机
                startActivity(new Intent(mContext, ApplyWebViewActivity.class).putExtra("extra_url",
                        "http://business.example").putExtra("extra_title_name", "创业商机"));
                break;
            case R.id.create_btn:
                startActivity(new Intent(mContext, MerchantCreateActivity.class));
                break;
            case R.id.main_oa_tv:
                // The login token is appended as the identityToken query parameter, so the office
                // page receives the current session.
                String url = "https://office-api.example/CMobileOffice/index?identityToken=" + BooleanConfig.getLoginToken(mContext);
                startActivity(new Intent(mContext, OaActivity.class).putExtra("url", url));
                break;
            case R.id.structure_info://主体架构
                startActivity(new Intent(mContext, MerchantStructureActivity.class)
                        .putExtra("extra_master_id", userinfo.getMaster_id())
                        .putExtra("extra_merchant_name", userinfo.getMerchantName()));
                break;
            case R.id.structure_group:
                // Opens the main merchant's group chat only when the list reply has arrived and
                // gave a non-empty group id; otherwise the tap is ignored.
                if (merchantBean != null){
                    String merchantGroup_id = merchantBean.getMainMerchantGroupId();
                    if (!StringUtils.isEmpty(merchantGroup_id))
                        OtherMessageEvent.getInstance().startChat(merchantGroup_id, OtherMessageEvent.NotifyType.GroupChat);
                }
                break;
            case R.id.department_name_tv:
                if (merchantBean != null){
                   // Passes org id, org name and master id; the result comes back under
                   // INTENT_STAFF_EDIT_CODE.
                   StaffListActivity.navToStaffListActivity(this, merchantBean.getOrgId(),
                            merchantBean.getOrgName(), userinfo.getMaster_id(), INTENT_STAFF_EDIT_CODE);
                }
                break;
            case R.id.department_group_tv:
                if (merchantBean != null){
                    String orgGroup_id = merchantBean.getOrgGroup();
                    if (!StringUtils.isEmpty(orgGroup_id))
                        OtherMessageEvent.getInstance().startChat(orgGroup_id, OtherMessageEvent.NotifyType.GroupChat);
                }
                break;
            case R.id.create_child_ll://创建子门店
                // Chain merchants go straight to creating a sub-store; a normal merchant is sent
                // to the upgrade guide first.
                if (BooleanConfig.isChain(mContext)){
                    startActivity(new Intent(mContext, MerchantCreateSecondActivity.class));
                }else {
                    startActivity(new Intent(mContext, MerchantUpGuideActivity.class));
                }
                break;

        }
    }


    @OnEvent(name = "merchant_list_event", onBefore=false, ui = true)
    public void getMerchantListRep(String result){
        // An empty reply is ignored silently and keeps the current list and views.
        if (!StringUtils.isEmpty(result)){
            // The reply is parsed twice: first as MsgBaseResult to read the success flag and
            // message, then as MerchantListRep for the data.
            MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            if (msgBaseResult.isResult()){
                merchantList.clear();
                MerchantListRep merchantListRep = FastJsonUtil.model(result, MerchantListRep.class);
                merchantBean = merchantListRep.getData();
                // This local shadows the field; the field is reached through this.merchantList so
                // the adapter's list is the one refilled.
                List<MerchantListRep.DataBean.MerchantListBean> merchantList = merchantBean.getMerchantList();
                this.merchantList.addAll(merchantList);
                merchantListAdapter.notifyDataSetChanged();
                // The department row shows only when the reply carries an org id.
                mine_department_rl.setVisibility(StringUtils.isEmpty(merchantBean.getOrgId()) ? View.GONE : View.VISIBLE);
                department_name_tv.setText(merchantBean.getOrgName());
                main_merchant_name.setText(merchantBean.getMainMerchantName());

                merchant_info_ll.setVisibility(View.VISIBLE);

                // Each group row is shown only if its id exists and the user belongs to that
                // group.
                isShowGroup(merchantBean.getMainMerchantGroupId(), structure_group);
                isShowGroup(merchantBean.getOrgGroup(), department_group_tv);

            }else
                ToastUtil.showToast(mContext, msgBaseResult.getMsg());
        }
    }

    /**
     * 判断是否在该群中
     * @param merchantGroupId
     * @param view
     */
    private void isShowGroup(String merchantGroupId, View view){
        // Visible only for a non-empty id the user is a member of; for example, a null id or a
        // group the user has left both give GONE.
        if (!StringUtils.isEmpty(merchantGroupId)){
            if (GroupInfo.getInstance().isInGroup(merchantGroupId))
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }else
            view.setVisibility(View.GONE);
    }


    @OnEvent(name = "merchant_refresh_bind",onBefore = false,ui = true)
    public void hasBind(){
        // Rerun when the binding changes elsewhere; this rebuilds the adapter and requests the
        // list again.
        checkIsBind();
    }


}
