package com.android.dravevel.sharejar.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.Map;

/**
 * Static share dispatcher. Config lookups read the map stored by the most recent onlyTextImage
 * call.
 */
public class DoShare {
	private static Map<String, String> mPropertiesmap = null;
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Any non-null drawable must be a BitmapDrawable, or the cast throws ClassCastException.
		return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	}
	
	public static void onlyTextImage(Activity nowact,int type,Map<String, String> initproperties,String title,String content,String url,String imageUrl,Bitmap bitm,BackInterface backi){
		// Must be stored before the getValbyKey calls below, because they read this static field.
		mPropertiesmap = initproperties;
		switch (type) {
		case 1://微博
			// Only the first comma-separated field of the configured value is used as the app id.
			String[] params6= getValbyKey("sina_share").split(",");
			if(params6!=null&&params6.length>=1&&params6[0].length()>0){
				AboutShare.share2Sina(nowact,params6[0], getValbyKey("redirecturl"), getValbyKey("sina4scope"), content, url, bitm,backi);
			}else{Toast.makeText(nowact, "请检查您的APPID",0).show();}
			break;
		case 2://QQ好友
			String[] params7= getValbyKey("qq_share").split(",");
			if(params7!=null&&params7.length>=1&&params7[0].length()>0){
				AboutShare.share2QQAndFriends(nowact, params7[0], title, content, url, imageUrl,backi);
			}else{Toast.makeText(nowact, "请检查您的APPID",0).show();}
			
			break;
		case 3://QQ空间
			String[] params8= getValbyKey("qq_share").split(",");
			if(params8!=null&&params8.length>=1&&params8[0].length()>0){
				AboutShare.share2QZone(nowact, params8[0], title, content, url, imageUrl,backi);
			}else{Toast.makeText(nowact, "请检查您的APPID",0).show();}
			
			break;
		case 4://微信
			String[] params9= getValbyKey("wechat_share").split(",");
			if(params9!=null&&params9.length>=1&&params9[0].length()>0){
				AboutShare.share2Wechat(nowact, params9[0], title, content, url, bitm, false);
			}else{Toast.makeText(nowact, "请检查您的APPID",0).show();}
			break;
		// Types 4 and 5 differ only in the final flag passed to share2Wechat.
		case 5://微信
			String[] params10= getValbyKey("wechat_share").split(",");
			if(params10!=null&&params10.length>=1&&params10[0].length()>0){
				AboutShare.share2Wechat(nowact, params10[0], title, content, url, bitm, true);
			}else{Toast.makeText(nowact, "请检查您的APPID",0).show();}
			break;

		default:
			break;
		}

	}
	/**
	 * A null map, a missing key or a null value all return "" rather than null, because the
	 * exception is swallowed.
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
}
