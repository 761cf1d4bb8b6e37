// Stand-in for the Baidu location SDK's BDAbstractLocationListener: what a LocationClient calls
// with each location it reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
