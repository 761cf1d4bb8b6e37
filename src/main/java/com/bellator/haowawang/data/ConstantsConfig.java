/*
 * Constants shared across the app: the preference key for the logged-in user, the takeout tab
 * states and folders on external storage. The folder paths are plain strings built once when the
 * class is loaded; nothing here creates the directories.
 */
package com.bellator.haowawang.data;

import android.os.Environment;

import java.io.File;

/**
 * 常量：偏好里保存登录用户的键、外卖各页签的状态值和 SD 卡上的文件夹。
 */
public class ConstantsConfig {

    /**
     * PreferenceUtils.saveObject / readObject 保存登录用户 UserInfo 的键。
     */
    public static final String USER_INFO = "user_info";

    /**
     * 外卖页签对应的 active 值，顺序同 takeout_titles：待审核、待配送、配送中、历史订单，
     * 与 TakeOutCount 里的 audit、con、dis、done 对应。
     */
    public static final String[] TAKEOUT_ACTIVES = {"audit", "con", "dis", "done"};

    /**
     * 应用在 SD 卡上的根目录，以分隔符结尾。
     */
    private static final String APP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "haowawang" + File.separator;

    /**
     * 巡店：拍照、小视频、压缩后待上传的图片和模板图标的目录，都以分隔符结尾，可直接拼文件名。
     */
    public static final String XUNDIAN_PIC_FOLDER = APP_FOLDER + "xundian" + File.separator + "pic" + File.separator;
    /**
     * Sits beside the pic folder under the same xundian parent; only the last segment differs, and
     * it also ends with a separator.
     */
    public static final String XUNDIAN_VIDEO_FOLDER = APP_FOLDER + "xundian" + File.separator + "video" + File.separator;
    public static final String XUNDIAN_UPLOAD_FOLDER = APP_FOLDER + "xundian" + File.separator + "upload" + File.separator;
    public static final String XUNDIAN_MOBAN_FOLDER = APP_FOLDER + "xundian" + File.separator + "moban" + File.separator;

    /**
     * 名片二维码保存目录。
     */
    public static final String QRCODE_DOWNLOAD_FOLEDER = APP_FOLDER + "qrcode" + File.separator;
}
