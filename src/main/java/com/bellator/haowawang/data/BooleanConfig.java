/*
 * Static feature, role and device predicates, plus status flags shared across the whole process.
 * Most predicates load the saved UserInfo object from preferences under ConstantsConfig.USER_INFO
 * on each call. They return false when nothing is stored, then test one field: a kernel or version
 * string against a fixed threshold, a group alias, a merchant mode or a role flag. Version
 * thresholds use String.compareTo, so they order character by character rather than numerically.
 * Other methods read or write single preference keys such as the login phone, token expiry and
 * seat-cache sync, and getLoginToken runs checkToken before it reads the stored token.
 */
package com.bellator.haowawang.data;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.bellator.haowawang.data.login.LoginResponse;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.task.MerchantTask;
import com.bellator.haowawang.util.MiscUtils;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanConfig {
    /**
     * Mutable static flags shared by every caller in the process; any class can assign them, and
     * they hold these starting values only until then.
     */
    public static boolean isWorkManPCOnline = false;
    public static boolean isWorkManLogin = false;
    public static boolean isWorkManConnected = false;
    public static boolean isWorkManLogout = false;
    public static boolean isSocket = false;
    public static boolean isXmppClientOnline = false;
    public static boolean isXmppOnline = false;
    /**
     * LOGIN_CONNECTED and IS_LAN start true while every other initialized flag starts false.
     */
    public static boolean LOGIN_CONNECTED = true;
    public static boolean IS_CHECKING_NET = false;
    /**
     * Because IS_LAN starts true, isThreeOfClientNetAvalable returns true until some code clears
     * it, even when IS_WORKMAN and IS_XMPP are false.
     */
    public static boolean IS_LAN = true;
    public static boolean IS_WORKMAN = false;
    public static boolean IS_XMPP = false;
    public static boolean IS_ANDROID_LAN = false;
    public static boolean IS_CHECK_LAN = false;
    public static boolean CHECK_ROLE_PRIVILEGE = false;
    public static boolean isFastFoodScan = false;
    public static boolean SETTING_CHECK_NET = false;
    public static boolean IS_RESERVE = false;
    public static boolean IS_PAIHAO = false;
    public static boolean isOrderCheck = false;
    public static boolean showReminderStatus = false;
    public static boolean isSupportDada = false;
    public static boolean isRefreshingToken = false;
    /**
     * No initializer, so it holds Java's default of false until assigned.
     */
    public static boolean HAS_NEW_VERSION;
    /**
     * Log tag used by checkToken.
     */
    private static final String TAG = "BooleanConfig";


    /**
     * Fast-food mode is keyed on the stored industry id being "16", compared ignoring case; with
     * no stored UserInfo the answer is false.
     */
    public static boolean isFastFood(Context mContext) {

        UserInfo user = (UserInfo) PreferenceUtils
                .readObject(mContext, ConstantsConfig.USER_INFO, "");
        if (null != user) {
            // Calling equalsIgnoreCase on the literal tolerates a null industry id and yields
            // false for it.
            return "16".equalsIgnoreCase(user.getIndustry_id());
        }
        return false;

    }

    /**
     * 判断设备为传统WPOS
     */
    public static boolean IS_WPOS(Context context) {
        // Matches any baseband version containing "POS", so every device that passes IS_WPOS3 also
        // passes this check.
        String baseband = MiscUtils.getBaseband_Ver();
        return baseband.contains("POS");
    }

    /**
     * 判断设备为3代WPOS
     */
    public static boolean IS_WPOS3(Context context) {
        String baseband = MiscUtils.getBaseband_Ver();
        // "POS3" is a stricter substring test on the same baseband string that IS_WPOS reads.
        return baseband.contains("POS3");
    }

    /**
     * 判断设备为WPOS的迷你款
     */
    public static boolean IS_WPOSMINI(Context context) throws JSONException {
        // The WeiposImpl device info is only requested after the baseband check passes, so other
        // devices return false without it.
        if (IS_WPOS(context)) {
            String str = WeiposImpl.as().getDeviceInfo();
            // Parsing throws JSONException if the device-info string is not a JSON object, and
            // that exception propagates to the caller.
            JSONObject jsonObject = new JSONObject(str);
            String model = jsonObject.optString("model");
            // Case-sensitive substring test on the model field: "WPOS-MINI" passes, "wpos mini"
            // does not.
            if (model != null && model.contains("MINI")) {

                return true;
            }
        }
        return false;
    }

    public static boolean isAdmin(Context mContext) {
        return false;
    }

    public static boolean isWindows(Context mContext) {
        return true;
    }


    public static boolean isIntrantSupport(Context mContext) {
        return true;

    }


    /**
     * Compares the stored app version rather than the kernel.
     */
    public static boolean isWorkManSupport(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // The check holds for any version that sorts strictly after "1.4.0" character by
        // character: "1.4.1" and "1.5" pass, but exactly "1.4.0" fails. A null version throws
        // NullPointerException from compareTo.
        return "1.4.0".compareTo(userinfo.getVersion()) < 0;
    }


    public static boolean isIntrant(Context mContext) {
        return false;
    }

    public static void setIntrant2(Context context, boolean isIntrant2) {
        // The flag is stored per login phone by appending the LoginPhone preference to the key, so
        // isIntrant2 must run with the same LoginPhone value to see it. If LoginPhone is unset,
        // the null default is concatenated as the text "null".
        String phone = PreferenceUtils.getPrefString(context, "LoginPhone", null);
        PreferenceUtils.setPrefBoolean(context, "NEED_CALL_LOGIN" + phone, isIntrant2);
    }

    public static boolean isIntrant2(Context context) {
        String phone = PreferenceUtils.getPrefString(context, "LoginPhone", null);
        // Defaults to false when nothing has been stored for this phone's key.
        return PreferenceUtils.getPrefBoolean(context, "NEED_CALL_LOGIN" + phone, false);

    }

    public static boolean isNewMobileOffice(String ver) {
        // Plain substring test; a null ver throws NullPointerException.
        return ver.contains("CMobileOffice");
    }


    public static boolean isYiTiJi(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils
                .readObject(context, ConstantsConfig.USER_INFO, "");
        if (null != user) {
            // Any of three prefixes found anywhere in the version qualifies. Since "Awpos_" is one
            // of them, every version accepted by isWposPad is also accepted here. The emptiness
            // check runs first, so the contains calls only run when it passes.
            if (!StringUtils.isEmpty(user.getVersion()) && (user.getVersion().contains("Aw_") || user.getVersion().contains("Aw098_") || user.getVersion().contains("Awpos_"))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWposPad(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils
                .readObject(context, ConstantsConfig.USER_INFO, "");
        if (null != user) {
            if (!StringUtils.isEmpty(user.getVersion()) && user.getVersion().contains("Awpos_")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHaoDianBao(Context context) {
        UserInfo user = (UserInfo) PreferenceUtils
                .readObject(context, ConstantsConfig.USER_INFO, "");
        if (null != user) {
            // Case-sensitive test for "A_": versions containing "Aw_", "Aw098_" or "Awpos_" do not
            // contain it.
            if (!StringUtils.isEmpty(user.getVersion()) && user.getVersion().contains("A_")) {
                return true;
            }
        }
        return false;
    }


    public static boolean isPcGoodsClientSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Inclusive bound: <= 0 accepts a version of exactly "1.4.6" as well as any that sorts
        // after it.
        return "1.4.6".compareTo(userinfo.getVersion()) <= 0;
    }


    public static boolean isOpenOrderShenHe(Context mContext) {
        UserInfo user = (UserInfo) PreferenceUtils
                .readObject(mContext, ConstantsConfig.USER_INFO, "");
        if (null != user) {
            // Order audit is on only when the stored flag equals "1" ignoring case; a null flag
            // yields false.
            return "1".equalsIgnoreCase(user.getOrder_audit());
        }
        return false;
    }

    public static boolean isOrderCheckSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Kernel checks share one pattern: the literal's compareTo against the stored kernel must
        // be negative, so the kernel must sort strictly after the literal. Kernel "1.6.91" passes
        // because '1' is greater than '0' at the last character, while "1.6.90" itself fails. A
        // null kernel throws NullPointerException instead of returning false.
        return "1.6.90".compareTo(userinfo.getKernel()) < 0;
    }





    public static boolean isCallSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Same strict "1.6.90" threshold as isOrderCheckSupport, so the two agree for the same
        // stored user.
        return "1.6.90".compareTo(userinfo.getKernel()) < 0;
    }

    public static boolean isCallCenterOpen(Context context) {
        // Defaults to true, so the call center counts as open until the switch is stored as false.
        return PreferenceUtils.getPrefBoolean(context, "call_notification_switch", true);
    }


    public static boolean isScanLoginSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Threshold one step below the call check: kernel "1.6.90" passes here but fails
        // isCallSupport.
        return "1.6.89".compareTo(userinfo.getKernel()) < 0;
    }

    public static boolean isTakeoutSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Kernel "1.6.85" passes; "1.6.84" itself does not.
        return "1.6.84".compareTo(userinfo.getKernel()) < 0;
    }
    /**
     * 会员充值
     */

    public static boolean isMemberChargeSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.6.90".compareTo(userinfo.getKernel()) < 0;
    }
    /**
     * 预定
     */

    public static boolean isReserveSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Strict "1.6.97": kernel "1.6.98" or "1.7.00" passes, "1.6.97" fails.
        return "1.6.97".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 点餐的分页接口的接入
     */

    public static boolean isGoodsPagingSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Shares the "1.6.97" threshold with isReserveSupport, so both gates open together.
        return "1.6.97".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 派菜
     */
    public static boolean isFnDispatchSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Kernel "1.7.21" passes; "1.7.20" fails.
        return "1.7.20".compareTo(userinfo.getKernel()) < 0;
    }



    /**
     * 会员充值打折
     */
    public static boolean isMemberChargeReduceSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null ) {
            return false;
        }
        // Same "1.6.97" threshold as member charge paging, custom pay, turntable and huacai.
        return "1.6.97".compareTo(userinfo.getKernel()) < 0;
    }


    /**
     * 修改员工
     */
    public static boolean isUpdatePersonSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null ) {
            return false;
        }
        // Kernel "1.7.16" passes; "1.7.15" fails.
        return "1.7.15".compareTo(userinfo.getKernel()) < 0;
    }


    /**
     * 自定义支付
     */
    public static boolean isCustomPaySupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.6.97".compareTo(userinfo.getKernel()) < 0;
    }
    /**
     * 优惠券
     */
    public static boolean isCouponSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Kernel "1.6.84" passes; "1.6.83" fails.
        return "1.6.83".compareTo(userinfo.getKernel()) < 0;
    }
    /**
     * 大转盘
     */
    public static boolean isTurnTableSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.6.97".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 划菜开关
     */
    public static boolean isHuaCaiSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.6.97".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 催菜开关
     */
    public static boolean isCuiCaiSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Four checks share "1.7.04": "1.7.05" passes, "1.7.04" fails, and "1.7.1" also passes
        // because '1' beats '0' at the fifth character.
        return "1.7.04".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 排队开关
     */
    public static boolean isPaiDuiSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.7.04".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 桌台的状态接口开关
     */
    public static boolean isOrderStateSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.7.04".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 会员充值权限
     */
    public static boolean isMemberChargePremissionSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.7.04".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 修改实收金额
     */
    public static boolean isTotalPriceChange(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Inclusive: kernel exactly "1.7.11" passes, unlike the strict kernel checks.
        return "1.7.11".compareTo(userinfo.getKernel()) <= 0;
    }


    /**
     * 称重支持
     */
    public static boolean isWeightZeroSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Strict "1.6.87": kernel "1.6.88" passes.
        return "1.6.87".compareTo(userinfo.getKernel()) < 0;
    }

    /**
     * 安卓收银端的版本控制，后缀的版本截取
     */
    public static boolean isAndroidFavoravleSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Android cashier checks compare only the text after the last underscore of the version.
        // For "abc_1.27", lastIndexOf gives 3 and the suffix is "1.27"; "1.25".compareTo("1.27")
        // is negative, so the check passes. With no underscore, lastIndexOf returns -1 and the
        // whole version is compared.
        return "1.25".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isAndroidSetMealSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Inclusive threshold: a suffix of exactly "1.24" passes.
        return "1.24".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isAndroidAuthoritySupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.25".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isAndroidLanSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.25".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isAndroidTakeoutSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // The takeout, paidui and shenhe checks share the inclusive "1.27" suffix threshold.
        return "1.27".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isAndroidPaiduiSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.27".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isAndroidShenHeSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.27".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }



    public static boolean isAndroidGoodsPageSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // The threshold is compared as text: suffix "1.28" passes because '8' beats '7' at the
        // fourth character, and "1.2761" passes because it extends "1.276". "1.27" fails because
        // it is a shorter prefix and sorts first.
        return "1.276".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isAndroidFnDispatchSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Suffix "1.3" fails because it is a prefix of "1.30" and sorts before it; "1.30" and
        // "1.31" pass.
        return "1.30".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }


    /**
     * 安卓收银端的版本控制，后缀的版本截取
     */
    public static boolean isAndroidPageSupportAw1276(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Same inclusive "1.276" suffix threshold as isAndroidGoodsPageSupport.
        return "1.276".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isFastSupportDiscount(Context context) {
        // The fast-food test reads the stored UserInfo first, and the kernel check below reads it
        // again. The threshold "1.7.12" is inclusive.
        if (isFastFood(context)) {
            UserInfo userinfo =
                    ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
            if (userinfo == null) {
                return false;
            }
            return "1.7.12".compareTo(userinfo.getKernel()) <= 0;
        }
        return false;
    }

    public static boolean rolePriviligeSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Strict "1.6.58": kernel "1.6.59" passes.
        return "1.6.58".compareTo(userinfo.getKernel()) < 0;
    }

    public static boolean isServerPrivilige(Context context) {
        UserInfo info =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        // Server privilege means a role flag of exactly "-1"; with no stored user it is false.
        return info != null && "-1".equals(info.getRole_flag());
    }

    public static boolean hasRolePrivilige(Context context) {
        UserInfo info =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (info == null) {
            // With nothing stored, role privilege defaults to true, the reverse of the other
            // UserInfo predicates here.
            return true;
        } else {
            // Any role flag other than "1", including "-1" and null, gives false.
            return "1".equals(info.getRole_flag());
        }
    }

    /**
     * 安卓收银端的版本控制，后缀的版本截取
     */
    public static boolean isAndroidTotalPriceChange(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        return "1.281".compareTo(userinfo.getVersion().substring(userinfo.getVersion().lastIndexOf("_") + 1)) <= 0;
    }

    public static boolean isMatchUrl(String str) {
        // Whole-string match against Android's WEB_URL pattern, so a URL embedded in surrounding
        // text does not match.
        return Patterns.WEB_URL.matcher(str).matches();
    }

    public static boolean isGoodSeatCacheSupport(Context context) {
        return true;
    }


    public static boolean isCacheSeatSync(Context mContext) {
        // False by default until setCacheSeatSync stores a value under the same key.
        return PreferenceUtils.getPrefBoolean(mContext, "seat_cache_sync", false);
    }

    public static void setCacheSeatSync(Context mContext, boolean cacheSync) {
        PreferenceUtils.setPrefBoolean(mContext, "seat_cache_sync", cacheSync);
    }


    public static boolean isThreeOfClientNetAvalable() {
        // True when any one of the three static connection flags is set.
        return IS_LAN || IS_WORKMAN || IS_XMPP ;
    }

    public static boolean isBind(Context mContext) {
        return PreferenceUtils.getPrefBoolean(mContext, "bind_merchant", false);
    }


    public static boolean isUserLogin(Context mContext) {
        // False until something stores the "hasLogined" preference as true.
        return PreferenceUtils.getPrefBoolean(mContext, "hasLogined", false);
    }

    public static String getUserId(Context mContext) {
        // Returns the LoginPhone preference, or an empty string when absent; the same key forms
        // the per-user flag key in setIntrant2.
        return PreferenceUtils.getPrefString(mContext, "LoginPhone", "");
    }

    public static String getUserSig(Context mContext) {
        return PreferenceUtils.getPrefString(mContext, "im_user_sig", "");
    }

    public static String getLoginToken(Context mContext) {
        // An expired or missing expiry causes MerchantTask to be asked for a refresh first. The
        // stored token is read only after that call returns, and an empty string comes back when
        // none is stored.
        if(checkToken(mContext)) {
            MerchantTask.getInstance().refreshToken(mContext);
        }
        return PreferenceUtils.getPrefString(mContext, "new_login_token", "");
    }

    public static boolean checkToken(Context mContext) {
        // Because expires_in is compared with System.currentTimeMillis, it holds an absolute time
        // in epoch milliseconds. A missing value defaults to 0, which is always in the past, so a
        // refresh is requested; an expiry equal to the current time also counts as expired.
        long expiredTime = PreferenceUtils.getPrefLong(mContext, "expires_in", 0L);
        boolean isNeedUpdate = expiredTime <= System.currentTimeMillis();
        Log.i(TAG, "checkToken: " + isNeedUpdate);
        return isNeedUpdate;
    }

    public static boolean isAfterN() {
        // N is API level 24 and M is API level 23, so both checks include the named release.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAfterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    public static boolean isUrlImageFile(String file) {
        // Case-sensitive substring tests anywhere in the string: "a.png?x=1" matches, "A.PNG" does
        // not.
        return !StringUtils.isEmpty(file) && (file.contains(".png") || file.contains(".jpeg") ||
                file.contains(".jpg") || file.contains(".gif") || file.contains(".bmp"));
    }

    public static boolean isUrlVideo(String file) {
        // Same substring rule as isUrlImageFile, applied to three video extensions.
        return !StringUtils.isEmpty(file) && (file.contains(".mp4") || file.contains(".mov") ||
                file.contains(".3gp"));
    }

    public static String getToken(Context context) {
        // Reads the "token" key, which is separate from the "new_login_token" key that
        // getLoginToken returns.
        return PreferenceUtils.getPrefString(context, "token", "");
    }


    //总管理员
    public static boolean isHeadAdmin(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Head admin needs a non-null master id equal to the root id and the admin_merchant group;
        // isSuperAdmin reloads UserInfo for the group test.
        return (userinfo.getMaster_id() != null && userinfo.getMaster_id().equals(userinfo.getRoot_id()) && isSuperAdmin(mContext));
    }

    public static boolean isSuperAdmin(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            // Each group predicate is an exact, case-sensitive match on the same group alias field
            // with a different literal, so for one stored user at most one of them is true.
            return "admin_merchant".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    public static boolean isServerGroup(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "cm_staff".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    public static boolean isSystemManage(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "merchant".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    public static boolean isMerchantManage(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "sub_merchant".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    public static boolean isStoreHouseManage(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "storehouse_worker".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    public static boolean isCashier(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "cm_cashier".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    public static boolean isFinance(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "cm_finance".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    public static boolean isBuyer(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "cm_buyer".equals(userinfo.getGroup_alias());
        }
        return false;
    }

    //连锁总管理员
    public static boolean isChainHeadAdmin(Context mContext) {
        // A chain head admin is a head admin whose merchant mode is food_square or chain.
        return isHeadAdmin(mContext) && (isFoodsquare(mContext) || isChain(mContext));
    }

    //普通总管理员
    public static boolean isNormalHeadAdmin(Context mContext) {
        // Unlike isHeadAdmin, this does not require the master id to equal the root id.
        return isNormal(mContext) && isSuperAdmin(mContext);
    }

    public static boolean isFoodsquare(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "food_square".equals(userinfo.getMerchant_mode());
        }
        return false;
    }

    public static boolean isMaster(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Uses the same master/root id test as isHeadAdmin, but requires chain mode instead of the
        // admin group.
        return (userinfo.getMaster_id() != null && userinfo.getMaster_id().equals(userinfo.getRoot_id()) && isChain(mContext));
    }

    public static boolean isChain(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            // The merchant mode predicates test exact literals on one field, so food_square, chain
            // and normal are mutually exclusive for one stored user.
            return "chain".equals(userinfo.getMerchant_mode());
        }
        return false;
    }

    public static boolean isNormal(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            return "normal".equals(userinfo.getMerchant_mode());
        }
        return false;
    }

    public static boolean isSupplierPrivilge(Context mContext) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, ""));
        if (userinfo != null) {
            // Returns the boolean stored on UserInfo directly; false when no user is stored.
            return userinfo.isScm_rk_role();
        }
        return false;
    }

    public static boolean isPartner(Context mContext) {
        LoginResponse.DataBean.ScmRoleBean userinfo =
                ((LoginResponse.DataBean.ScmRoleBean) PreferenceUtils.readObject(mContext, "supply_info_bean", ""));
        if (userinfo != null) {
            return userinfo.isPartner();
        }
        return false;
    }

    public static boolean isSupplier(Context mContext) {
        LoginResponse.DataBean.ScmRoleBean userinfo =
                ((LoginResponse.DataBean.ScmRoleBean) PreferenceUtils.readObject(mContext, "supply_info_bean", ""));
        if (userinfo != null) {
            return userinfo.isSupplier();
        }
        return false;
    }

    public static boolean isSpecialPeer(String peer) {
        // True when the peer contains any of four fixed names as a substring; a null peer throws
        // NullPointerException.
        return peer.contains("好哇秘书") || peer.contains("支付助手") || peer.contains("服务消息") || peer.contains("工作通知");
    }



    public static boolean isSyncSupport(Context context) {
        UserInfo userinfo =
                ((UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, ""));
        if (userinfo == null) {
            return false;
        }
        // Strict "1.7.45": kernel "1.7.46" passes, "1.7.45" fails.
        return "1.7.45".compareTo(userinfo.getKernel()) < 0;
    }



}
