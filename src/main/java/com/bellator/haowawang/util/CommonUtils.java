/*
 * Static helpers shared across the app's screens: click debouncing, a single loading dialog,
 * numeric-string checks, list grouping, window brightness, phone dialing, keyboard hiding,
 * data-sync requests and building a UserInfo. Two static fields carry state between calls.
 * lastClickTime backs the debounce, and mProgressDialog holds the one loading dialog, which
 * startDialog replaces and stopDialog closes. The grouping helpers report bad input by printing
 * and returning instead of throwing. The window helpers cast their Context to Activity, so they
 * need an activity.
 */
package com.bellator.haowawang.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.login.BindDataBean;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.task.CommonTask;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.activity.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class CommonUtils {


    private static String tag = "CommonUtils";

    /**
     * The one loading dialog; startDialog always stops the earlier one before creating a new one.
     */
    private static Dialog mProgressDialog;


    /**
     * Time in ms of the last click that was let through; it starts at 0, so the first click always
     * passes.
     */
    private static long lastClickTime;

    /**
     * 判断是否点击过快
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        Boolean isFastDoubleClickBoolean = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click less than 1000 ms after the last accepted one is reported as a double click, and
        // lastClickTime is left alone. So taps at 10000, 10600 and 11000 ms give false, true and
        // false, because the gap at 11000 is exactly 1000. A zero or negative gap, from the same
        // millisecond or a clock moved back, counts as a normal click.
        if (0 < timeD && timeD < 1000) {
            isFastDoubleClickBoolean = true;
        } else {
            lastClickTime = time;
        }
        return isFastDoubleClickBoolean;
    }

    /**
     * 开始加载动画
     *
     * @param context   上下文
     * @param tip_title 提示文字
     */
    public static void startDialog(Context context, String tip_title) {
        // stopDialog does not use its context; it only closes the shared dialog.
        stopDialog(context);
        mProgressDialog = new Dialog(context, R.style.theme_dialog_alert);
        mProgressDialog.setContentView(R.layout.progressbar_loading);
        // With an empty tip_title the layout's own text in tv_msg stays.
        if (!TextUtils.isEmpty(tip_title)) {
            TextView tv = (TextView) mProgressDialog.findViewById(R.id.tv_msg);
            tv.setText(tip_title);
        }
        // The back key can close the loading dialog.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 停止加载动画
     */
    public static void stopDialog(Context context) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * 是否是价格
     * 兼容整数和小数
     *
     * @param num 要判断的数字
     * @return
     */
    public static boolean isPrice(String num, int bitNum) {
        boolean flag = false;
        // Accepts unsigned digits with an optional fraction, such as "12" or "12.5". It rejects
        // "-1", ".5", "12." and "1,5".
        String regex = "^\\d+(\\.\\d+)?$";
        Pattern pattern = Pattern.compile(regex);
        // A null num throws here, outside the try.
        Matcher matcher = pattern.matcher(num);
        boolean m = matcher.matches();
        try {
            // Checks the fraction length before the regex result. With bitNum 2, "12.345" splits
            // to a fraction "345" of length 3 and returns false. "12." splits to one part, so
            // index 1 throws and the catch returns false.
            if (num.contains(".") && num.split("\\.")[1].length() > bitNum) {
                return flag;
            }
            if (m) {
                return true;
            } else {
                return flag;
            }
        } catch (Exception e) {
            return flag;
        }
    }

    /**
     * 是否是价格
     * 兼容整数和小数
     *
     * @param num 要判断的数字
     * @return
     */
    public static boolean isPrice(String num) {

        // Same pattern with no limit on decimal places, so "0.12345" passes.
        String regex = "^\\d+(\\.\\d+)?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(num);
        return matcher.matches();

    }

    /**
     * 是否是经过2位小数的数字
     *
     * @param num 要判断的数字
     * @return
     */
    public static boolean isNumberDecimal(String num) {
        // Same as isPrice(num, 2): at most two decimal places, so "3.14" passes and "3.141" fails.
        boolean flag = false;
        String regex = "^\\d+(\\.\\d+)?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(num);
        boolean m = matcher.matches();
        try {
            if (num.contains(".") && num.split("\\.")[1].length() > 2) {
                return flag;
            }
            if (m) {
                return true;
            } else {
                return flag;
            }
        } catch (Exception e) {
            return flag;
        }
    }

    /**
     * A failed package lookup is passed to the caller as an exception.
     */
    public static String getVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * getDeclaredMethod with no parameter types finds only a no-argument method declared on clazz
     * itself, not an inherited one. When the method is missing or methodName is null, the
     * exception is caught and null is returned.
     */
    public static Method getMethodByName(Class<?> clazz, String methodName) {

        Method method = null;
        if (clazz == null) {

            System.out.print("CommonUtils.getMethodByName 入参错误，clazz:" + clazz + " ;methodName：" + methodName);
            return method;
        }
        try {
            method = clazz.getDeclaredMethod(methodName);
        } catch (Exception e) {
            System.out.print("类获取方法失败！");
        }
        return method;

    }

    /**
     * list分组
     *
     * @param list     源list
     * @param map      填充的map,该map的key值就是group的元素，比如根据对象的id，或者名称
     * @param method   方法
     * @param <K>key   值
     * @param <V>Value 值
     */
    public static <K, V> void listGroup2Map(List<V> list, Map<K, List<V>> map, Method method) {

        if (list == null || map == null || method == null) {

            System.out.print("CommonUtils.listGroup2Map 入参错误，list:" + list + " ;map：" + map + " ;method:" + method);
            return;
        }

        try {
            for (V v : list) {

                //获取key
                Object key = method.invoke(v);
                //同一类数据在一个集合
                List<V> listTmp = map.get(key);
                if (listTmp == null) {
                    listTmp = new ArrayList<>();
                    // Unchecked cast: a key of the wrong type is stored anyway and only fails
                    // later, when a caller reads it as K.
                    map.put((K) key, listTmp);
                }
                //将相同类型的数据加入到集合中
                listTmp.add(v);


            }

        } catch (Exception e) {

            System.out.print("分组失败！");
        }


    }


    /**
     * 分组
     *
     * @param clazz      类
     * @param list:      对list 数据进行分组
     * @param map:       分组之后存放在map中
     * @param methodName：依据的参数
     */
    public static <K, V> void listGroup2Map(List<V> list, Map<K, List<V>> map, Class<V> clazz, String methodName) {

        if (list == null || map == null || clazz == null) {

            System.out.print("CommonUtils.listGroup2Map 入参错误,list:" + list + " ;map:" + map + " ;clazz:" + clazz + " ;methodName:" + methodName);
            return;
        }


        Method method = getMethodByName(clazz, methodName);
        if (method != null) {

            listGroup2Map(list, map, method);
        }

    }


    /**
     * Groups by the value gb returns for each element, in iteration order, into a new HashMap with
     * no set key order. A null or empty collection, or a null gb, returns null rather than an
     * empty map, so callers must check for null.
     */
    public static final <T extends Comparable<T>, D> Map<T, List<D>> group(Collection<D> colls, GroupBy<T> gb) {
        if (colls == null || colls.isEmpty()) {

            System.out.println("分組集合不能為空!");
            return null;
        }
        if (gb == null) {

            System.out.println("分組依據接口不能為Null!");
            return null;
        }
        Iterator<D> iter = colls.iterator();
        Map<T, List<D>> map = new HashMap<T, List<D>>();
        while (iter.hasNext()) {

            D d = iter.next(); //每个对象数据
            T t = gb.groupby(d);//每个对象依据的元素
            if (map.containsKey(t)) {//map中是否包含此类对象，也可以用map.get(t)是否为空来判断map中是否包含此类。

                map.get(t).add(d);//包含的话就将对象放到map中对应类型对象的集合中。
            } else { //不包含将新建此类型对象的集合
                List<D> list = new ArrayList<D>();
                list.add(d);
                map.put(t, list);
            }
        }
        return map;
    }

    /**
     * groupby receives a plain Object, so implementations cast it to the element type themselves.
     */
    public static interface GroupBy<T> {

        T groupby(Object obj);

    }


    /**
     * 更改系统亮度-----仅在当前Activity
     * getWindow().getAttributes().screenBrightness的值是Float类型，
     * 其取值范围在0～1之间，即0,0.1,0.2......1，
     * 若将其值设为0.0～1.0以外的值，它就会自动设置成-1。
     * 系统默认亮度获取需要转成浮点型
     * 除以255.0f：获取系统默认亮度在0～1之间的数值
     *
     * @param context
     * @param brightness
     */
    public static void setBrightness(Context context, float brightness) {

        // brightness is stored unchanged; the doc above covers values outside 0 to 1.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);

    }

    /**
     * app 的window中更改亮度
     *
     * @param context
     * @param brightness -1 还原亮度
     */
    public static void changeAppBrightness(Context context, int brightness) {
        // Takes a 0 to 255 level. Example: 128 becomes 128 / 255 ≈ 0.502.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system setting.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            //将系统亮度转为数值在0~1转换自定义亮度
            if (brightness <= 0) {
                // Values of 0 or below (other than -1) become 1, about 0.004, so this path never
                // sets a fully dark window. Values above 255 are not clamped.
                brightness = 1;
            }
            lp.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(lp);
    }

    /**
     * window的亮度调整
     *
     * @param context
     * @param brightness
     */
    public static void setWindowBrightness(Context context, int brightness) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // No clamping or special cases: 0 gives 0.0 and 255 gives 1.0.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * 打电话
     *
     * @param context:当前上下文
     */
    public static void callPhone(Activity context, String phone) throws Exception {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        // NEW_TASK is set even though the context is an activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void callPhonePermission(Context context, String phoneNum) {
        // context must be a BaseActivity. The result of the request, code CALL_PERM, arrives in that
        // activity's permission callback.
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.CALL_PHONE)) {
            //没有拨号权限的处理-请求拨号权限
            EasyPermissions.requestPermissions((BaseActivity) context, context.getResources().getString(R.string.str_request_phone_message), EasyPermissionConfig.CALL_PERM, Manifest.permission.CALL_PHONE);
        } else {
            //有拨号权限的处理-直接打开拨号界面
            try {
                // Any exception from starting the dialer, such as no app to handle the intent, is
                // shown as a toast.
                callPhone((Activity) context, phoneNum);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, R.string.no_call_support);
            }
        }
    }
    public static boolean isActivityFinished(Activity activity) {
        // isDestroyed exists only from API 17, so older devices check only null and isFinishing.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
    /**
     * 隐藏软键盘
     *
     * @param mContext
     */
    public static void hideKeyboard(Activity mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard hides whichever view in the
            // window has focus.
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 同步座椅类别
     * @throws SQLException
     */
    public static void syncSeatsCategoryInfo(Context mContext) throws SQLException {
        // Each sync helper builds a new CommonTask and passes a fixed tag string; the request's
        // result goes through CommonTask.
        CommonTask mCommonTask = new CommonTask(mContext);
        mCommonTask.getRoomCategoryBase("seat_category_sync", "", false);
    }
    /**
     * 同步桌位基础信息
     * @throws SQLException
     */
    public static void syncSeatsBaseInfo(Context mContext, int page) throws SQLException {
        CommonTask mCommonTask = new CommonTask(mContext);
        // Passes the caller's page number and a fixed 100.
        mCommonTask.getRoomSeatBase("seatbase_sync", "", false, page, 100);
    }

    /**
     * 同步菜品分类信息
     *
     * @throws SQLException
     */
    public static void syncGoodsCategoryBaseInfo(Context mContext) throws SQLException {
        CommonTask mCommonTask = new CommonTask(mContext);
        mCommonTask.getGoodsCategoryBase("goods_category_sync", "获取菜品分类...", false);

    }

    /**
     * 同步获取菜单列表
     */
    public static void syncGoodsBaseInfo(Context mContext, int page) {
        CommonTask mCommonTask = new CommonTask(mContext);
        mCommonTask.getGoodsListBase("goodsbase_sync", "获取菜品...", false, page, 100);

    }

    /**
     * 由绑定数据生成用户信息
     *
     * @param bind_data
     * @return
     */
    public static UserInfo getUserInfoFromData(BindDataBean bind_data) { //获取对应的用户数据类

        // Reads the staff, merchant, merchant_device and engine parts of bind_data, so bind_data
        // or any of those parts being null throws a NullPointerException.
        UserInfo userinfo = new UserInfo();
        userinfo.setMaster_id(bind_data.getStaff().getMaster_id());
        userinfo.setId(bind_data.getStaff().getId()); //设置员工id
        userinfo.setWorker_num(bind_data.getStaff().getWorker_num());
        userinfo.setPhone_num(bind_data.getStaff().getTel());
        userinfo.setOperate_user_id(bind_data.getStaff().getOperate_user_id());
        userinfo.setIs_new(bind_data.getStaff().getIs_new());
        userinfo.setVerified_mobile(bind_data.getStaff().getVerified_mobile());
        userinfo.setToken(bind_data.getStaff().getToken());
        // Every user built here gets role "1".
        userinfo.setRole_flag("1"); //默认店长
        userinfo.setAuth_code(bind_data.getStaff().getAuth_code());
        userinfo.setGroup_alias(bind_data.getStaff().getGroup_alias());
        userinfo.setCcb_url(bind_data.getStaff().getCcb_url());
        userinfo.setCcb_app_tag(bind_data.getStaff().getCcb_app_tag());
        userinfo.setUser_name(bind_data.getStaff().getName());
        userinfo.setScm_rk_role(bind_data.getStaff().isScm_rk_role());
        userinfo.setIs_auto_sn(bind_data.getMerchant().getIs_auto_sn());
        userinfo.setIs_free(bind_data.getMerchant().getIs_free());
        userinfo.setIs_card(bind_data.getMerchant().getIs_card());
        userinfo.setHao_xiao_er_member_api(bind_data.getMerchant().isHao_xiao_er_member_api());
        userinfo.setCount_unit(bind_data.getMerchant().getCount_unit());
        userinfo.setCount_type(bind_data.getMerchant().getCount_type());
        userinfo.setMaster_key(bind_data.getMerchant().getMaster_key());
        userinfo.setOrder_audit(bind_data.getMerchant().getOrder_audit());
        userinfo.setMerchant_tel(bind_data.getMerchant().getTel());
        userinfo.setRoot_id(bind_data.getMerchant().getRoot_id());
        userinfo.setIs_show_operate(bind_data.getMerchant().getIs_show_operate());
        userinfo.setMerchant_mode(bind_data.getMerchant().getMerchant_mode());
        userinfo.setTim_group_id(bind_data.getMerchant().getTim_group_id());
        userinfo.setMerchantName(bind_data.getMerchant().getName());
        userinfo.setIndustry_id(bind_data.getMerchant().getIndustry_id());
        userinfo.setDevice_sn(bind_data.getMerchant_device().getDevice_sn());

        // Platform, version and kernel are fixed strings, not read from bind_data or the package.
        userinfo.setPlatform("csharpphp");
        userinfo.setVersion("9.9.9");
        //内核版本
        userinfo.setKernel("9.9.9");
        userinfo.setIntranet_ip(bind_data.getMerchant_device().getIntranet_ip());
        userinfo.setSite_name(bind_data.getEngine().getSite_name());
        userinfo.setDomain(bind_data.getEngine().getDomain());


        return userinfo;


    }

    public static void setEditTextInhibitInputSpeChat(EditText editText, int length) {

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The class also holds '.', so a decimal point is blocked as well.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//要过滤掉的字符
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // Returning "" drops the whole inserted chunk if any character in it matches.
                // Pasting "ab#c" adds nothing, not "abc". Returning null keeps the input as typed.
                if (matcher.find()) return "";
                return null;
            }
        };
        InputFilter lengthfilter = new InputFilter.LengthFilter(length);
        // setFilters replaces all earlier filters on the field, including a maxLength set in the
        // layout, so length is the only cap left.
        editText.setFilters(new InputFilter[]{filter, lengthfilter});
    }
}
