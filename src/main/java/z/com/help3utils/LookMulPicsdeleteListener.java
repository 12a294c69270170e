/*
 * Single-method callback that ZHandler calls whenever it gets a message.
 */
package z.com.help3utils;

/**
 * 看图页面删除图片成功的回调
 */
public interface LookMulPicsdeleteListener {
	void lookdeleteMulpicsuccess();
}
