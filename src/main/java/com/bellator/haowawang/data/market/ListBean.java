/*
 * Holds five nested bean references side by side, each with a plain getter and setter and no logic
 * linking them.
 */
package com.bellator.haowawang.data.market;

import com.bellator.haowawang.data.BaseInfo;

public class ListBean extends BaseInfo {

    /**
     * Declared explicitly, so a public no-argument constructor exists; all five references start
     * null.
     */
    public ListBean() {
    }


    /**
     * Each reference stays null until its setter runs, so code that calls a getter must handle
     * null when that part was never supplied.
     */
    private CStaffRewardLogBean CStaffRewardLog;
    private CWeixinUserBean CWeixinUser;
    private CMemberBean CMember;
    private COrderBean COrder;
    private CCustomerRecommendBean CCustomerRecommend;

    public CStaffRewardLogBean getCStaffRewardLog() {
        return CStaffRewardLog;
    }

    public void setCStaffRewardLog(CStaffRewardLogBean CStaffRewardLog) {
        this.CStaffRewardLog = CStaffRewardLog;
    }

    public CWeixinUserBean getCWeixinUser() {
        return CWeixinUser;
    }

    public void setCWeixinUser(CWeixinUserBean CWeixinUser) {
        this.CWeixinUser = CWeixinUser;
    }

    public CMemberBean getCMember() {
        return CMember;
    }

    public void setCMember(CMemberBean CMember) {
        this.CMember = CMember;
    }

    public COrderBean getCOrder() {
        return COrder;
    }

    public void setCOrder(COrderBean COrder) {
        this.COrder = COrder;
    }

    public CCustomerRecommendBean getCCustomerRecommend() {
        return CCustomerRecommend;
    }

    public void setCCustomerRecommend(CCustomerRecommendBean CCustomerRecommend) {
        this.CCustomerRecommend = CCustomerRecommend;
    }
}
