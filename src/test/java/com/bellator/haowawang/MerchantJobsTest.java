/*
 * Drives the merchant side of the app end to end under Robolectric, using the shared Host helper
 * to click, type, follow the screen each action starts, hand results back, and read toasts and
 * dialogs. Each test logs in through AccountJobsTest.login with a phone number, walks one flow
 * (binding, creating a merchant or chain, buying an extra chain store, the open-shop application,
 * editing departments and staff, the merchant info pages) and then checks both the screens and the
 * rows the backend holds. The private helpers at the end wrap the navigation and row lookups the
 * tests repeat.
 */
package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateChildActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateMainActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSecondActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSucChainActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateSucNormalActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.AddStaffActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.EditDepartmentActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.EditStaffActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.MerchantStructureActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.RoleListActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.StaffListActivity;
import com.bellator.haowawang.activity.home.bindmerchant.structure.StructureListActivity;
import com.bellator.haowawang.activity.home.merchant_manage.MerchantBaseInfoActivity;
import com.bellator.haowawang.activity.home.merchant_manage.MerchantManageActivity;
import com.bellator.haowawang.activity.home.openshop.AddressActivity;
import com.bellator.haowawang.activity.home.openshop.ApplyOpenShopActivity;
import com.bellator.haowawang.activity.home.openshop.AreaActivity;
import com.bellator.haowawang.activity.home.openshop.OpenShopInfoActivity;
import com.bellator.haowawang.activity.home.openshop.OpenShopSucActivity;
import com.bellator.haowawang.activity.home.seatorder.SeatOrderFragment;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.PreferenceConfig;
import com.bellator.haowawang.imsdk.activity.ContactsActivity;
import com.bellator.haowawang.imsdk.activity.MobileFriendActivity;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.view.SlideBar;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Bind to a merchant, create a merchant or a chain, add a chain store, the open-shop
 * application, the organisation (departments, staff, roles, contacts) and the merchant's info.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /**
     * Resets the backend before each test, so every test starts from the same seeded rows whatever
     * ran earlier.
     */
    @Before
    public void setUp() {
        Host.backend().reset();
    }

    /** Leaves the stand-in as seeded for the test classes that run next. */
    @After
    public void tearDown() {
        Host.backend().reset();
    }

    // ---------------------------------------------------------------- bind

    @Test
    public void bindToAMerchantShowsItsTabs() {
        // Phone 13800000004 logs in with no merchant binding yet, so the order tab offers the bind
        // and create entries instead of seat orders.
        HomePageActivity home = AccountJobsTest.login("13800000004");
        Host.click(home, R.id.main_tab_order);
        // The bind entry lives inside the fragment the order tab shows, so it is found through
        // that fragment's view rather than the activity.
        Host.shownFragment(home).getView().findViewById(R.id.bind_merchant).performClick();
        // follow returns the activity the click just started; the cast fails if any other screen
        // was opened.
        MerchantBindActivity bind = (MerchantBindActivity) Host.follow();
        // Merchant 1001, staff number 011 and password 123456 together match seeded staff row
        // 11003, the row the binding is checked on below.
        Host.type(bind, R.id.merchant_no, "1001");
        Host.type(bind, R.id.staff_no, "011");
        Host.type(bind, R.id.staff_pwd, "123456");
        Host.click(bind, R.id.affirm_bind);

        assertEquals("绑定成功", Host.lastToast());
        assertTrue(bind.isFinishing());
        // A successful bind writes the logged-in user's id, 3004, into the matched staff row; the
        // create test later finds this user through the same field.
        assertEquals("3004", row("staff", "11003").getString("operate_user_id"));
        // Pressing the order tab again now shows the seat-order fragment, so the bound state is
        // picked up without a fresh login.
        Host.click(home, R.id.main_tab_order);
        assertTrue(Host.shownFragment(home) instanceof SeatOrderFragment);
        // the next login reads the new binding
        home = AccountJobsTest.login("13800000004");
        Host.click(home, R.id.main_tab_order);
        assertTrue(Host.shownFragment(home) instanceof SeatOrderFragment);
        // After the second login, the user name shown comes from the bound staff row rather than
        // from the account.
        assertEquals("周服务员", app().getUserInfo().getUser_name());
    }

    @Test
    public void bindingNeedsAllThreeFieldsAndTheRightPassword() {
        // The login only sets up the session; the bind screen is launched directly instead of
        // through the order tab.
        AccountJobsTest.login("13800000004");
        MerchantBindActivity bind = Host.launch(MerchantBindActivity.class);
        // With every field empty, the merchant number is the first field checked.
        Host.click(bind, R.id.affirm_bind);
        assertEquals("商户号不能为空", Host.lastToast());
        Host.type(bind, R.id.merchant_no, "1001");
        Host.type(bind, R.id.staff_no, "011");
        // Merchant and staff numbers filled but no password gives the password message.
        Host.click(bind, R.id.affirm_bind);
        assertEquals("员工密码不能为空", Host.lastToast());

        // A wrong password for an existing staff row gets the same generic failure toast as an
        // unknown merchant below.
        Host.type(bind, R.id.staff_pwd, "654321");
        Host.click(bind, R.id.affirm_bind);
        assertEquals("绑定失败，请稍后重试", Host.lastToast());
        // Merchant 1009 is not in the seed, so even the right password fails.
        Host.type(bind, R.id.merchant_no, "1009");
        Host.type(bind, R.id.staff_pwd, "123456");
        Host.click(bind, R.id.affirm_bind);
        assertEquals("绑定失败，请稍后重试", Host.lastToast());
        // After failed attempts the screen stays open so the user can correct the fields.
        assertFalse(bind.isFinishing());
        // Staff row 11003 still has an empty operate_user_id, so no failed attempt wrote a
        // binding.
        assertEquals("", row("staff", "11003").getString("operate_user_id"));
        assertFalse(BooleanConfig.isBind(bind));
    }

    // ---------------------------------------------------------------- create

    @Test
    public void createAChainWithItsFirstStore() {
        HomePageActivity home = AccountJobsTest.login("13800000004");
        Host.click(home, R.id.main_tab_order);
        Host.shownFragment(home).getView().findViewById(R.id.create_merchant).performClick();
        MerchantCreateActivity create = (MerchantCreateActivity) Host.follow();
        // Next is pressed without choosing a type, so the default is the chain mode, shown by the
        // head-office title on the form that opens.
        Host.click(create, R.id.create_next_btn);
        MerchantCreateMainActivity main = (MerchantCreateMainActivity) Host.follow();
        assertEquals("创建总部", title(main, R.id.templateTitle));
        Host.type(main, R.id.merchant_name_et, "福满楼");
        Host.type(main, R.id.merchant_manager_et, "吴总");
        // Fills the category and address pickers in turn and hands each result back to the form.
        chooseCategoryAndAddress(main, "中餐", "广东省", "深圳市");
        // The address line joins province and city with two spaces.
        assertEquals("广东省  深圳市", text(main, R.id.merchant_address_tv));
        Host.click(main, R.id.next);
        // Next on the head-office form only leads to the first-store form; nothing is created yet.
        assertTrue(Host.follow() instanceof MerchantCreateChildActivity);

        // the head office form is kept as a draft: opened again, it shows what was entered
        main.finish();
        // Reopening from the type screen reads back the draft the form saved when next was
        // pressed.
        Host.click(create, R.id.create_next_btn);
        main = (MerchantCreateMainActivity) Host.follow();
        assertEquals("福满楼", text(main, R.id.merchant_name_et));
        assertEquals("中餐", text(main, R.id.merchant_category_tv));
        Host.click(main, R.id.next);
        MerchantCreateChildActivity child = (MerchantCreateChildActivity) Host.follow();
        assertEquals("你的第一家门店", title(child, R.id.templateTitle));
        Host.type(child, R.id.merchant_name_et, "福满楼一店");
        Host.type(child, R.id.merchant_manager_et, "郑店长");
        Host.type(child, R.id.leader_mobile_et, "13800011009");
        chooseCategoryAndAddress(child, "快餐", "广东省", "广州市");
        Host.click(child, R.id.next);

        // Only the first-store form's next creates the merchants, and the chain success screen
        // then opens.
        MerchantCreateSucChainActivity suc = (MerchantCreateSucChainActivity) Host.follow();
        JSONObject office = find("merchants", "name", "福满楼");
        JSONObject store = find("merchants", "name", "福满楼一店");
        assertEquals("chain", office.getString("merchant_mode"));
        // The store's root_id holds the head office id, which is how the chain links its stores.
        assertEquals(office.getString("id"), store.getString("root_id"));
        // Category 快餐 is stored as industry id 16, the same id the open-shop test sees for that
        // kind.
        assertEquals("16", store.getString("industry_id"));
        // The success text gives both merchant numbers on two lines, head office first.
        assertEquals("总部商户号：" + office.getString("id") + "\n第一家门店商户号：" + store.getString("id"),
                text(suc, R.id.merchant_id));
        assertEquals("福满楼", text(suc, R.id.title));
        // The creator, user 3004, is made a staff member of the head office with the
        // admin_merchant group.
        JSONObject admin = find("staff", "operate_user_id", "3004");
        assertEquals(office.getString("id"), admin.getString("master_id"));
        assertEquals("admin_merchant", admin.getString("group_alias"));
        assertTrue(BooleanConfig.isBind(home));
        assertTrue(BooleanConfig.isChainHeadAdmin(home));
        // Both drafts are cleared once creation succeeds, so a later creation starts from empty
        // forms.
        assertNull(PreferenceUtils.readObject(home, PreferenceConfig.MERCHANT_CREATE_MAIN_INFO, null));
        assertNull(PreferenceUtils.readObject(home, PreferenceConfig.MERCHANT_CREATE_CHILD_INFO, null));
    }

    @Test
    public void createASingleStoreAndARegisteredPhoneIsRefused() {
        HomePageActivity home = AccountJobsTest.login("13800000004");
        Host.click(home, R.id.main_tab_order);
        Host.shownFragment(home).getView().findViewById(R.id.create_merchant).performClick();
        MerchantCreateActivity create = (MerchantCreateActivity) Host.follow();
        // Choosing the single-store type swaps in that type's description before next is pressed.
        Host.click(create, R.id.normal_merchant_tv);
        assertEquals(create.getString(R.string.merchant_normal_des), text(create, R.id.merchant_des_tv));
        Host.click(create, R.id.create_next_btn);
        MerchantCreateMainActivity main = (MerchantCreateMainActivity) Host.follow();
        assertEquals("创建门店", title(main, R.id.templateTitle));
        Host.type(main, R.id.merchant_name_et, "一品茶");
        // With only the name filled, next stays disabled; it becomes enabled once manager,
        // category and address are set too.
        assertFalse(main.findViewById(R.id.next).isEnabled());
        Host.type(main, R.id.merchant_manager_et, "冯老板");
        chooseCategoryAndAddress(main, "茶饮", "湖南省", "长沙市");
        assertTrue(main.findViewById(R.id.next).isEnabled());
        Host.click(main, R.id.next);

        // A single store goes to the single success screen, whose text carries only one merchant
        // number.
        MerchantCreateSucNormalActivity suc = (MerchantCreateSucNormalActivity) Host.follow();
        JSONObject shop = find("merchants", "name", "一品茶");
        assertEquals("normal", shop.getString("merchant_mode"));
        assertEquals("长沙市", shop.getString("city"));
        assertEquals("商户号：" + shop.getString("id"), text(suc, R.id.merchant_id));
        // Both the form and the type chooser are finished after success.
        assertTrue(main.isFinishing());
        assertTrue(create.isFinishing());
        assertTrue(BooleanConfig.isBind(home));
        // The app's cached user info already carries the new merchant's name without another
        // login.
        assertEquals("一品茶", app().getUserInfo().getMerchantName());

        // a phone that is already some merchant's staff can't create another
        home = AccountJobsTest.login("13800000001");
        // The type screen is launched directly for a phone that is already staff of merchant 1001.
        create = Host.launch(MerchantCreateActivity.class);
        Host.click(create, R.id.create_next_btn);
        // The refusal comes at the type screen's next, before the form would open.
        assertEquals("该手机号已是商户员工，不能再创建商户", Host.lastToast());
        assertNoScreenOpened();
    }

    // ---------------------------------------------------------------- chain store

    @Test
    public void addAChainStorePaysTheShortfallFirst() {
        // Phone 13800000003 administers chain head office 1003; its payments and staff rows are
        // keyed by master_id 1003.
        HomePageActivity home = AccountJobsTest.login("13800000003");
        ContactsActivity contacts = contacts(home);
        // The bottom entry of the contacts screen reads as creating a new store, the option shown
        // to a chain head.
        assertEquals("创建新的门店", text(contacts, R.id.bottom_tv));
        assertNotNull(Host.shownText(contacts.findViewById(R.id.merchant_lv), "鸿福连锁一店"));
        // create_child_ll opens the screen that charges for the next store before its form is
        // offered.
        Host.click(contacts, R.id.create_child_ll);
        MerchantCreateSecondActivity second = (MerchantCreateSecondActivity) Host.follow();
        // The store number in the notice is computed with chainSize from the backend's rows, so
        // the check follows the seed.
        assertEquals("发展不错哦！\n开始第 " + chainSize() + " 家门店创建！", text(second, R.id.notice_tv));
        // The pay button starts with the price 980, the amount the payment row carries below.
        assertTrue(text(second, R.id.merchant_pay_tv).startsWith("支付￥980"));

        // Paying opens a dialog of payment ways; the WeChat option is pressed inside it.
        Host.click(second, R.id.merchant_pay_tv);
        Host.shownDialog(R.id.weixin_pay).findViewById(R.id.weixin_pay).performClick();
        // settle runs the pending work so the payment request has reached the backend before the
        // row is read.
        Host.settle();
        JSONObject payment = find("payments", "master_id", "1003");
        assertEquals("wxpay", payment.getString("way"));
        assertEquals("980.00", payment.getString("amount"));
        // WeChat reports back, but the payment is not made: no store form
        weChatPaid();
        // While the row is unpaid, the success event opens no screen.
        assertNoScreenOpened();

        // The payment row is marked paid in the backend, then WeChat reports success again, and
        // only now the store form opens.
        payment.put("paid", true);
        weChatPaid();
        MerchantCreateChildActivity child = (MerchantCreateChildActivity) Host.follow();
        assertEquals("创建新的门店", title(child, R.id.templateTitle));
        Host.type(child, R.id.merchant_name_et, "鸿福连锁二店");
        Host.type(child, R.id.merchant_manager_et, "陈店长");
        Host.type(child, R.id.leader_mobile_et, "13800011008");
        // Picking this option on the child form saves the store with store_mode join, checked
        // below.
        Host.click(child, R.id.normal_merchant_tv);
        chooseCategoryAndAddress(child, "中餐", "广东省", "深圳市");
        Host.click(child, R.id.next);

        // A store added to an existing chain gets the single success screen, not the chain one.
        MerchantCreateSucNormalActivity suc = (MerchantCreateSucNormalActivity) Host.follow();
        JSONObject store = find("merchants", "name", "鸿福连锁二店");
        assertEquals("1003", store.getString("root_id"));
        assertEquals("join", store.getString("store_mode"));
        assertEquals("商户号：" + store.getString("id"), text(suc, R.id.merchant_id));
        // The head office's account balance is 0.00 after the store is created, so the paid amount
        // went to this store.
        assertEquals("0.00", find("merchant_accounts", "master_id", "1003").getString("balance"));
        // the new store is in the chain's list, and the one payment paid for one store only
        contacts = contacts(home);
        assertNotNull(Host.shownText(contacts.findViewById(R.id.merchant_lv), "鸿福连锁二店"));
        // Creating again needs a fresh payment: the pay dialog appears once more.
        Host.click(contacts, R.id.create_child_ll);
        second = (MerchantCreateSecondActivity) Host.follow();
        // chainSize is recomputed here, so the expected number now includes the store just added.
        assertEquals("发展不错哦！\n开始第 " + chainSize() + " 家门店创建！", text(second, R.id.notice_tv));
        Host.click(second, R.id.merchant_pay_tv);
        assertNotNull(Host.shownDialog(R.id.weixin_pay));
    }

    /** The head office 1003 and its stores, as the stand-in holds them. */
    private static int chainSize() {
        // Counts merchants whose root_id is 1003; a row with no root_id yields null, and the
        // constant-first equals counts it as no match.
        int stores = 0;
        for (Object m : Host.backend().rows("merchants")) {
            stores += "1003".equals(((JSONObject) m).getString("root_id")) ? 1 : 0;
        }
        return stores;
    }

    // ---------------------------------------------------------------- open shop

    @Test
    public void openShopApplicationCreatesTheShopAndBindsItsAdministrator() {
        // Phone 13800000004 starts unbound, so the binding that follows the application can be
        // checked.
        HomePageActivity home = AccountJobsTest.login("13800000004");
        // nothing in the app opens this older flow (see README); started as its own screen
        ApplyOpenShopActivity apply = Host.launch(ApplyOpenShopActivity.class);
        // The checks run in order: the protocol must be agreed before the shop kind is checked.
        Host.click(apply, R.id.bt_next);
        assertEquals(apply.getString(R.string.protocol_unread), Host.lastToast());
        apply.findViewById(R.id.ck_agree_protocol).performClick();
        Host.click(apply, R.id.bt_next);
        assertEquals(apply.getString(R.string.selected_shop_kind), Host.lastToast());
        // The kind is tapped by its label anywhere in the window; 快餐 is also what makes the shop
        // fast food below.
        Host.tap(apply.getWindow().getDecorView(), "快餐");
        Host.click(apply, R.id.bt_next);

        OpenShopInfoActivity info = (OpenShopInfoActivity) Host.follow();
        // The chosen kind reaches the info screen as category id 16 in its intent.
        assertEquals("16", info.getIntent().getStringExtra("operate_category_id"));
        Host.click(info, R.id.rv_shop_area);
        AreaActivity area = (AreaActivity) Host.follow();
        Host.tap(area.getWindow().getDecorView(), "中国大陆");
        // deliverResult hands the area picker's result back to the info form, as returning from it
        // would.
        Host.deliverResult(info, area);
        Host.click(info, R.id.rv_shop_address);
        AddressActivity address = (AddressActivity) Host.follow();
        Host.tap(address.getWindow().getDecorView(), "广东省");
        Host.tap(address.getWindow().getDecorView(), "广州市");
        Host.deliverResult(info, address);
        Host.type(info, R.id.et_shop_name, "小满快餐");
        Host.type(info, R.id.et_shop_detailaddr, "天河北路8号");
        // With name and address filled but no phone, saving stops at the phone message.
        Host.click(info, R.id.bt_save_shopinfo);
        assertEquals("商家电话不能为空", Host.lastToast());
        Host.type(info, R.id.et_shop_phone, "02088881234");
        Host.type(info, R.id.et_shop_pwd, "888888");
        Host.click(info, R.id.bt_save_shopinfo);

        // Saving with every field filled creates the shop and opens the success screen.
        OpenShopSucActivity suc = (OpenShopSucActivity) Host.follow();
        JSONObject shop = find("merchants", "name", "小满快餐");
        assertEquals("商户号:" + shop.getString("id"), text(suc, R.id.tv_merchant_no));
        assertEquals("16", shop.getString("industry_id"));
        assertEquals("广州市", shop.getString("city"));
        // The new shop gets a staff row with worker number 000 bound to user 3004, the applicant.
        JSONObject admin = find("staff", "master_id", shop.getString("id"));
        assertEquals("000", admin.getString("worker_num"));
        assertEquals("3004", admin.getString("operate_user_id"));
        // The last toast is the bind success, so saving the shop also binds the applicant.
        assertEquals("绑定成功", Host.lastToast());
        // Kind 快餐 sets the fast-food flag for the session.
        assertTrue(BooleanConfig.isFastFood(home));
    }

    // ---------------------------------------------------------------- organisation

    @Test
    public void departmentsAreAddedRenamedAndDeleted() {
        MerchantStructureActivity structure = structure(AccountJobsTest.login("13800000003"));
        View orgs = structure.findViewById(R.id.stucture_listview);
        // Department rows show the name followed by the staff count in brackets.
        assertNotNull(Host.shownText(orgs, "财务部 (1)"));
        assertNotNull(Host.shownText(structure.findViewById(R.id.staff_listview), "赵总"));

        Host.click(structure, R.id.edit_department_tv);
        EditDepartmentActivity add = (EditDepartmentActivity) Host.follow();
        assertEquals("添加部门", title(add, R.id.templateTitle));
        Host.type(add, R.id.department_name_et, "运营部");
        // The title bar's more area saves; 运营部 already exists, so the name is refused and the form
        // stays open.
        more(add, R.id.templateTitle);
        assertEquals("部门名称已存在", Host.lastToast());
        Host.type(add, R.id.department_name_et, "后厨部");
        more(add, R.id.templateTitle);
        assertTrue(add.isFinishing());
        // Passing the finished form's result back makes the structure screen reload its department
        // list.
        Host.deliverResult(structure, add);
        assertNotNull(Host.shownText(orgs, "后厨部"));

        // the new department is offered where a staff member's department is chosen
        StructureListActivity tree = Host.launch(StructureListActivity.class);
        assertNotNull(Host.shownText(tree.findViewById(R.id.listview), "后厨部"));
        tree.finish();

        Host.tap(orgs, "后厨部");
        StaffListActivity staff = (StaffListActivity) Host.follow();
        Host.click(staff, R.id.edit_department_tv);
        EditDepartmentActivity edit = (EditDepartmentActivity) Host.follow();
        // The edit form opens with the department's current name filled in.
        assertEquals("后厨部", text(edit, R.id.department_name_et));
        Host.type(edit, R.id.department_name_et, "中央厨房");
        more(edit, R.id.templateTitle);
        // The result goes up two levels, form to staff list and staff list to structure, so each
        // screen reloads.
        Host.deliverResult(staff, edit);
        Host.deliverResult(structure, staff);
        assertNotNull(Host.shownText(orgs, "中央厨房"));

        Host.tap(orgs, "中央厨房");
        staff = (StaffListActivity) Host.follow();
        Host.click(staff, R.id.edit_department_tv);
        edit = (EditDepartmentActivity) Host.follow();
        Host.click(edit, R.id.department_delete_rl);
        Host.deliverResult(staff, edit);
        // The staff list finishes itself once its own department is deleted.
        assertTrue(staff.isFinishing());
        Host.deliverResult(structure, staff);
        assertNull(Host.shownText(orgs, "中央厨房"));
        // The department row is gone from the backend, not only from the list.
        assertNull(find("departments", "name", "中央厨房"));

        // a department that still has staff is not deleted
        Host.tap(orgs, "财务部 (1)");
        staff = (StaffListActivity) Host.follow();
        Host.click(staff, R.id.edit_department_tv);
        edit = (EditDepartmentActivity) Host.follow();
        Host.click(edit, R.id.department_delete_rl);
        // A department that still has staff gives this toast, and the form stays open.
        assertEquals("部门下还有员工，不能撤销", Host.lastToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void staffAreAddedEditedAndDeletedWithTheirRole() {
        MerchantStructureActivity structure = structure(AccountJobsTest.login("13800000003"));
        Host.tap(structure.findViewById(R.id.stucture_listview), "财务部 (1)");
        StaffListActivity staff = (StaffListActivity) Host.follow();
        ListView list = (ListView) staff.findViewById(R.id.staffList);
        assertNotNull(Host.shownText(list, "钱会计"));

        Host.click(staff, R.id.edit_staff_tv);
        // The add dialog's first option is manual entry; the invite test uses the second, phone
        // contacts.
        Host.shownDialog(R.id.first_rl).findViewById(R.id.first_rl).performClick();
        AddStaffActivity add = (AddStaffActivity) Host.follow();
        // The department is prefilled from the staff list the form was opened from.
        assertEquals("财务部", text(add, R.id.department_tv));
        Host.type(add, R.id.staff_name_et, "Amy");
        Host.type(add, R.id.staff_mobile_et, "13800011005");
        Host.type(add, R.id.staff_id_et, "002");
        Host.type(add, R.id.staff_pwd_et, "2468");
        // The privilege id is built from the staff number and the merchant: 002 and 1003 give
        // 002@1003.
        assertEquals("002@1003", text(add, R.id.privilge_id_et));
        more(add, R.id.templateTitle);
        // Saving without a role is refused with this toast.
        assertEquals("请输入员工信息后保存", Host.lastToast());
        Host.click(add, R.id.role_rl);
        RoleListActivity roles = (RoleListActivity) Host.follow();
        Host.tap(roles.findViewById(R.id.listview), "店员");
        Host.deliverResult(add, roles);
        more(add, R.id.templateTitle);
        // Staff number 002 is already used in merchant 1003, so the number is changed to 005.
        assertEquals("工号已存在", Host.lastToast());
        Host.type(add, R.id.staff_id_et, "005");
        more(add, R.id.templateTitle);
        assertTrue(add.isFinishing());
        Host.deliverResult(staff, add);
        assertNotNull(Host.shownText(list, "Amy"));
        JSONObject amy = find("staff", "name", "Amy");
        // Role 店员 is stored as role id 11003 with group cm_staff; 11001 is the department the form
        // was opened from.
        assertEquals("11003", amy.getString("role_id"));
        assertEquals("cm_staff", amy.getString("group_alias"));
        assertEquals("11001", amy.getString("department_id"));

        // the letter bar jumps to the first name under the touched letter
        SlideBar bar = (SlideBar) ((ViewGroup) staff.findViewById(R.id.quick_rl)).getChildAt(0);
        // A touch one pixel above the bottom lands in the bar's last band; the list then selects
        // position 1, the second row.
        touch(bar, bar.getHeight() - 1);
        assertEquals(1, list.getSelectedItemPosition());

        Host.tap(list, "Amy");
        EditStaffActivity edit = (EditStaffActivity) Host.follow();
        assertEquals("13800011005", text(edit, R.id.staff_mobile_et));
        // The edit form shows the role by name.
        assertEquals("店员", text(edit, R.id.role_tv));
        Host.type(edit, R.id.staff_name_et, "Amy Wu");
        Host.click(edit, R.id.role_rl);
        roles = (RoleListActivity) Host.follow();
        Host.tap(roles.findViewById(R.id.listview), "财务");
        Host.deliverResult(edit, roles);
        more(edit, R.id.templateTitle);
        assertEquals("操作成功", Host.lastToast());
        Host.deliverResult(staff, edit);
        assertNotNull(Host.shownText(list, "Amy Wu"));
        // The row fetched before the edit now reads cm_finance, the group of role 财务.
        assertEquals("cm_finance", amy.getString("group_alias"));

        Host.tap(list, "Amy Wu");
        edit = (EditStaffActivity) Host.follow();
        // The bottom button deletes the staff member.
        Host.click(edit, R.id.bottom_btn);
        assertEquals("删除成功", Host.lastToast());
        Host.deliverResult(staff, edit);
        assertNull(Host.shownText(list, "Amy Wu"));
        assertNull(find("staff", "name", "Amy Wu"));

        // the department's last member deleted: no row is left to tap, and no letter bar
        Host.tap(list, "钱会计");
        edit = (EditStaffActivity) Host.follow();
        Host.click(edit, R.id.bottom_btn);
        assertEquals("删除成功", Host.lastToast());
        Host.deliverResult(staff, edit);
        // Only data rows are counted, header and footer views aside, and none remain.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertNull(Host.shownText(list, "钱会计"));
        // With the list empty, quick_rl holds no letter bar.
        assertEquals(0, ((ViewGroup) staff.findViewById(R.id.quick_rl)).getChildCount());
    }

    @Test
    public void inviteStaffFromPhoneContacts() {
        // Three phone contacts are seeded, the last with a landline number.
        Host.phoneContacts("吴小妹", "13800000004", "Bob", "13800011007", "物业", "02088886666");
        // Contacts and storage permissions are granted first, so the contacts screen can read the
        // phone book without asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MerchantStructureActivity structure = structure(AccountJobsTest.login("13800000003"));
        Host.click(structure, R.id.edit_staff_tv);
        Host.shownDialog(R.id.second_rl).findViewById(R.id.second_rl).performClick();
        MobileFriendActivity phone = (MobileFriendActivity) Host.follow();
        View members = phone.findViewById(R.id.member_list);
        // The entry with the landline number is not listed.
        assertNull(Host.shownText(members, "物业"));
        Host.tap(members, "吴小妹");
        // The chosen contact goes back to the structure screen, which then opens the add form with
        // it.
        Host.deliverResult(structure, phone);

        AddStaffActivity add = (AddStaffActivity) Host.follow();
        // Name and mobile come from the chosen contact.
        assertEquals("吴小妹", text(add, R.id.staff_name_et));
        assertEquals("13800000004", text(add, R.id.staff_mobile_et));
        Host.type(add, R.id.staff_id_et, "006");
        Host.type(add, R.id.staff_pwd_et, "1357");
        Host.click(add, R.id.department_rl);
        StructureListActivity departments = (StructureListActivity) Host.follow();
        // The department picker labels rows with their staff count, as the structure screen does.
        Host.tap(departments.findViewById(R.id.listview), "运营部 (1)");
        Host.deliverResult(add, departments);
        Host.click(add, R.id.role_rl);
        RoleListActivity roles = (RoleListActivity) Host.follow();
        Host.tap(roles.findViewById(R.id.listview), "店员");
        Host.deliverResult(add, roles);
        more(add, R.id.templateTitle);
        Host.deliverResult(structure, add);
        // The department's count rises from 1 to 2 once the invited staff member is saved.
        assertNotNull(Host.shownText(structure.findViewById(R.id.stucture_listview), "运营部 (2)"));

        // the invited phone's owner is that staff member from the next login
        HomePageActivity home = AccountJobsTest.login("13800000004");
        // The user name after the next login is the name given when inviting.
        assertEquals("吴小妹", app().getUserInfo().getUser_name());
        Host.click(home, R.id.main_tab_order);
        assertTrue(Host.shownFragment(home) instanceof SeatOrderFragment);
    }

    // ---------------------------------------------------------------- merchant info and mobile office

    @Test
    public void merchantManagementAndBaseInfoFromTheMinePage() {
        // Phone 13800000001 is staff of merchant 1001.
        HomePageActivity home = AccountJobsTest.login("13800000001");
        Host.click(home, R.id.main_tab_mine);
        // The mine fragment's view holds the merchant name, which opens the management screen when
        // pressed.
        View mine = Host.shownFragment(home).getView();
        assertEquals("悦来饭庄", ((TextView) mine.findViewById(R.id.tv_merchant_name)).getText().toString());
        mine.findViewById(R.id.tv_merchant_name).performClick();
        MerchantManageActivity manage = (MerchantManageActivity) Host.follow();
        assertEquals("悦来饭庄", text(manage, R.id.merchant_name));
        // the merchant's paid orders and members in the stand-in's seed
        assertEquals("￥284.00", text(manage, R.id.toatl_price));
        // The member count comes from the seeded members of merchant 1001.
        assertEquals("2", text(manage, R.id.member_num));
        Host.click(manage, R.id.tv_base_info);
        MerchantBaseInfoActivity info = (MerchantBaseInfoActivity) Host.follow();
        assertEquals("悦来饭庄", text(info, R.id.merchant_name));
        assertEquals("广州", text(info, R.id.merchant_city));
        assertEquals("天河路1号", text(info, R.id.merchant_address));
        assertEquals("02088880001", text(info, R.id.merchant_phone));
        assertEquals("1001", text(info, R.id.tv_merchant_no));
        // The merchant-number row is visible on the base info screen.
        assertEquals(View.VISIBLE, info.findViewById(R.id.liner_merchant_no).getVisibility());

        // 移动办公: the staff member is let in, and the office page opens
        Host.click(manage, R.id.tv_oa);
        // The management screen stays open under the info screen, so its office entry can still be
        // pressed.
        OaActivity office = (OaActivity) Host.follow();
        // The office screen gets its page address in the url extra, carrying an identity token.
        assertTrue(office.getIntent().getStringExtra("url").startsWith("https://api.vendor.example/CMobileOffice/index?identityToken=t"));
    }

    // ---------------------------------------------------------------- helpers

    private static OrderApplication app() {
        // Robolectric builds the app's own Application class, so the cast gives access to its user
        // info.
        return (OrderApplication) RuntimeEnvironment.getApplication();
    }

    /** Messages tab, the title's "more", then the contacts entry of its menu. */
    private static ContactsActivity contacts(HomePageActivity home) {
        Host.click(home, R.id.main_tab_message);
        // The messages fragment's title bar is passed as a view, since the bar belongs to the
        // fragment and not the activity.
        more(Host.shownFragment(home).getView(), R.id.contact_antionbar);
        // The contacts entry sits in the menu dialog that more opens.
        Host.shownDialog(R.id.manager_group).findViewById(R.id.manager_group).performClick();
        return (ContactsActivity) Host.follow();
    }

    /**
     * Reaches the organisation screen through the contacts screen's structure entry.
     */
    private static MerchantStructureActivity structure(HomePageActivity home) {
        ContactsActivity contacts = contacts(home);
        Host.click(contacts, R.id.structure_info);
        return (MerchantStructureActivity) Host.follow();
    }

    /** Picks a category, then a province and its city, in the pickers the form opens. */
    private static void chooseCategoryAndAddress(Activity form, String category, String province, String city) {
        Host.click(form, R.id.merchant_category_rl);
        // Typed as Activity because the chain and single-store forms share these pickers.
        Activity categories = Host.follow();
        Host.tap(categories.findViewById(R.id.child_category_gv), category);
        Host.deliverResult(form, categories);
        Host.click(form, R.id.merchant_address_rl);
        Activity address = Host.follow();
        // Province and city are tapped in the same picker window, one after the other.
        Host.tap(address.getWindow().getDecorView(), province);
        Host.tap(address.getWindow().getDecorView(), city);
        Host.deliverResult(form, address);
    }

    /** No activity was started (system requests such as permissions aside). */
    private static void assertNoScreenOpened() {
        // Drains every started intent; one with no component, such as a system request, is
        // allowed, and any explicit screen fails with its intent in the message.
        for (android.content.Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull("opened " + next, next.getComponent());
        }
    }

    /** WeChat hands its payment result back to the app, as its callback screen does. */
    private static void weChatPaid() {
        // Fires the payment-result event with 0 through the EventBus the IoC container shares,
        // then settles so the app's handler and any screen it opens have run.
        IocContainer.getShare().get(EventBus.class).fireEvent("weixin_pay_result", "0");
        Host.settle();
    }

    /** Taps the "more" area at the right of a title bar. */
    private static void more(Activity activity, int titleId) {
        more(activity.getWindow().getDecorView(), titleId);
    }

    private static void more(View root, int titleId) {
        ((ViewGroup) root.findViewById(titleId)).getChildAt(2).performClick();
        // Settles so the save request and any toast or finish it leads to have happened before the
        // caller checks.
        Host.settle();
    }

    private static String title(Activity activity, int titleId) {
        return ((TextView) ((ViewGroup) activity.findViewById(titleId)).getChildAt(1)).getText().toString();
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up go to the same point at x 1 with the same time, a plain tap at the given
        // height.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0);
        view.dispatchTouchEvent(up);
        // Settles so the list's selection change has been applied.
        Host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JSONObject row(String table, String id) {
        // Looks a row up by its id field.
        return find(table, "id", id);
    }

    /** The stand-in's last row of the table whose field has the value, or null. */
    private static JSONObject find(String table, String field, String value) {
        // Every row is scanned and each match replaces the last, so the last match wins; null if
        // none matches.
        JSONObject found = null;
        for (Object o : Host.backend().rows(table)) {
            // The value is the receiver of equals, so a row lacking the field never matches and
            // the value itself must not be null.
            if (value.equals(((JSONObject) o).getString(field))) {
                found = (JSONObject) o;
            }
        }
        return found;
    }
}
