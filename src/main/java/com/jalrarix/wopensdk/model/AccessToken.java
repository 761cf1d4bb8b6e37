/*
 * Holds a token and the moment, in milliseconds, at which it expires; isExpired compares that
 * moment with the current time.
 */
package com.jalrarix.wopensdk.model;

/**
 * 开放平台的access_token及其过期时间
 */
public class AccessToken {

    private final String accessToken;
    /** 过期的时刻（毫秒） */
    private final long expireAtMillis;

    /**
     * @param accessToken 令牌
     * @param expireTime  平台返回的expire_time：大于10^12按毫秒时刻，大于10^9按秒时刻，否则按从现在起的有效秒数
     */
    public AccessToken(String accessToken, long expireTime) {
        this.accessToken = accessToken;
        if (expireTime > 1000000000000L) {
            expireAtMillis = expireTime;
        } else if (expireTime > 1000000000L) {
            expireAtMillis = expireTime * 1000L;
        } else {
            // Example: expireTime 7200 gives now plus 7,200,000 ms, so the token lasts two hours.
            expireAtMillis = System.currentTimeMillis() + expireTime * 1000L;
        }
    }

    public boolean isExpired() {
        // Expired when the time reaches the stored moment, not only after it.
        return System.currentTimeMillis() >= expireAtMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
