// Stand-in for the WeiPOS terminal SDK's RequestInvoke: one request to a terminal business
// service (the app fills the fields).
package cn.weipass.service.bizInvoke;

public class RequestInvoke {

    public String pkgName;
    public String sdCode;
    public String bpId;
    public int launchType;
    public String params;
    public String seqNo;
}
