/*
 * Keeps one process-wide, ordered list of open activities, with the most recently added one at the
 * end as the top. List reads and writes are synchronized; the bulk finish methods work on a
 * snapshot copy, because finishActivity removes entries while they iterate. exitToast keeps the
 * time of the last back press between calls to detect a second press.
 */
package net.duohuo.dhroid.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.bellator.haowawang.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：记录已打开的 Activity（BaseActivity 在 onCreate 加入、在 finish 移出），最后加入的在栈顶。
 */
public class ActivityTack {

    /**
     * Created eagerly when the class loads; getInstanse always returns this one object.
     */
    private static ActivityTack tack = new ActivityTack();

    /** 两次返回键之间允许的间隔（毫秒） */
    private static final long EXIT_INTERVAL = 2000;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private long lastBackTime = 0;

    private ActivityTack() {
    }

    public static ActivityTack getInstanse() {
        return tack;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first means adding an activity again moves it to the top, with no duplicate
        // entry.
        activityList.remove(activity);
        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 栈顶的 Activity，栈为空时返回 null
     */
    public synchronized Activity currentActivity() {
        if (activityList.isEmpty()) {
            return null;
        }
        return activityList.get(activityList.size() - 1);
    }

    /**
     * 栈中该类最近打开的一个，没有时返回 null
     */
    public synchronized Activity getActivityByClass(Class<?> cls) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            // Exact class match: subclasses of cls are not returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束栈中该类的 Activity
     */
    public void finishSingleActivityByClass(Class<?> cls) {
        // Iterates a copy because finishActivity removes entries from the live list.
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 回到主页：结束栈中主页以外的所有 Activity
     */
    public void toHomePageActivity() {
        for (Activity activity : snapshot()) {
            // instanceof also keeps subclasses of HomePageActivity.
            if (!(activity instanceof HomePageActivity)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有 Activity
     */
    public void clear() {
        List<Activity> all = snapshot();
        // Finishes from the top of the stack down.
        for (int i = all.size() - 1; i >= 0; i--) {
            finishActivity(all.get(i));
        }
    }

    /**
     * 按两次返回键退出：第一次提示，两秒内再按一次结束所有 Activity
     */
    public void exitToast(Context context) {
        long now = System.currentTimeMillis();
        // Example: a press at t shows the toast; a second press at t+1500 ms exits, while one at
        // t+2500 ms shows the toast again and restarts the window.
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Reset so that the next press after exiting starts with a toast again.
            lastBackTime = 0;
            clear();
        }
    }

    private void finishActivity(Activity activity) {
        // BaseActivity 在 finish 中自行出栈，其它 Activity 在这里出栈
        removeActivity(activity);
        // Skips finish for activities that are already finishing, so finish is not called on them
        // twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<Activity>(activityList);
    }
}
