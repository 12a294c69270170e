package com.dravevel.android.tulufan.common;

/**
 * 常量：后台地址、访问码和资源、资讯的类型编码
 */
public class Constant {

	/**
	 * 后台根地址，以"/"结尾；由系统属性 tulufan.requesturl 指定，缺省为本机
	 */
	public static final String REQUESTURL = System.getProperty("tulufan.requesturl", "http://localhost:8080/");

	/**
	 * 请求参数 seccode 的访问码
	 */
	public static final String SECCODE = "tulufan2016";

	/**
	 * 图片上传地址（multipart，文件字段 Filedata）
	 */
	public static final String UPLOADIMAGE = REQUESTURL + "app/upload.do";

	/** 资源类型：景点 */
	public static final String SCENERY = "scenery";
	/** 资源类型：美食 */
	public static final String DINING = "dining";
	/** 资源类型：酒店 */
	public static final String HOTEL = "hotel";
	/** 资源类型：购物 */
	public static final String SHOPPING = "shopping";
	/** 资源类型：娱乐 */
	public static final String RECREATION = "recreation";

	/** 资讯频道：全部 */
	public static final String NEWSCHANNEL = "tlfnews";
	/** 资讯频道：旅游资讯 */
	public static final String NEWSCHANNELINFO = "tlfnewsinfo";
	/** 资讯频道：旅游活动 */
	public static final String NEWSCHANNELACTIVE = "tlfnewsactive";
}
