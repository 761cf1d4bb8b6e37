// Stand-in for the Umeng analytics SDK's MobclickAgent: page/session tracking. Analytics only
// exists to report to the vendor's servers, which this project may not reach, so the stand-in
// records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
