/*
 * Callbacks for a dhroid NetTask event, in a plain form and in two forms that also carry a success
 * flag.
 */
package com.bellator.haowawang.listener;

import net.duohuo.dhroid.net.NetTask;

public interface EventListener {
    public void onEventOccured(NetTask task);

    public void onEventOccured(NetTask task, boolean isSuc);
    
    public void onEventOccuredGet(NetTask task, boolean isSuc);
}
