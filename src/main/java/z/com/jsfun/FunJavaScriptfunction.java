package z.com.jsfun;

/**
 * 网页调用的手机功能对象（以 "phone" 加入 WebView），目前不提供方法
 */
public class FunJavaScriptfunction {
}
