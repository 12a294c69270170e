package z.com.systemutils.Thread;

/**
 * 请求完成回调：在主线程收到结果；"2" 为请求失败（无网络），"3" 为无数据，其余为返回内容
 */
public interface CompleteFuncData {
	void success(String result);
}
