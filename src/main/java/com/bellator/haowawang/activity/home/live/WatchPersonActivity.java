/*
 * Lets the user pick who may watch a live session from a tree of merchants, departments and staff,
 * pre-checking ids from the Invitation extra and returning a new Invitation as the activity
 * result. initParams chooses how the tree is loaded: a master account builds it on a worker thread
 * from a branch list plus one organization request per branch, while other accounts get one
 * organization reply through the event bus in onLoadContacts. Both paths fill mContactsList, the
 * shared root, and then call initStructureData. mAdapter shows one tree level, mStructureAdapter
 * holds the breadcrumb of opened levels, and a debounced search fills mSearchAdapter with staff
 * matches.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffListBean;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.MerchantListRep;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.StructureRep;
import com.bellator.haowawang.activity.home.live.adapter.ContactsAdapter;
import com.bellator.haowawang.activity.home.live.adapter.StructureAdapter;
import com.bellator.haowawang.activity.home.live.bean.Department;
import com.bellator.haowawang.activity.home.live.bean.IContacts;
import com.bellator.haowawang.activity.home.live.bean.LiveInfo;
import com.bellator.haowawang.activity.home.live.bean.Merchant;
import com.bellator.haowawang.activity.home.live.bean.Staff;
import com.bellator.haowawang.adapter.AbstractRecyclerAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.InputMethodUtils;
import com.bellator.haowawang.util.ThreadPoolUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;
import com.bellator.haowawang.util.okhttp3.UI;
import com.bellator.haowawang.util.okhttp3.UIHandler;
import com.bellator.haowawang.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class WatchPersonActivity extends ActionBarActivity implements View.OnClickListener {
    @InjectView(id = R.id.rv_contacts)
    RecyclerView mContactsRV;

    @InjectView(id = R.id.iv_clear_search)
    ImageView mClearSearchIV;

    @InjectView(id = R.id.btn_submit)
    Button mSubmitBtn;

    @InjectView(id = R.id.tv_contact_num)
    TextView mContactsNumTV;

    @InjectView(id = R.id.rl_search_contact)
    RelativeLayout mSearchContactsRL;

    @InjectView(id = R.id.et_search_contacts)
    EditText mSearchContactsET;

    @InjectView(id = R.id.rv_search_contacts)
    RecyclerView mSearchContactsRV;

    @InjectView(id = R.id.rv_structure)
    RecyclerView mStructureRV;

    /**
     * Header row inflated in initView but attached to mAdapter only once the tree has items. Its
     * ll_contacts_header area toggles the whole shown level, and mAllSelectCK mirrors whether that
     * level is fully selected.
     */
    View mContactsHeader;
    CheckBox mAllSelectCK;

    ContactsAdapter mAdapter;
    ContactsAdapter mSearchAdapter;
    StructureAdapter mStructureAdapter;

    /**
     * Top level of the contact tree, shared by reference: initStructureData makes it the root
     * breadcrumb's sub list and hands it to mAdapter, so clearing or refilling it changes what
     * both see. Search, counting and submission all start their walks here.
     */
    final List<IContacts> mContactsList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_watch_person;
    }

    @Override
    public void onClickLeftImage(ImageView imageView) {
        // The toolbar's back image goes through onBackPressed, so it also closes search and asks
        // for confirmation.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initParams, because both loading paths end in
        // initStructureData, which uses the adapters and header created in initView.
        initView();
        initParams();
    }

    private void initView() {
        setTitle("观看人员");
        mSubmitBtn.setOnClickListener(this);

        mContactsRV.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are off, so the many full notifyDataSetChanged calls on selection
        // changes redraw without animating.
        mContactsRV.setItemAnimator(null);

        // Inflated with attachToRoot false so it gets the RecyclerView's layout params but is only
        // added later by setHeaderView in initStructureData.
        mContactsHeader = getLayoutInflater().inflate(R.layout.header_contacts, mContactsRV, false);
        mAllSelectCK = (CheckBox) mContactsHeader.findViewById(R.id.ck_choose);

        mAdapter = new ContactsAdapter();
        mContactsRV.setAdapter(mAdapter);

        mSearchContactsRV.setLayoutManager(new LinearLayoutManager(this));
        mSearchContactsRV.setItemAnimator(null);

        mSearchAdapter = new ContactsAdapter();
        mSearchContactsRV.setAdapter(mSearchAdapter);

        // The breadcrumb runs horizontally, one item per opened level, starting from the root item
        // added in initStructureData.
        mStructureRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mStructureRV.setItemAnimator(null);

        mStructureAdapter = new StructureAdapter();
        mStructureRV.setAdapter(mStructureAdapter);

        initListener();
    }

    private void initParams() {
        // May be null when nothing was chosen before; both loading paths then start with an empty
        // selection.
        LiveInfo.Invitation extraInfo = getIntent().getParcelableExtra("live_key_extra_data");
        // Both branches send the master id. The master path builds one combined tree of every
        // branch; the other path posts one request whose reply goes to onLoadContacts.
        if (BooleanConfig.isMaster(this)) {
            getMerchantOrganization(userinfo.getMaster_id(), extraInfo);
        } else {
            // The event name matches onLoadContacts, and the tag set here is the Invitation it
            // receives as its second argument, so the pre-selection survives the asynchronous
            // call.
            postEvent(Param.newTokenInstance()
                    .addUrlParam("master_id", userinfo.getMaster_id())
                    .setUrl("https://api.example/hxe_cashier/CMerchantOrganization/getMerchantOrgs")
                    .setEventName("event_live_get_contacts")
                    .setTag(extraInfo)
                    .setConvertType(Response.getType(StructureRep.DataBean.class)));
        }
    }

    private void initListener() {
        mSubmitBtn.setOnClickListener(this);
        mClearSearchIV.setOnClickListener(this);
        mContactsHeader.findViewById(R.id.ll_contacts_header).setOnClickListener(this);
        mSearchContactsET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the search at once instead of waiting for the
                // delay; removing any pending runnable first keeps it from running twice.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.closeSoftKeyboard(WatchPersonActivity.this);
                    mSearchContactsET.removeCallbacks(mSearchRunnable);
                    mSearchContactsET.post(mSearchRunnable);
                    handled = true;
                }
                return handled;
            }
        });
        mSearchContactsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending search, so a search runs only 800 ms after the
                // last change. Text that is empty or only spaces returns to the tree without
                // searching.
                mSearchContactsET.removeCallbacks(mSearchRunnable);
                if (s.toString().trim().isEmpty()) {
                    onHideSearch();
                } else {
                    onShowSearch();
                    // Typing "ab" quickly posts the runnable twice, but the second edit removes
                    // the first, so one search for "ab" runs. The untrimmed text is searched, so a
                    // leading space must also match.
                    mSearchContactsET.postDelayed(mSearchRunnable, 800L);
                }
            }
        });
        // The count label doubles as the submit switch: updateSelectText empties it when nothing
        // is selected, which disables submit, and onBackPressed checks its length to decide
        // whether to confirm leaving.
        mContactsNumTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()) {
                    mSubmitBtn.setEnabled(false);
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }
        });

        // One handler serves both adapters, so selecting a search result also refreshes the count
        // label.
        ContactsAdapter.OnItemClickHandler itemClickHandler = new ContactsAdapter.OnItemClickHandler() {
            @Override
            public void onItemHandler(int position) {
                updateSelectText();
            }

            @Override
            public void onDepartmentHandler(Department department) {
                // Adds the opened department to the breadcrumb, shows the bar and scrolls to the
                // new last item; the all-select box is re-read from mAdapter.
                mAllSelectCK.setChecked(mAdapter.isAllSelectedItem());
                mStructureRV.setVisibility(View.VISIBLE);
                mStructureAdapter.addItem(department);
                mStructureAdapter.notifyDataSetChanged();
                mStructureRV.smoothScrollToPosition(mStructureAdapter.getItemCount() - 1);
            }
        };

        mAdapter.setOnItemHandler(itemClickHandler);
        mSearchAdapter.setOnItemHandler(itemClickHandler);
        mStructureAdapter.setOnItemClickListener(new AbstractRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View target, int position, int id) {
                // Tapping breadcrumb item position shows that department's children and drops
                // every later item. With root, A and B shown, tapping A (position 1) keeps root
                // and A through subList(0, 2). The cast expects every breadcrumb item to be a
                // Department.
                IContacts department = mStructureAdapter.getItem(position);
                mAdapter.setNewData(((Department) department).getSubDep());
                mStructureAdapter.setItems(mStructureAdapter.getItems().subList(0, position + 1));

                // With only the root left the bar is hidden; onHideSearch uses the same count rule
                // when deciding whether to show it again.
                if (mStructureAdapter.getItemCount() <= 1) {
                    mStructureRV.setVisibility(View.GONE);
                } else {
                    mStructureAdapter.notifyDataSetChanged();
                }
                mAllSelectCK.setChecked(mAdapter.isAllSelectedItem());
            }
        });
    }

    /**
     * Walks from the top level, not the shown level, so the total covers the whole tree, adding
     * each node's count as mAdapter.getSelectNum reports it.
     */
    private int getSelectNumber() {
        int selectNum = 0;
        for (IContacts contacts : mContactsList) {
            selectNum += mAdapter.getSelectNum(contacts);
        }
        return selectNum;
    }

    private void onHideSearch() {
        // Focus moves to the search row so the EditText loses it.
        mSearchContactsET.clearFocus();
        mSearchContactsET.setNextFocusUpId(R.id.rl_search_contact);
        mSearchContactsRL.requestFocus();

        mClearSearchIV.setVisibility(View.GONE);
        mSearchContactsRV.setVisibility(View.GONE);
        mContactsRV.setVisibility(View.VISIBLE);

        // mAdapter is refreshed because the search results are the same objects as the tree nodes,
        // so selections made while searching must be redrawn here.
        mAdapter.notifyDataSetChanged();
        // The breadcrumb reappears only when a level below the root is open.
        if (mStructureAdapter.getItemCount() > 1) {
            mStructureRV.setVisibility(View.VISIBLE);
        }
    }

    private void onShowSearch() {
        // Breadcrumb and tree are both hidden while results show; onHideSearch restores them.
        mStructureRV.setVisibility(View.GONE);
        mContactsRV.setVisibility(View.GONE);

        mClearSearchIV.setVisibility(View.VISIBLE);
        mSearchContactsRV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in three steps: while results show, it cancels the pending search,
        // clears the text and returns to the tree; with a selection shown in the count label it
        // asks before leaving; otherwise the default back runs.
        if (mSearchContactsRV.getVisibility() == View.VISIBLE) {
            mSearchContactsET.removeCallbacks(mSearchRunnable);
            mSearchContactsET.setText("");

            onHideSearch();
        } else if (mContactsNumTV.getText().length() > 0) {
            CommonDialog.create(this)
                    .setContentView(R.layout.dialog_common_confirm_and_cancel)
                    .setText(R.id.tv_message, "确定结束此操作?")
                    .setOnClickListener(new CommonDialog.OnClickListener() {
                        @Override
                        public void onDialogClick(View v, CommonDialog dialog) {
                            switch (v.getId()) {
                                case R.id.tv_confirm:
                                    // Confirming finishes without setResult, so the caller gets
                                    // the default cancelled result and no new Invitation; any
                                    // other button only dismisses the dialog.
                                    finish();
                                    break;
                                default:
                                    dialog.dismiss();
                            }
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_search:
                // Emptying the text lets the search TextWatcher cancel any pending search and hide
                // the results.
                mSearchContactsET.setText("");
                break;
            case R.id.btn_submit:
                responseForRequest();
                break;
            case R.id.ll_contacts_header:
                // Every item of the shown level gets the opposite of the box's current state
                // before the box flips; flipping first would invert the result. With the box
                // unchecked, all items become selected and then the box is checked.
                for (IContacts contacts : mAdapter.getData()) {
                    contacts.setSelected(!mAllSelectCK.isChecked());
                }
                mAllSelectCK.setChecked(!mAllSelectCK.isChecked());
                mAdapter.notifyDataSetChanged();
                updateSelectText();
                break;
        }
    }

    private void updateSelectText() {
        int selectNum = getSelectNumber();
        if (selectNum > 0) {
            // The label shows the tree-wide count after a fixed prefix; an empty label disables
            // submit through the watcher on mContactsNumTV.
            mContactsNumTV.setText("已选择:" + getSelectNumber());
        } else {
            mContactsNumTV.setText("");
        }
    }

    /**
     * Posted through the EditText, so it runs on the UI thread. It searches the whole tree from
     * mContactsList, not just the shown level, and replaces the search adapter's data each time.
     */
    private Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            final String source = mSearchContactsET.getText().toString();
            ArrayList<IContacts> searchList = new ArrayList<>();

            for (IContacts contacts : mContactsList) {
                setSearchListByName(searchList, contacts, source);
            }

            // An empty result sets the empty layout before the empty list is handed to the
            // adapter.
            if (searchList.isEmpty()) {
                mSearchAdapter.setEmptyView(R.layout.empty_live_contacts, mContactsRV);
            }
            mSearchAdapter.setNewData(searchList);
        }

        // Only STAFF nodes whose name contains the text are added, using case-sensitive
        // String.contains. Any other Department is searched recursively. The results are the same
        // objects held in the tree, so selecting a search result also changes the main list.
        void setSearchListByName(List<IContacts> searchList, IContacts contacts, String name) {
            if (contacts.getType() == IContacts.STAFF && contacts.getName().contains(name)) {
                searchList.add(contacts);
            } else if (contacts instanceof Department) {
                List<IContacts> subDepList = ((Department) contacts).getSubDep();
                if (subDepList != null) {
                    for (IContacts subDep : subDepList) {
                        setSearchListByName(searchList, subDep, name);
                    }
                }
            }
        }
    };

    /**
     * Builds a fresh Invitation with three empty id lists, fills them by walking the tree, stores
     * the selected count, and returns it under the same extra key initParams reads, so reopening
     * the screen restores this choice.
     */
    private void responseForRequest() {
        LiveInfo.Invitation invitation = new LiveInfo.Invitation();
        invitation.setCustom(new ArrayList<String>());
        invitation.setDepartment(new ArrayList<String>());
        invitation.setStore(new ArrayList<String>());

        for (IContacts contacts : mContactsList) {
            setInvitations(invitation.getStore(), invitation.getDepartment(), invitation.getCustom(), contacts);
        }

        // userCount comes from getSelectNumber, not from the sizes of the three id lists.
        int selectNumber = getSelectNumber();
        invitation.setUserCount(selectNumber);

        Intent data = new Intent();
        data.putExtra("live_key_extra_data", invitation);
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * A selected node is recorded by its own id, and its children are not visited. STAFF ids go
     * to the custom list, DEPARTMENT to the department list and MERCHANT to the store list. Unselected
     * DEPARTMENT and MERCHANT nodes are walked into.
     */
    private void setInvitations(List<String> storeList, List<String> departmentList, List<String> customList, IContacts contacts) {
        if (contacts.isSelected()) {
            if (contacts.getType() == IContacts.STAFF) {
                customList.add(contacts.getId());
            } else if (contacts.getType() == IContacts.DEPARTMENT) {
                departmentList.add(contacts.getId());
            } else if (contacts.getType() == IContacts.MERCHANT) {
                storeList.add(contacts.getId());
            }
        } else if (contacts.getType() == IContacts.DEPARTMENT
                || contacts.getType() == IContacts.MERCHANT) {
            // This cast relies on every MERCHANT and DEPARTMENT node being a Department. Any other class
            // throws ClassCastException.
            List<IContacts> subDepList = ((Department) contacts).getSubDep();
            if (subDepList != null) {
                for (IContacts subDep : subDepList) {
                    setInvitations(storeList, departmentList, customList, subDep);
                }
            }
        }
    }

    /**
     * Turns staff beans into Staff nodes, selected when their id is in selectCustoms; null or
     * empty input gives an empty list. selectCustoms must not be null when staff exist, since the
     * Invitation's custom list is used as given.
     */
    private List<IContacts> getContactsListByStaffList(List<StaffListBean> staffList, List<String> selectCustoms) {
        ArrayList<IContacts> contactsList = new ArrayList<>();
        if (staffList != null && staffList.size() > 0) {
            for (StaffListBean staffBean : staffList) {
                Staff staff = new Staff();
                staff.setStaffId(staffBean.getStaff_id());
                staff.setStaffName(staffBean.getName());
                staff.setSelected(selectCustoms.contains(staff.getId()));
                contactsList.add(staff);
            }
        }
        return contactsList;
    }

    /**
     * A null list matches nothing, while a list holding "0" matches every id. For example, ["0"]
     * with depId "12" gives true, ["12"] gives true, and ["7"] gives false.
     */
    private boolean containsDepartmentId(List<String> target, String depId) {
        return target != null && (target.contains(depId) || target.contains("0"));
    }

    @OnEvent(name = "event_live_get_contacts", onBefore = false, ui = true)
    public void onLoadContacts(Response<StructureRep.DataBean> response, LiveInfo.Invitation extraInfo) {
        // Tree and breadcrumb are reset first, so a failed or empty reply leaves both empty;
        // initStructureData then does not run and no empty layout is set.
        mContactsList.clear();
        mStructureAdapter.removeItems();

        if (Response.isNotDataNull(response)) {
            List<String> selectCustoms;
            if (extraInfo == null) {
                selectCustoms = new ArrayList<>();
            } else {
                selectCustoms = extraInfo.getCustom();
            }

            List<String> selectDepartments;
            if (extraInfo == null) {
                selectDepartments = new ArrayList<>();
            } else {
                selectDepartments = extraInfo.getDepartment();
            }

            StructureRep.DataBean data = response.getData();
            List<StructureRep.DataBean.OrgListBean> orgList = data.getOrg_list();
            List<StaffListBean> staffList = data.getStaff_list();

            // With departments, each becomes a Department holding its staff and its reported staff
            // count; without them, the staff go straight onto the top level.
            if (orgList != null && orgList.size() > 0) {
                for (StructureRep.DataBean.OrgListBean bean : orgList) {
                    Department dep = new Department();
                    dep.setDepId(bean.getOrg_id());
                    dep.setDepName(bean.getOrg_name());
                    dep.setNumber(bean.getStaffCount());
                    dep.setSelected(containsDepartmentId(selectDepartments, dep.getId()));
                    dep.setSubDep(getContactsListByStaffList(bean.getStaffList(), selectCustoms));
                    mContactsList.add(dep);
                }
            } else {
                mContactsList.addAll(getContactsListByStaffList(staffList, selectCustoms));
            }
            initStructureData();
        }
    }

    /**
     * Wraps mContactsList in a root Department as the first breadcrumb item, then shows the root
     * level with the header and syncs the check box and count. Both loaders empty the breadcrumb
     * beforehand, so the root always lands at position 0. An empty tree shows the empty layout
     * instead, with no header.
     */
    private void initStructureData() {
        if (mContactsList.size() > 0) {
            Department structure = new Department();
            structure.setDepName("组织架构");
            structure.setSubDep(mContactsList);
            mStructureAdapter.addItem(structure);
            mAdapter.setHeaderView(mContactsHeader);
            mAdapter.setNewData(mContactsList);
            mAllSelectCK.setChecked(mAdapter.isAllSelectedItem());
            updateSelectText();
        } else {
            mAdapter.setEmptyView(R.layout.empty_live_contacts, mContactsRV);
        }
    }

    /**
     * Runs every request on a pool thread and posts back through UIHandler: first the branch list,
     * then one organization request per merchant, building a Merchant node for each branch with
     * its departments or staff. The loading dialog is dismissed in onUISuccess.
     */
    private void getMerchantOrganization(final String masterId, final LiveInfo.Invitation extraInfo) {
        CustomDialogUtils.showLoadingDialog(this, "加载中...", false);
        try {
            ThreadPoolUtil.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final UIHandler<Void, Void> uiHandler = new UIHandler<>(new UI<Void, Void>() {
                        @Override
                        public void onUISuccess(Void source) {
                            // UI work is skipped if the activity finished while the requests ran.
                            if (!CommonUtils.isActivityFinished(WatchPersonActivity.this)) {
                                CustomDialogUtils.dismissLoadingDialog();
                                WatchPersonActivity.this.initStructureData();
                            }
                        }

                        @Override
                        public void onUIFailure(Void source) {

                        }
                    });

                    Param param = Param.newTokenInstance()
                            .addUrlParam("master_id", masterId)
                            .setUrl("https://api.example/hxe_cashier/Merchant/getMerchantSubrranch")
                            .setRequestType(Param.RequestType.FORM);

                    // Blocks the worker thread until the reply arrives; this is why the whole load
                    // runs inside the pool task.
                    String merchantListJson = OkHttpUtil.okHttpFromMap(param.url, param.requestType, param.urlParams);
                    MerchantListRep merchantListRep = null;
                    try {
                        merchantListRep = new Gson().fromJson(merchantListJson, MerchantListRep.class);
                    } catch (JsonParseException e) {
                        // A reply that isn't JSON counts as a failed one.
                        e.printStackTrace();
                    }
                    // A failed, unparsable or merchant-less reply still posts success, so the
                    // dialog closes and initStructureData runs on whatever mContactsList already
                    // holds; on first load that is empty, which shows the empty layout.
                    if (merchantListRep == null
                            || !merchantListRep.isResult()
                            || merchantListRep.getData() == null
                            || merchantListRep.getData().getMerchantList() == null
                            || merchantListRep.getData().getMerchantList().isEmpty()) {
                        uiHandler.postSuccessMainHandler(null);
                        return;
                    }

                    // Tree and breadcrumb are reset only once a usable branch list has arrived.
                    WatchPersonActivity.this.mContactsList.clear();
                    WatchPersonActivity.this.mStructureAdapter.removeItems();

                    MerchantListRep.DataBean dataBean = merchantListRep.getData();
                    // The main merchant is put at index 0 with masterId as its user id, so it
                    // comes first in the tree and gets its own organization request below.
                    MerchantListRep.DataBean.MerchantListBean master = new MerchantListRep.DataBean.MerchantListBean();
                    master.setName(dataBean.getMainMerchantName());
                    master.setUser_id(masterId);
                    master.setMerchantGroupId(dataBean.getMainMerchantGroupId());
                    dataBean.getMerchantList().add(0, master);

                    // depNumber is set for each merchant whose organization reply is usable; a
                    // merchant whose reply fails keeps an empty sub list and no number set here.
                    int depNumber;
                    List<String> selectCustoms;
                    if (extraInfo == null) {
                        selectCustoms = new ArrayList<>();
                    } else {
                        selectCustoms = extraInfo.getCustom();
                    }

                    List<String> selectDepartments;
                    if (extraInfo == null) {
                        selectDepartments = new ArrayList<>();
                    } else {
                        selectDepartments = extraInfo.getDepartment();
                    }

                    List<String> selectMerchants;
                    if (extraInfo == null) {
                        selectMerchants = new ArrayList<>();
                    } else {
                        selectMerchants = extraInfo.getStore();
                    }


                    List<StaffListBean> staffList;
                    List<StructureRep.DataBean.OrgListBean> orgList;
                    for (MerchantListRep.DataBean.MerchantListBean merchant : dataBean.getMerchantList()) {
                        Merchant merchantDep = new Merchant();
                        merchantDep.setDepId(merchant.getUser_id());
                        merchantDep.setDepName(merchant.getName());
                        merchantDep.setSubDep(new ArrayList<IContacts>());
                        // Merchants are matched against the store list, the list
                        // responseForRequest fills for selected merchant nodes.
                        merchantDep.setSelected(containsDepartmentId(selectMerchants, merchant.getUser_id()));

                        //获取merchant组织架构
                        param = Param.newTokenInstance()
                                .addUrlParam("master_id", merchant.getUser_id())
                                .setUrl("https://api.example/hxe_cashier/CMerchantOrganization/getMerchantOrgs")
                                .setRequestType(Param.RequestType.FORM);

                        String organizationJson = OkHttpUtil.okHttpFromMap(param.url, param.requestType, param.urlParams);
                        Response<StructureRep.DataBean> response = null;
                        try {
                            response = new Gson().fromJson(organizationJson, Response.getType(StructureRep.DataBean.class));
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (Response.isNotDataNull(response)) {
                            // A merchant's number is the sum of its departments' staff counts, or
                            // the number of its staff when it has no departments. Departments
                            // counting 3 and 5 give 8; no departments and 4 staff give 4.
                            depNumber = 0;
                            orgList = response.getData().getOrg_list();
                            staffList = response.getData().getStaff_list();

                            if (orgList != null && orgList.size() > 0) {
                                for (StructureRep.DataBean.OrgListBean bean : orgList) {
                                    Department dep = new Department();
                                    dep.setDepId(bean.getOrg_id());
                                    dep.setDepName(bean.getOrg_name());
                                    dep.setNumber(bean.getStaffCount());
                                    dep.setSelected(containsDepartmentId(selectDepartments, dep.getId()));
                                    dep.setSubDep(getContactsListByStaffList(bean.getStaffList(), selectCustoms));

                                    merchantDep.getSubDep().add(dep);
                                    depNumber += dep.getNumber();
                                }
                            } else {
                                List<IContacts> list = getContactsListByStaffList(staffList, selectCustoms);
                                merchantDep.getSubDep().addAll(list);
                                depNumber = list.size();
                            }
                            merchantDep.setNumber(depNumber);
                        }
                        // Every merchant is added, even when its organization request failed, so
                        // it still appears with an empty sub list.
                        WatchPersonActivity.this.mContactsList.add(merchantDep);
                    }
                    // Posted once after every merchant is built, so the tree appears whole rather
                    // than piece by piece.
                    uiHandler.postSuccessMainHandler(null);
                }
            });
        } catch (Exception e) {
            // This block only catches failures while handing the task to the executor; errors
            // thrown inside run are not handled by it.
            e.printStackTrace();
            CustomDialogUtils.dismissLoadingDialog();
        }
    }
}
