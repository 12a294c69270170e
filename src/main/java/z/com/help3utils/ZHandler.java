/*
 * A Handler on the main looper that calls the listener's one method for every message, whatever
 * the message holds; a null listener turns messages into no-ops.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 看图页面的主线程回调：收到消息即表示删除图片成功
 */
public class ZHandler extends Handler {

	private LookMulPicsdeleteListener listener;

	public ZHandler(LookMulPicsdeleteListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (listener != null) {
			listener.lookdeleteMulpicsuccess();
		}
	}
}
