package com.android.dravevel.sharejar.common;

/**
 * Callback contract for share results; only a success flag comes back, with no error detail.
 */
public interface BackInterface {
	/**
	 * 任务完成后返回调函数
	 * @param isSuccess true--成功，false--失败
	 */
	public void returnData(boolean isSuccess);
}
