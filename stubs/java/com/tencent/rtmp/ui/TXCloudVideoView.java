// Stand-in for the live-streaming SDK's TXCloudVideoView: a plain View where video would be
// rendered. No frames are ever decoded here, so it shows its black background only.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class TXCloudVideoView extends View {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Nothing is ever rendered into this view, so there is no renderer to release. */
    public void onDestroy() {
    }
}
