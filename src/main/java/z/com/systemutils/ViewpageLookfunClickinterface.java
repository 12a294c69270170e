package z.com.systemutils;

/**
 * 轮播图片的点击
 */
public interface ViewpageLookfunClickinterface {

	/**
	 * @param position 点击的图片序号
	 */
	void returnclick(int position);
}
