package z.com.systemutils.Thread;

/**
 * 文件上传完成回调：在主线程收到服务器返回内容（"2" 失败，"3" 无内容）
 */
public interface UploadImageListener {
	void uploadImageSuccess(String result);
}
