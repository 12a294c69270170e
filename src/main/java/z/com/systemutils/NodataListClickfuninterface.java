/*
 * Callback that NodataListClickfun calls when its panel is tapped.
 */
package z.com.systemutils;

/**
 * 无数据提示区域的点击
 */
public interface NodataListClickfuninterface {
	void returnclick();
}
