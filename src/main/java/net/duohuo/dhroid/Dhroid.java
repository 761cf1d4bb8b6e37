/*
 * Sets up the app-wide framework once, given the Application. It registers the application with
 * Ioc and binds DialogImpl as the IDialog implementation with prototype scope. It then configures
 * the Universal Image Loader singleton, sizing its caches to the screen. Last, it fetches DhDB
 * from the shared IoC container and opens it with a fixed name and Const.DATABASE_VERSION. Image
 * loading through ImageLoader needs this init call first, and the IDialog lookups in BaseActivity
 * depend on the binding made here.
 */
package net.duohuo.dhroid;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.DialogImpl;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.Instance;
import net.duohuo.dhroid.ioc.Ioc;
import net.duohuo.dhroid.ioc.IocContainer;

public class Dhroid {

    public static void init(Application app) {
        Ioc.initApplication(app);
        Ioc.bind(DialogImpl.class).to(IDialog.class).scope(Instance.InstanceScope.SCOPE_PROTOTYPE);

        // The default display's width and height in pixels are used below as the largest size an
        // image is kept at, both in memory and on disk.
        WindowManager wManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽高
        int width = wManager.getDefaultDisplay().getWidth();
        int height = wManager.getDefaultDisplay().getHeight();
        File cacheDir = StorageUtils.getCacheDirectory(app);//获取到缓存的目录地址
        // Builder settings are chained in one expression and take effect only once build() is
        // passed to ImageLoader.init below.
        ImageLoaderConfiguration.Builder imageconfig = new ImageLoaderConfiguration.Builder(app)
                .memoryCacheExtraOptions(width, height) // 图片缓存的宽高，意味着缓存图片的大小不能超过这个宽高，这里为当前屏幕宽高
                .diskCacheExtraOptions(width, height, null) // 储存到本地的图片的宽高
                .threadPoolSize(3) // 线程池内线程的数量
                .threadPriority(3) // 当前线程的优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO) // 所有的task都会按照FIFO的规则进入Work Queue执行
                .denyCacheImageMultipleSizesInMemory() // 内存中不缓存同一图片的多个尺寸
                .memoryCache(new LruMemoryCache(2097152)) // 设置内存缓存方式为,lru置换最少使用方式
                .memoryCacheSize(2097152) // 设置内存缓存，最大2M
                .memoryCacheSizePercentage(13) // App和系统可用的memory的百分比
                .diskCache(createDiskCache(cacheDir)) // 限制本地储存大小，最大500M
                .diskCacheSize(524288000) // 限制本地储存，最大500M
                .diskCacheFileCount(1000) // 同时本地能存在的图片数量
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 缓存文件的储存命名方式
                .imageDownloader(new BaseImageDownloader(app)) // 图片下载器
                .imageDecoder(new BaseImageDecoder(true)) // 图片解码器
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs();

        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // image request in the app.
        ImageLoader.getInstance().init(imageconfig.build());
        // DhDB comes from the shared container rather than being constructed here, so other code
        // that asks the container for DhDB gets the database opened by this call.
        DhDB db = IocContainer.getShare().get(DhDB.class);
        db.init("haowawang", Const.DATABASE_VERSION);
    }

    /**
     * Tries an LRU disk cache in cacheDir capped at 524288000 bytes with hash-code file names. If
     * its constructor throws IOException, it falls back to an UnlimitedDiskCache in the same
     * directory with no size cap.
     */
    private static DiskCache createDiskCache(File cacheDir) {
        try {
            return new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 524288000);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

}
