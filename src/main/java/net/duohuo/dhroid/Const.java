package net.duohuo.dhroid;

/**
 * 框架的全局配置，应用在 Dhroid.init 之前赋值。
 */
public class Const {

    /** 数据库版本，DhDB 打开数据库时使用 */
    public static int DATABASE_VERSION = 1;

    /** BaseActivity.setContentView 之后是否自动注入 */
    public static boolean auto_inject = true;

    /** 网络错误时尝试打开网络 */
    public static boolean net_error_try = false;

    /** 网络请求线程池大小 */
    public static int net_pool_size = 10;

    /** 网络适配器，时间轴排序标识参数值 */
    public static String netadapter_json_timeline = "pubdate";

    /** 网络适配器，请求下一页的page参数名 */
    public static String netadapter_page_no = "page";

    /** 网络适配器，请求的步长参数名 */
    public static String netadapter_step = "step";

    /** 网络适配器默认步长 */
    public static int netadapter_step_default = 10;

    /** 返回结果中数据的字段名 */
    public static String response_data = "data";

    /** 返回结果中提示信息的字段名 */
    public static String response_msg = "msg";
}
