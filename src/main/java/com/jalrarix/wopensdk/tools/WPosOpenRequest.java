/*
 * Wraps calls to an open gateway: it fetches and caches an access token using the app id and
 * secret, then sends signed service requests or multipart file uploads that carry that token. The
 * cached accessToken field is shared by all three methods. requestOpenApi and postResourceServ
 * clear it when the gateway answers STATUS_ACCESS_EXPIRED, so the next pass through their loop
 * fetches a fresh token through getAccessToken. Both wrap the JSON reply's status, info and data
 * in a ReturnData and make at most three attempts, repeating only for the expired-token status.
 */
package com.jalrarix.wopensdk.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalrarix.wopensdk.exception.WOpenRequestFailException;
import com.jalrarix.wopensdk.model.AccessToken;
import com.jalrarix.wopensdk.model.ReturnData;
import com.jalrarix.wopensdk.util.DevSignatureUtil;
import com.jalrarix.wopensdk.util.WPosConstant;
import com.jalrarix.wopensdk.util.WPosHttpUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 基于注册提供的appId（appKey）和secret作为参数，构建一个client实例
 * 参数：
 * @param appId 应用ID
 * @param secret 应用密钥
 * @param token 加密字符串
 */
public class WPosOpenRequest {
    private String appId;
    private String secret;
    /**
     * Signing key handed to DevSignatureUtil; it is separate from the gateway access token below.
     */
    private String token; // 加密字符串
    /**
     * Cached token; null until the first fetch and again after the gateway reports it expired.
     */
    private AccessToken accessToken;


    public static final int REQUEST_FAILED = -1;
    /**
     * Success value of the JSON status field, checked when fetching a token.
     */
    public static final int REQUEST_OK = 0;

    public WPosOpenRequest(String appId, String secret, String token) {
        this.appId = appId;
        this.secret = secret;
        this.token = token;
        try {
            // Fetching eagerly means bad credentials or an unreachable gateway fail the
            // constructor, with the checked exception rethrown unchecked.
            getAccessToken();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取AccessToken
     * @throws Exception
     */
    public AccessToken getAccessToken() throws Exception {
        //检验accessToken是否过期，没过期直接返回缓存在本地的accessToken
        if (accessToken != null && !accessToken.isExpired()) {
            // Fast path: no network call while the cached token is still valid.
            return accessToken;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("appid", appId);
        paramMap.put("secret", secret);
        // 发送http请求
        WPosHttpUtil wPosHttpUtil = new WPosHttpUtil(WPosConstant.getUrlGetAccessToken());
        wPosHttpUtil.setParameters(paramMap);
        String ret = wPosHttpUtil.getResponse();

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode rootNode = objectMapper.readTree(ret);
        int status = rootNode.get("status").asInt();
        if(status != REQUEST_OK){ // response 状态 status !=0 报错
            // A non-zero status becomes an exception carrying the gateway's info text, so no token
            // is cached.
            throw new WOpenRequestFailException(rootNode.get("info").asText());
        }

        JsonNode data = rootNode.get("data");
        String token = data.get("access_token").asText();
        long expire = data.get("expire_time").asLong();
        // Replaces any previous token, so later calls reuse this one until it expires.
        accessToken = new AccessToken(token, expire);
        return accessToken;
    }

    /**
     * client实例对象 提供标准API调用接口
     * 服务码 service code 业务码，每个业务码都代表不同的业务类型，含义和具体信息可访问 集成文档/接口介绍 获取相关说明
     * 参数 param 商户提交的参数
     * @param service
     * @param param
     * @return ReturnData 商户请求结果
     */
    public ReturnData requestOpenApi(String service, Map<String, Object> param) {
        // The caller's map, if given, is filled in place with access_token, service and whatever
        // the signer adds.
        if (param == null) {
            param = new HashMap<String, Object>();
        }

        // Attempt budget: one call plus up to two retries. If the reply is 101 three times, three
        // requests are sent and the third ReturnData, with status 101, is returned.
        int times = 3;

        ObjectMapper objectMapper = new ObjectMapper();
        ReturnData returnData;
        int status;
        try {
            do {
                // Re-read on each pass so a token cleared in the previous pass is fetched again
                // here.
                AccessToken token = this.getAccessToken();
                param.put("access_token", token.getAccessToken());
                param.put("service", service);
                // Runs after access_token and service are in the map, so those entries are present
                // when it runs.
                DevSignatureUtil.getSignatureParams(param, this.token);
                // A new connection for each attempt, since one WPosHttpUtil serves one request.
                WPosHttpUtil wPosHttpUtil = new WPosHttpUtil(WPosConstant.getUrlEntry());
                wPosHttpUtil.setParameters(param);
                String ret = wPosHttpUtil.getResponse();
                JsonNode rootNode = objectMapper.readTree(ret);
                status = rootNode.get("status").asInt();
                // A missing data or info field yields an empty string; data is re-serialised as
                // JSON text, so {"id":1} arrives as the string {"id":1}.
                String data = "";
                if(rootNode.has("data")){
                    data  = objectMapper.writer().writeValueAsString(rootNode.get("data"));
                }

                String info = "";
                if(rootNode.has("info")){
                    info  = rootNode.get("info").asText();
                }

                returnData = new ReturnData(status, info, data);
                times--;
                // Clearing the cache forces getAccessToken to request a new token on the next
                // pass.
                if (status == WPosConstant.STATUS_ACCESS_EXPIRED) {
                    // access_token过期，重置accessToken;
                    accessToken = null;
                }
            } while (status == WPosConstant.STATUS_ACCESS_EXPIRED && times > 0);
        } catch(Exception e) {
            // Any failure ends the loop and is returned as a ReturnData instead of being thrown.
            e.printStackTrace();
            returnData =  new ReturnData(e);
        }

        return returnData;
    }


    /**
     * 上传资源文件到资源系统 fileServ code 业务码，每个业务码都代表不同的业务类型，含义和具体信息可访问 集成文档/接口介绍 获取相关说明
     * @return ReturnData 商户上传结果
     */
    public ReturnData postResourceServ(byte[] byteArr) {
        // Declared outside the loop so both finally blocks can close it.
        CloseableHttpClient httpClient = null;
        int times = 3;
        ReturnData returnData = null;
        int status = 0;
        try{
            do {
                try{
                    // Only the token is sent as a text part, under the key accessToken, not
                    // access_token as in requestOpenApi.
                    Map<String, Object> param = new HashMap<String, Object>();
                        httpClient = HttpClients.createDefault();
                        final HttpPost httpPost = new HttpPost(net.duohuo.dhroid.net.DhNet.redirect(WPosConstant.getRESOURCEUPLOAD()));
                        MultipartEntityBuilder builder =MultipartEntityBuilder.create();
                        //获取access_token，添加请求参数
                        AccessToken token = this.getAccessToken();
                        param.put("accessToken", token.getAccessToken());
                        for (String key : param.keySet()) {
                            // Each parameter becomes a UTF-8 text part of the multipart body.
                            builder.addPart(key, new StringBody(param.get(key).toString(), Charset.forName("utf-8")));
                        }
                        //添加文件及其参数字节
                        if(byteArr != null){
                            // The bytes go in a part named fileData, which also serves as its file
                            // name.
                            ByteArrayBody byteArrayBody = new ByteArrayBody(byteArr,"fileData");
                            builder.addPart("fileData",byteArrayBody);
                            // The entity is attached only when bytes are given.
                            httpPost.setEntity(builder.build());
                        }
                        // 执行请求
                        HttpResponse response = httpClient.execute(httpPost);
                         //得到响应的实体
                        HttpEntity entity = response.getEntity();
                        // The body is read as UTF-8 whatever the HTTP status; no status check is
                        // made here.
                        String ret = EntityUtils.toString(entity, "utf-8");
                        ObjectMapper objectMapper = new ObjectMapper();
                        JsonNode rootNode = objectMapper.readTree(ret);
                        status = rootNode.get("status").asInt();
                        String data = "";
                        if(rootNode.has("data")){
                            data  = objectMapper.writer().writeValueAsString(rootNode.get("data"));
                        }

                        String info = "";
                        if(rootNode.has("info")){
                            info  = rootNode.get("info").asText();
                        }

                        returnData = new ReturnData(status, info, data);

                        // Same retry rule as requestOpenApi: repeat only on the expired-token
                        // status while attempts remain.
                        times--;
                        if (status == WPosConstant.STATUS_ACCESS_EXPIRED) {
                            // access_token过期，重置accesstoken;
                            accessToken = null;
                        }
                } catch(Exception e){
                    e.printStackTrace();
                    returnData = new ReturnData(e);
                    // A failure stops further attempts and returns the error wrapped in
                    // ReturnData.
                    break;
                } finally {
                    // Closes the client after each attempt; setting it to null keeps the outer
                    // finally from closing it again.
                    try{
                        if (httpClient != null) {
                            httpClient.close();
                            httpClient = null;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } while (status == WPosConstant.STATUS_ACCESS_EXPIRED && times > 0);
        } finally {
            // Outer cleanup for a client still open when leaving the loop.
            try{
                if (httpClient != null) {
                    httpClient.close();
                    httpClient = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return returnData;
    }
}
