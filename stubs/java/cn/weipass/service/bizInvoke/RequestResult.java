// Stand-in for the WeiPOS terminal SDK's RequestResult: how the terminal took a request
// (result 0 taken, 1 bad parameters, 2 service not subscribed), with the request's sequence
// number and the token of a taken request.
package cn.weipass.service.bizInvoke;

public class RequestResult {

    public int result;
    public String seqNo;
    public String token;

    public RequestResult(int result, String seqNo, String token) {
        this.result = result;
        this.seqNo = seqNo;
        this.token = token;
    }
}
