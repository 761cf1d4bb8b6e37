package net.duohuo.dhroid.net.cache;

/**
 * 请求缓存的管理者，容器中的单例，事件设定了缓存策略时取得。应用没有调用它的成员。
 */
public class CacheManager {
}
