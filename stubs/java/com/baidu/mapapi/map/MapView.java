// Stand-in for the Baidu map SDK's MapView: a plain view where the map would be drawn. Map tiles
// come from the vendor's online service, which the stand-in cannot reach, so it shows its plain
// background; the lifecycle calls only track whether the view is live.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private boolean mResumed;
    private boolean mDestroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void onResume() {
        if (!mDestroyed) {
            mResumed = true;
        }
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mDestroyed = true;
    }
}
