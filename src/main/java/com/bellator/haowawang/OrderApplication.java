/*
 * Sets up the process-wide state the rest of the app depends on when the Application starts: a
 * static self reference, a crash handler, the HTTP helper's context, a search database helper, and
 * the speech, map, small-video, image loader, live streaming and IM SDKs. onCreate runs these
 * steps in a fixed order. IM setup is split in two: initIMSDK initialises the manager and gives it
 * its user config, then initIM attaches the offline push listener, and only in the main process.
 * The logged-in user is stored through PreferenceUtils under ConstantsConfig.USER_INFO and read
 * back by getUserInfo and getMerchantUserId. When the IM server forces the user offline, the
 * listener calls LoginOutEvent and opens the login screen from the application context.
 */
package com.bellator.haowawang;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.finalteam.rxgalleryfinal.utils.ModelUtils;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.rtmp.TXLiveBase;
import com.bellator.haowawang.activity.AppStart;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Constants;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.event.login.LoginOutEvent;
import com.bellator.haowawang.imsdk.event.FriendshipEvent;
import com.bellator.haowawang.imsdk.event.GroupEvent;
import com.bellator.haowawang.imsdk.event.MessageEvent;
import com.bellator.haowawang.imsdk.event.RefreshEvent;
import com.bellator.haowawang.imsdk.util.Foreground;
import com.bellator.haowawang.service.LocationService;
import com.bellator.haowawang.util.CrashHandler;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.SdkTools;
import com.bellator.haowawang.util.db.SearchSQLiteOpenHelper;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import java.io.File;
import java.util.List;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.Dhroid;

public class OrderApplication extends Application {

    /**
     * Static handle to the running Application, returned by getContext(); it is assigned only in
     * onCreate, after MultiDex and initDhroid, so getContext() returns null before that point.
     */
    public static OrderApplication mContext;
    private String tag = "OrderApplication";
    /**
     * 百度地图定位使用服务
     */
    public LocationService locationService;

    /**
     * Created once in onCreate and handed out through getmSearchHelper, so callers share one
     * helper instead of opening their own.
     */
    private SearchSQLiteOpenHelper mSearchHelper;

    private String invoiceVcode;


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so classes in secondary dex files can load before any of the SDK setup below
        // touches them.
        MultiDex.install(this);
        initDhroid();
        mContext = this;
        CrashHandler.getInstance(this).init();
        OkHttpUtil.setContext(this);
        // Built here so the helper exists before any screen can ask for it through
        // getmSearchHelper.
        mSearchHelper = new SearchSQLiteOpenHelper(this);
        // The app id is read from a string resource and passed as an "appid=<id>" parameter
        // string.
        SpeechUtility.createUtility(this, "appid=" + this.getString(R.string.xunfei_app_id));
        Foreground.init(this);

        SdkTools.initSdk(this);

        //腾讯IM
        initIMSDK();
        initIM();

        // Also fills the public locationService field, which stays null until this point in
        // onCreate.
        initBaiduLocation();
        initSmallVideo();

        initGalleryFinal();
        // Turns on the live streaming SDK's console output at log level 1 for the whole process.
        TXLiveBase.setConsoleEnabled(true);
        TXLiveBase.setLogLevel(1);
    }

    /**
     * 初始化相册主件
     */
    private void initGalleryFinal() {
        // Configures the shared ImageLoader singleton, which must be initialised once before any
        // image is loaded through it.
        ModelUtils.setDebugModel(true);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // NORM_PRIORITY is 5, so loader threads run at priority 3 and yield to UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by MD5 of the image URI, which keeps names filesystem-safe
        // and fixed in length.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 5 * 1024 * 1024 = 5,242,880 bytes of disk cache.
        config.diskCacheSize(5 * 1024 * 1024); // 5 MiB
        // LIFO serves the most recently queued image first, so images just scrolled into view load
        // ahead of older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    private void initBaiduLocation() {
        /***
         * 初始化定位sdk，建议在Application中创建
         */
        locationService = new LocationService(this);
        // Uses the application context so the map SDK does not hold on to any single screen.
        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * 集成小视频权限
     */
    private void initSmallVideo() {
        // Video cache folder; which path is actually handed to JianXiCamera depends on the device
        // branch below.
        File videPath = new File(ConstantsConfig.XUNDIAN_VIDEO_FOLDER);

        //中兴手机上目录不存在时改用 /sdcard-ext/ 下的路径
        if (DeviceUtils.isZte()) {
            if (videPath.exists()) {
                JianXiCamera.setVideoCachePath(ConstantsConfig.XUNDIAN_VIDEO_FOLDER);
            } else {
                // The replace only changes a literal "/sdcard/" substring, and getPath() has no
                // trailing separator, so the fixed suffix is joined straight onto the end of the
                // rewritten path.
                JianXiCamera.setVideoCachePath(videPath.getPath().replace("/sdcard/", "/sdcard-ext/")
                        + "haowawang/xundian/video/");
            }
        } else {
            //普通方式直接传入
            JianXiCamera.setVideoCachePath(ConstantsConfig.XUNDIAN_VIDEO_FOLDER);
        }
        // Runs after setVideoCachePath on every branch above, so the cache path is already set
        // when the recorder initialises.
        JianXiCamera.initialize(false, null);
    }

    /**
     * Sets the library's global Const values first and calls Dhroid.init last, so the values are
     * in place when init runs.
     */
    void initDhroid() {
        Const.netadapter_page_no="p";// 网络适配器，请求下一页的page参数名
        Const.netadapter_step="step";// 网络适配器，请求的步长
        Const.response_data="data";// 网络适配器，请求的数据列表的data参数名
        // Default page size of 7 used by the network adapter when no step is given.
        Const.netadapter_step_default=7;//网络适配器默认步长
        Const.netadapter_json_timeline="pubdate"; //时间轴排序标识参数值
        // Database version 20; changing it changes the schema version the library opens the
        // database with.
        Const.DATABASE_VERSION=20;   //数据库版本
        Const.net_pool_size = 30; //线程池大小
        Const.net_error_try=true; //网络错误自动尝试打开网络
        Dhroid.init(this);
    }

    public UserInfo getUserInfo() {
        // Reads back the object saved by setUserInfo under ConstantsConfig.USER_INFO, with ""
        // passed as the default argument.
        return (UserInfo) PreferenceUtils.readObject(this, ConstantsConfig.USER_INFO, "");
    }

    /**
     * user must not be null: after saving it, getMerchantName() is called on it to store the shop
     * name separately.
     */
    public void setUserInfo(UserInfo user) {
        PreferenceUtils.saveObject(this, user, ConstantsConfig.USER_INFO);
        // 店名：排队小票、结算页读 "emrchantName"
        PreferenceUtils.setPrefString(this, "emrchantName", user.getMerchantName());
    }

    /**
     * 拼接本地聊天记录的 merchantUserId
     *
     * @return
     */
    public String getMerchantUserId() {
        // Reads the stored user rather than a cached field, so it always reflects the latest
        // setUserInfo call.
        UserInfo userInfo = (UserInfo) PreferenceUtils.readObject(this, ConstantsConfig.USER_INFO, "");
        String merchantUserId = "";
        if (userInfo != null) {
            String userId = userInfo.getId();
            String merchantId = userInfo.getMaster_id();
            // Master id and user id are joined with no separator, e.g. master_id "12" and id "345"
            // give "12345"; a null field is concatenated as the text "null".
            merchantUserId = merchantId + userId;
        }
        // Returns "" when no user info is stored.
        return merchantUserId;
    }

    public SearchSQLiteOpenHelper getmSearchHelper() {
        return mSearchHelper;
    }

    public void setmSearchHelper(SearchSQLiteOpenHelper mSearchHelper) {
        this.mSearchHelper = mSearchHelper;
    }

    private void initIM() {
        // The IM SDK can run code in more than one process; only the main process registers the
        // push listener.
        if (!MsfSdkUtils.isMainProcess(this)) {
            return;
        }

        TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
            @Override
            public void handleNotification(TIMOfflinePushNotification notification) {
                // Only notifications whose group option is ReceiveAndNotify are shown; any other
                // option is dropped silently.
                if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify){
                    String content = notification.getContent();
                    String title = notification.getTitle();
                    // On WPOS devices a custom notification is built and posted through
                    // WeiposImpl; elsewhere the SDK's own doNotify posts it with the app logo.
                    if (BooleanConfig.IS_WPOS(getApplicationContext())){
                        requestWopsNotify(content,title);
                    }else {
                        notification.doNotify(getApplicationContext(), R.drawable.haowawang_logo1);
                    }
                }
            }
        });

    }

    /**
     * Builds a notification whose body is the notify_custom layout with title and text filled in,
     * and which opens AppStart when tapped.
     */
    private void requestWopsNotify(String ticker, String title) {
        Notification notification = null;

        NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(getApplicationContext());
        RemoteViews contentView=new RemoteViews(getApplicationContext().getPackageName(), R.layout.notify_custom);
        contentView.setTextViewText(R.id.notify_title, title);
        contentView.setTextViewText(R.id.notify_content, ticker);
        // DEFAULT_ALL turns on default sound, vibration and lights; the ticker text reads
        // "title:content", and autoCancel removes the notification once it is tapped.
        mBuilder.setSmallIcon(R.drawable.haowawang_logo1)   // 通知条的图标
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(title + ":" + ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContent(contentView);

        Intent intent = new Intent(getApplicationContext(), AppStart.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same
        // request code and intent before this one is created.
        PendingIntent pi = PendingIntent.getActivities(getApplicationContext(), 0, new Intent[]{intent},
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pi);
        notification = mBuilder.build();
        // Posted with the fixed id 10001 through the WeiposImpl instance.
        WeiposImpl.as().notify(10001, notification);
    }

    /**
     * Initialises TIMManager with the app id, crash reporting and DEBUG logging to
     * "/haowawanglog/" under external storage, then builds the user config, passes it through each
     * event helper and installs the result.
     */
    private void initIMSDK() {
        // 腾讯IM SDKAppID
        TIMSdkConfig config = new TIMSdkConfig(Constants.IM_APP_ID)
                .enableCrashReport(true)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/haowawanglog/");
        // TIMManager must be initialised here before setUserConfig at the end of this method.
        TIMManager.getInstance().init(getApplicationContext(), config);
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Log.i(tag, "onForceOffline");
                        // Uses the static getContext() because this code runs inside an anonymous
                        // listener.
                        LoginOutEvent.getInstance().loginOutEvent(OrderApplication.getContext());
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the Application context, not from an Activity; the "onForceOffline"
                        // extra lets the login screen tell this case apart.
                        Intent intent = new Intent(OrderApplication.getContext(), NewLoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("onForceOffline", "ForceOffline");
                        startActivity(intent);
                    }

                    @Override
                    public void onUserSigExpired() {
                        Log.i(tag, "onUserSigExpired");
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(tag, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(tag, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(tag, "onWifiNeedAuth");
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i(tag, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        // Only logs the size; the conversations are passed on through the refresh
                        // event helper wired below.
                        Log.i(tag, "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });
        // RefreshEvent's return value is not kept, so whatever it does to the config must happen
        // on userConfig itself.
        RefreshEvent.getInstance().init(userConfig);
        // The next three helpers each return the config to use next, so the result is reassigned
        // and passed along the chain in this order.
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        // Installs the config only after every helper has seen it, so their listeners are in place
        // when the manager uses it.
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    public static OrderApplication getContext() {
        return mContext;
    }
}
