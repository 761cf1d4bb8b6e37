// Stand-in for the IM cloud SDK's TIMOfflinePushSettings: whether the logged-in user gets pushes
// while offline, and the sounds they use.
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled = true;
    private Uri c2cSound;
    private Uri groupSound;

    public TIMOfflinePushSettings() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setC2cMsgRemindSound(Uri uri) {
        c2cSound = uri;
    }

    public void setGroupMsgRemindSound(Uri uri) {
        groupSound = uri;
    }

    Uri getC2cMsgRemindSound() {
        return c2cSound;
    }

    Uri getGroupMsgRemindSound() {
        return groupSound;
    }

    TIMOfflinePushSettings copy() {
        TIMOfflinePushSettings s = new TIMOfflinePushSettings();
        s.enabled = enabled;
        s.c2cSound = c2cSound;
        s.groupSound = groupSound;
        return s;
    }
}
