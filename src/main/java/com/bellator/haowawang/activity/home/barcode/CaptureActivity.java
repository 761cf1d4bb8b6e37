/*
 * Reads seat_type and seat_active from the launching Intent in onCreate, then sends every decoded
 * string through handleDecode. Some modes finish at once with a result code and extra. Others pass
 * an extracted code to CaptureEvent, whose reply comes back through handResult or handResult2.
 * Computer-login codes go through LoginCheckTask, which checks the device number and opens the
 * login result page. seatType, seatActive and bindEncode are shared between the decode step and
 * the callbacks. bindEncode must be set before the mode-6 lookup starts, because handResult2 reads
 * it later.
 */
package com.bellator.haowawang.activity.home.barcode;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindingseat.BindingSeatActivity;
import com.bellator.haowawang.activity.login.ScanLoginResult;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.barcode.CaptureEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import org.json.JSONObject;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import okhttp3.Response;

/**
 * 扫一扫（二维码/条形码）。"seat_type" 说明扫的是什么、结果交给谁：
 * <ul>
 * <li>7 收款：付款码原样以结果码 1、"auto_code" 返回</li>
 * <li>9 会员：会员码（或码中的 sid 参数）以结果码 15、"sid" 返回</li>
 * <li>10 优惠券：券码以结果码 16、"discount" 返回</li>
 * <li>1004 聊天/加好友：原文以结果码 1002、"coversation_capture" 返回</li>
 * <li>15 首页：有知授权码以 24、"youzhikey" 返回；带 sid 的会员码以 15、"sid" 返回；其余按桌位码查桌位，可开台时以 1、"seatInfo" 返回</li>
 * <li>6 绑定桌位：按桌位码查桌位后进入桌位绑定页（未绑定的码带空桌位进入）</li>
 * <li>8 快餐：按快餐桌位码查虚拟桌位，由 CaptureEvent 直接进入点餐</li>
 * <li>12 电脑登录：码中是收银机设备号，校验后进入扫码登录结果页；任何模式下扫到带 device_sid 参数的电脑登录码也这样处理</li>
 * <li>18 网页扫码：原文以 RESULT_OK、"result" 返回</li>
 * <li>20 云打印机：码中的 machine_code、qr_key 以 RESULT_OK、"matginecode"、"qrkey" 返回</li>
 * <li>其他（开台、换台、结账等）：按桌位码和 "seat_active" 查桌位，以 1、"seatInfo" 返回</li>
 * </ul>
 * 摄像头是设备，这里不做解码：识别出的文字交给 {@link #handleDecode(String)}，
 * 或在启动时放在 {@link #EXTRA_SCAN_RESULT} 里，之后的处理与真实扫码相同。
 * 查询失败时提示原因并留在本页，可以再扫
 */
public class CaptureActivity extends BaseActivity {

    /**
     * 启动时带入的扫码文字，页面建好后按扫到这段文字处理
     */
    public static final String EXTRA_SCAN_RESULT = "capture_scan_result";

    private static final String TAG = "CaptureActivity";

    /**
     * CaptureEvent 按地址原文分派回复，这两个地址必须与它比较的字符串一致
     */
    private static final String URL_SEAT_BY_ENCODE = "https://api.example/rest/CSeatShortUrls/getSeatInfoByEncode";
    private static final String URL_SNACK_SEAT = "https://api.example/rest/AndroidApp/qrGetVirtualSeat";

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.capture_preview)
    SurfaceView capture_preview;
    @InjectView(id = R.id.capture_scan_tip)
    TextView capture_scan_tip;

    /**
     * Built in onCreate before any decode can run, including the posted one, and handed to
     * EventInjectUtil.unInject in onDestroy; its lookups report back through handResult or
     * handResult2.
     */
    private CaptureEvent captureEvent;
    /**
     * Comes from the "seat_type" extra and is 0 when the extra is absent; 0 matches no case, so it
     * takes the default seat lookup.
     */
    private int seatType;
    /**
     * May be null; it is passed unchanged to the default lookup and the home-scan lookup.
     */
    private String seatActive;
    /**
     * 绑定桌位时的桌位码，查询回来后带给绑定页
     */
    private String bindEncode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seatType = getIntent().getIntExtra("seat_type", 0);
        seatActive = getIntent().getStringExtra("seat_active");
        title_text.setText("扫一扫");
        capture_scan_tip.setText("将二维码/条码放入框内，即可自动扫描");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the posted decode below, because handleDecode may call scanSeatInfo on
        // it.
        captureEvent = new CaptureEvent(this);

        final String scanned = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        if (!StringUtils.isEmpty(scanned)) {
            // 排到主线程队列中，页面创建完成后再处理
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleDecode(scanned);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the creation in onCreate, so the CaptureEvent built for this page is handed
        // back to EventInjectUtil when the page goes away.
        EventInjectUtil.unInject(captureEvent);
    }

    /**
     * 扫到一段文字后的处理，规则见类说明
     */
    public void handleDecode(String result) {
        LogUtil.d(TAG, "seat_type:" + seatType + " result:" + result);
        // Empty or null text stops here, so getQueryParameter and getEncode below always get a
        // non-null string.
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showToast(mContext, "无法识别的二维码");
            return;
        }
        // Checked before the mode switch, so a computer-login code is handled in every mode;
        // "x?device_sid=A1" starts LoginCheckTask with A1, while mode 12 passes the whole text.
        String deviceSid = getQueryParameter(result, "device_sid");
        if (!StringUtils.isEmpty(deviceSid)) {
            new LoginCheckTask().execute(deviceSid);
            return;
        }
        switch (seatType) {
            case 7:
                finishWithResult(1, new Intent().putExtra("auto_code", result));
                break;
            case 9:
                // getSid trace: "sid=88&x=1" gives 88, and a bare "88" with no sid parameter is
                // returned whole.
                finishWithResult(15, new Intent().putExtra("sid", getSid(result)));
                break;
            case 10:
                finishWithResult(16, new Intent().putExtra("discount", result));
                break;
            case 1004:
                finishWithResult(1002, new Intent().putExtra("coversation_capture", result));
                break;
            case 15:
                handleHomeScan(result);
                break;
            case 6:
                // Stored before the lookup because handResult2 passes it to the binding page when
                // the reply arrives.
                bindEncode = getEncode(result);
                captureEvent.scanSeatInfo(bindEncode, URL_SEAT_BY_ENCODE);
                break;
            case 8:
                // The snack lookup has no handler on this page; per the class note, CaptureEvent
                // opens ordering itself.
                captureEvent.scanSeatInfo(getEncode(result), URL_SNACK_SEAT);
                break;
            case 12:
                // Unlike the device_sid path above, the whole scanned text is used as the device
                // number.
                new LoginCheckTask().execute(result);
                break;
            case 18:
                finishWithResult(RESULT_OK, new Intent().putExtra("result", result));
                break;
            case 20:
                handlePrinterScan(result);
                break;
            default:
                // Covers 0 and every unlisted mode; the reply arrives at handResult.
                captureEvent.scanSeatInfo(getEncode(result), seatType, seatActive);
                break;
        }
    }

    /**
     * 首页扫码：先认有知授权码和会员码，其余当作桌位码去开台
     */
    private void handleHomeScan(String result) {
        // Order decides ties: text carrying both youzhi_key and sid is returned as an
        // authorization key with code 24.
        String youzhiKey = getQueryParameter(result, "youzhi_key");
        if (!StringUtils.isEmpty(youzhiKey)) {
            finishWithResult(24, new Intent().putExtra("youzhikey", youzhiKey));
            return;
        }
        String sid = getQueryParameter(result, "sid");
        if (!StringUtils.isEmpty(sid)) {
            finishWithResult(15, new Intent().putExtra("sid", sid));
            return;
        }
        // Only text with neither parameter reaches the seat lookup.
        captureEvent.scanSeatInfo(getEncode(result), seatType, seatActive);
    }

    /**
     * 云打印机码：取出机器码和密钥，缺一个就提示无法识别
     */
    private void handlePrinterScan(String result) {
        String machineCode = getQueryParameter(result, "machine_code");
        String qrKey = getQueryParameter(result, "qr_key");
        // Both parameters are required; on failure the page stays open for another scan.
        if (StringUtils.isEmpty(machineCode) || StringUtils.isEmpty(qrKey)) {
            ToastUtil.showToast(mContext, "无法识别的打印机二维码");
            return;
        }
        finishWithResult(RESULT_OK, new Intent()
                .putExtra("matginecode", machineCode)
                .putExtra("qrkey", qrKey));
    }

    /**
     * 查桌位（开台、换台、结账等）的结果，由 CaptureEvent 回调
     */
    public void handResult(boolean success, String msg, SeatInfo seatInfo) {
        // Dismisses the progress dialog first, so it closes on both outcomes.
        DialogUtil.dismissDialog();
        // A success flag with a null seatInfo still counts as failure; an empty msg falls back to
        // the generic unreadable-code toast.
        if (success && seatInfo != null) {
            finishWithResult(1, new Intent().putExtra("seatInfo", seatInfo));
        } else {
            ToastUtil.showToast(mContext, StringUtils.isEmpty(msg) ? "无法识别的二维码" : msg);
        }
    }

    /**
     * 绑定桌位时按码查桌位的结果，由 CaptureEvent 回调。
     * 查到时带着原桌位进入绑定页改绑，查不到说明码还没绑定，带空桌位进入绑定页
     */
    public void handResult2(boolean success, String msg, SeatInfo seatInfo) {
        DialogUtil.dismissDialog();
        // Only a non-empty message is toasted; the binding page opens in both cases, with a null
        // seat on failure.
        if (!success && !StringUtils.isEmpty(msg)) {
            ToastUtil.showToast(mContext, msg);
        }
        // 绑定页打开后会关闭本页
        BindingSeatActivity.toBindingSeatActivity(this, bindEncode, success ? seatInfo : null);
    }

    /**
     * Every branch that ends the page goes through here, so setResult runs before finish() and the
     * caller's onActivityResult receives the code and extras.
     */
    private void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * 会员码：码中带 sid 参数时取参数，否则整段就是会员号
     */
    private String getSid(String result) {
        String sid = getQueryParameter(result, "sid");
        return StringUtils.isEmpty(sid) ? result : sid;
    }

    /**
     * 桌位码：网址中带 encode 参数时取参数；是短网址时取最后一段路径；否则整段就是编码
     */
    private String getEncode(String result) {
        String encode = getQueryParameter(result, "encode");
        if (!StringUtils.isEmpty(encode)) {
            return encode;
        }
        // Only http and https text is parsed as a URL; a URL with no path segments falls through
        // and is returned whole.
        if (result.startsWith("http://") || result.startsWith("https://")) {
            List<String> segments = Uri.parse(result).getPathSegments();
            if (segments != null && !segments.isEmpty()) {
                return segments.get(segments.size() - 1);
            }
        }
        return result;
    }

    /**
     * 从网址或 "a=1&b=2" 形式的文字中取参数，没有时返回 null
     */
    private String getQueryParameter(String result, String key) {
        // Text with no '?' is scanned whole as the query, so "sid=5" yields 5, while "abc" has no
        // '=' and gives null.
        String query = result;
        int index = result.indexOf('?');
        if (index >= 0) {
            query = result.substring(index + 1);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pieces with an empty name such as "=x" and empty pieces from "&&"; when
            // a key repeats, the first match wins.
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                // Percent escapes are decoded, so "a%20b" becomes "a b".
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    /**
     * 电脑端扫码登录：码中是收银机设备号，向服务器校验是否过期，再进入结果页确认
     */
    class LoginCheckTask extends AsyncTask<String, Void, String> {

        /**
         * Saved in doInBackground so onPostExecute can pass the same number to the result page.
         */
        private String deviceId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Matched by dismissDialog at the start of onPostExecute, on both outcomes.
            DialogUtil.showDialog(mContext, "验证中...");
        }

        @Override
        protected String doInBackground(String... params) {
            deviceId = params[0];
            Response response = null;
            try {
                // The operator id and auth code come from userinfo, which is inherited from the
                // base activity.
                response = OkHttpUtilUsage.getAuthCheck(deviceId, userinfo.getOperate_user_id(), userinfo.getAuth_code());
                // The body is read while the response is open; the finally block closes it on
                // success and on error.
                return response.body().string();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                // Any network or read error returns null, which onPostExecute shows as the
                // data_null toast.
                return null;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }

        /**
         * 回复中 expire 为 true 表示码已过期；否则把回复交给结果页，由它的 result 决定能否确认登录
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (StringUtils.isEmpty(result)) {
                ToastUtil.showToast(mContext, R.string.data_null);
                return;
            }
            boolean expire = false;
            // A reply that is not a JSON object leaves expire false; the same text is still parsed
            // into BaseBean below.
            try {
                expire = new JSONObject(result).optBoolean("expire", false);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
            BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
            startActivity(new Intent(mContext, ScanLoginResult.class)
                    .putExtra("extra_login_scan", bean)
                    .putExtra("extra_login_deviceid", deviceId)
                    .putExtra("extra_login_expire", expire));
            // The scan page closes once the result page starts, for both expired and valid codes.
            finish();
        }
    }
}
