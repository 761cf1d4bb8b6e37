package net.duohuo.dhroid.net.cache;

/**
 * 请求的缓存策略。
 */
public enum CachePolicy {
    /** 不使用缓存 */
    POLICY_NOCACHE
}
