/*
 * Checks a server for a newer app version and, if the user agrees, downloads the update APK
 * through the system DownloadManager and opens the installer. checkAppVersion fetches the remote
 * version string and compares it with the installed one through compareVersions. It records the
 * outcome in BooleanConfig.HAS_NEW_VERSION and may show a confirm dialog. Accepting leads to
 * downloadApk, either at once or after a storage-permission request that comes back through the
 * no-argument downloadApk. downloadApk stores the file name and download id in fields that
 * CompleteReceiver reads when the download finishes, to rebuild the path, check the package and
 * signatures, and start install. onDestory must run so the receiver registered in the constructor
 * is unregistered.
 */
package com.bellator.haowawang.event.update;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.MiscUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CheckUpdateEvent extends BaseEvent {


    private String TAG = "CheckUpdateEvent";
    private DownloadManager downloadManager;
    /**
     * Id of the most recent enqueue only; CompleteReceiver ignores every completion broadcast
     * whose id differs, and a second downloadApk call replaces it.
     */
    private long downloadId;
    private CompleteReceiver completeReceiver;

    /**
     * 文件存放的文件夹名称
     */
    public static final String DOWNLOAD_FOLDER_NAME = "haowawang/download";

    /**
     * 存放本地的名字
     */
    public String DOWNLOAD_FILE_NAME;


    /**
     * Registering here means each instance listens for download completions from creation until
     * onDestory unregisters it.
     */
    public CheckUpdateEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        completeReceiver = new CompleteReceiver();
        activity.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The version whose download waits for the storage permission.
     */
    private String pendingVersion;

    /**
     * Called by EasyPermissions, from the activity's permission result, once storage is granted.
     */
    @AfterPermissionGranted(EasyPermissionConfig.STORAGE_PERM)
    public void downloadApk() {
        // pendingVersion is set just before the permission request; if it is still null, new
        // File(null) in the overload throws NullPointerException.
        downloadApk(pendingVersion);
    }

    /**
     * 下载apk文件
     */
    public void downloadApk(String version) {

        // Only the last path segment of the version is kept, e.g. version "1.2.3" gives
        // "dianyuan1.2.3.apk" and "a/1.2.3" gives the same name.
        DOWNLOAD_FILE_NAME = "dianyuan" + new File(version).getName() + ".apk";

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_FOLDER_NAME);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }

        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The APK is always fetched from the fixed update URL; version only affects the local file
        // name.
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(UrlConfig.UPDATE_DOWNLOAD_URL));
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Android 10 and later take only a standard public directory here, so the folder goes under Download.
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME);
        req.setTitle(DOWNLOAD_FILE_NAME);
        req.setDescription("下载完后请点击打开");
        req.setMimeType("application/vnd.android.package-archive");

        // enqueue returns at once; the finished file is handled later in
        // CompleteReceiver.onReceive when the matching broadcast arrives.
        downloadId = downloadManager.enqueue(req);

    }

    /**
     * 安装apk
     *
     * @param filePath 下载到本地的文件的路径
     */
    public static void install(Context context, String filePath) {
        File apkFile = new File(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//SDK 24 及以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.bellator.haowawang.fileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {//小于 24
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // setFlags replaces any earlier flags, so this branch carries only NEW_TASK and the
            // branch above carries only the read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 检测是否有新版本的过程
     *
     * @param url         检测路径
     * @param isDialog    是否显示对话框
     * @param isForce     是否强力更新
     * @param hasNoUpdate 如果没有更新显示提示
     */
    public void checkAppVersion(String url, final boolean isDialog, final boolean isForce, final boolean hasNoUpdate) {
        // Offline checks stop here; a forced check stays silent, while any other check shows a
        // toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (!isForce) {
                Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A random query value makes each check's URL differ, so an HTTP cache keyed on the URL
        // can't answer with an earlier version.
        this.setUrl(url + "?rand=" + new Random().nextInt(Integer.MAX_VALUE));
        setProgressMsg("正在检查更新");
        this.onEventOccuredGet(new NetTask(activity) {

            @Override
            public void doInUI(final Response response, Integer transfer) {
                DialogUtil.dismissDialog();
                // On a non-200 reply the flag HAS_NEW_VERSION is left unchanged; the error toast
                // appears only when hasNoUpdate asks for feedback.
                if (response.getHttpCode() != 200) {
                    if (hasNoUpdate) {
                        Toast.makeText(activity, "服务器异常:" + response.result, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Versions are compared part by part, numerically where both parts are
                    // numbers. The server value counts as newer only when it sorts strictly after
                    // the local one, e.g. "1.2.1" after "1.2.0", or "1.10.0" after "1.9.0".
                    if (0 < compareVersions(response.result, MiscUtils.getAppVersion(activity))) {
                        BooleanConfig.HAS_NEW_VERSION = true;
                        // With both isForce and hasNoUpdate false, a newer version only sets the
                        // flag and no dialog is shown.
                        if (isForce || hasNoUpdate) {
                            showDialogPrompt(activity, "好哇旺旺有新版本" + response.result + "发布",
                                    "是否需要升级", new DialogCallBack() {
                                        @Override
                                        public void onClick(int which) {
                                            DialogUtil.dismissDialog();
                                            // Any other button, such as cancel, just closes the
                                            // dialog.
                                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                                // The request code matches the
                                                // @AfterPermissionGranted on downloadApk().
                                                if (EasyPermissions.hasPermissions(activity,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                    downloadApk(response.result);
                                                } else {
                                                    pendingVersion = response.result;
                                                    // Ask for one permission
                                                    EasyPermissions.requestPermissions(activity,
                                                            activity.getResources().getString(R.string.str_request_storage_message),
                                                            EasyPermissionConfig.STORAGE_PERM,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        BooleanConfig.HAS_NEW_VERSION = false;
                        // The "up to date" toast needs hasNoUpdate and a non-forced check.
                        if (!isForce && hasNoUpdate) {
                            Toast.makeText(activity, "当前是最新版本",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }, isDialog);
    }


    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the broadcast carries no id, so it matches downloadId only
            // if that were -1.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);


            if (completeDownloadId == downloadId) {


                // This rebuilds the same path that setDestinationInExternalPublicDir wrote to:
                // the public Download directory, DOWNLOAD_FOLDER_NAME, then DOWNLOAD_FILE_NAME.
                String apkFilePath = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath())
                        .append(File.separator).append(DOWNLOAD_FOLDER_NAME)
                        .append(File.separator)
                        .append(DOWNLOAD_FILE_NAME)
                        .toString();


                // An APK that can't be parsed, has no signatures, or differs in package name or
                // signatures is left on disk and never opened.
                if (hasSameSignature(context, apkFilePath)) {
                    install(context, apkFilePath);
                }
            }
        }
    }

    /**
     * Returns true only when the archive's package name equals this app's and its signature array
     * equals the installed one element by element in order.
     */
    private static boolean hasSameSignature(Context context, String apkFilePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null when the file is missing or can't be parsed as an
            // APK.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns a negative, zero or positive int like compareTo; a shorter version is padded with
     * "0" parts, so "1.2" equals "1.2.0".
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                // Example "1.10" against "1.9": first parts 1 and 1 tie, then 10 against 9 gives a
                // positive result, so the server is newer.
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                // If either part isn't a plain integer, such as "2b" or one with whitespace, the
                // parts are compared as strings, so "10" sorts before "9b".
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (activity != null) {
            activity.unregisterReceiver(completeReceiver);
        }
    }
}
