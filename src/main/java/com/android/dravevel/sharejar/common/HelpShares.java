package com.android.dravevel.sharejar.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-step sharing: doInitShareData caches the content and starts the image download, then doShare
 * sends whatever is cached at that moment.
 */
public class HelpShares {
	private static Map<String, String> mPropertiesmap = null;
	
	/**
	 * 
	 * @param nowact 需要分享的界面 activity
	 * @param type 分享类型
	 * @param initproperties 分享配置对应的map
	 * @param title 分享的标题
	 * @param content 分享的内容
	 * @param url 分享点击后跳转的地址
	 * @param imageUrl 分享的图片地址 网络地址
	 * @param bitm 分享图片的bitmap
	 * @param backi 监听分享完成状态
	 */
	public static void onlyTextImage(Activity nowact,int type,Map<String, String> initproperties,String title,String content,String url,String imageUrl,Bitmap bitm,BackInterface backi){
		// Stored first because getValbyKey reads this static map rather than a parameter.
		mPropertiesmap = initproperties;
		switch (type) {
		case 1://微博
			// Only the first comma-separated field of the configured value is used as the app id.
			String[] sinaParams= getValbyKey("sina_share").split(",");
			if(sinaParams!=null&&sinaParams.length>=1&&sinaParams[0].length()>0){
				AboutShare.share2Sina(nowact,sinaParams[0], getValbyKey("redirecturl"), getValbyKey("sina4scope"), content, url, bitm,backi);
			}else{Toast.makeText(nowact, "请检查您的APPID",Toast.LENGTH_SHORT).show();}
			break;
		case 2://QQ好友
			String[] qqFriendParams= getValbyKey("qq_share").split(",");
			if(qqFriendParams!=null&&qqFriendParams.length>=1&&qqFriendParams[0].length()>0){
				AboutShare.share2QQAndFriends(nowact, qqFriendParams[0], title, content, url, imageUrl,backi);
			}else{Toast.makeText(nowact, "请检查您的APPID",Toast.LENGTH_SHORT).show();}
			
			break;
		case 3://QQ空间
			String[] qzoneParams= getValbyKey("qq_share").split(",");
			if(qzoneParams!=null&&qzoneParams.length>=1&&qzoneParams[0].length()>0){
				AboutShare.share2QZone(nowact, qzoneParams[0], title, content, url, imageUrl,backi);
			}else{Toast.makeText(nowact, "请检查您的APPID",Toast.LENGTH_SHORT).show();}
			
			break;
		case 4://微信
			String[] wechatParams= getValbyKey("wechat_share").split(",");
			if(wechatParams!=null&&wechatParams.length>=1&&wechatParams[0].length()>0){
				AboutShare.share2Wechat(nowact, wechatParams[0], title, content, url, bitm, false);
			}else{Toast.makeText(nowact, "请检查您的APPID",Toast.LENGTH_SHORT).show();}
			break;
		case 5://微信
			String[] momentsParams= getValbyKey("wechat_share").split(",");
			if(momentsParams!=null&&momentsParams.length>=1&&momentsParams[0].length()>0){
				AboutShare.share2Wechat(nowact, momentsParams[0], title, content, url, bitm, true);
			}else{Toast.makeText(nowact, "请检查您的APPID",Toast.LENGTH_SHORT).show();}
			break;

		default:
			break;
		}
	}
	/**
	 * A null map, a missing key or a null value all yield "", since any exception is swallowed.
	 */
	public static String getValbyKey(String key){
		String str="";
		try{
			if(mPropertiesmap!=null){
				str = mPropertiesmap.get(key.trim()).trim();
			}
			
		}catch(Exception e){
			
		}
		
		return str;
	}
	
	/**
	 * 将网络地址的图变成bitmap对象
	 * @param url 网络上一张图片的地址
	 * @return 返回一个bitmap对象 失败返回null
	 */
	private static Bitmap returnBitMap(String url) {
        // Runs off the main thread. On a bad URL or an I/O error it returns null and adds no
        // "bitmap" entry.
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // The image reaches doShare only through this entry, so a share started before the
            // download finishes passes a null bitmap.
            Sharemap.put("bitmap", bitmap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	
	
	
	public static Map<String, Object> Sharemap = null;
	/**
	 * 保存分享数据，并在后台线程中下载分享图片
	 */
	public static void doInitShareData(Map<String, String> initproperties,String title,String content,String url,final String imageUrl){
		// A new map replaces all earlier share data, including any bitmap downloaded before.
		Sharemap = new HashMap<String, Object>();
		Sharemap.put("setting", initproperties);
		Sharemap.put("title", title);
		Sharemap.put("content", content);
		Sharemap.put("url", url);
		Sharemap.put("imageUrl", imageUrl);
		// Android does not allow network access on the main thread, so the download runs here and
		// its return value is dropped.
		new Thread(){
			
			@Override
			public void run() {
				HelpShares.returnBitMap(imageUrl);
			}
			
		}.start();
	}
	/**
	 * 
	 * @param nowact 需要分享的界面
	 * @param type 分享类型
	 */
	public static void doShare(Activity nowact,int type,BackInterface fun){
		// doInitShareData must run first, because Sharemap is null until then. A missing entry
		// or a null value is passed on as null.
		DoShare.onlyTextImage(nowact, type, (Map<String, String>) Sharemap.get("setting"),
		(String)Sharemap.get("title"),
		(String)Sharemap.get("content"),
		(String)Sharemap.get("url"),
		(String)Sharemap.get("imageUrl") ,
		(Bitmap)Sharemap.get("bitmap"), fun);
	}
}
