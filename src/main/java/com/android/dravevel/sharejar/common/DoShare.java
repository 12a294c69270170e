/*
 * Routes a share request to one of the AboutShare helpers by a numeric type, reading each
 * platform's app id from a configuration map. onlyTextImage stores that map in a static field
 * first, and every getValbyKey lookup reads it afterwards.
 */
package com.android.dravevel.sharejar.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.Map;

public class DoShare {
	/**
	 * Overwritten by each onlyTextImage call, so lookups see whichever map was stored last; before
	 * any call, lookups return "".
	 */
	private static Map<String, String> mPropertiesmap = null;
	/**
	 * The drawable must be a BitmapDrawable, or the cast throws ClassCastException; null gives
	 * null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	}
	
	public static void onlyTextImage(Activity nowact,int type,Map<String, String> initproperties,String title,String content,String url,String imageUrl,Bitmap bitm,BackInterface backi){
		mPropertiesmap = initproperties;
		switch (type) {
		case 1://微博
			// Only the first comma-separated part is used as the app id, e.g. "abc,xyz" gives
			// "abc". A missing key yields "", which splits to one empty string, fails the length
			// check and shows the toast.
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
				// backi is not passed on for types 4 and 5.
				AboutShare.share2Wechat(nowact, wechatParams[0], title, content, url, bitm, false);
			}else{Toast.makeText(nowact, "请检查您的APPID",Toast.LENGTH_SHORT).show();}
			break;
		case 5://微信
			String[] momentsParams= getValbyKey("wechat_share").split(",");
			if(momentsParams!=null&&momentsParams.length>=1&&momentsParams[0].length()>0){
				// Same as type 4 except that the final boolean is true.
				AboutShare.share2Wechat(nowact, momentsParams[0], title, content, url, bitm, true);
			}else{Toast.makeText(nowact, "请检查您的APPID",Toast.LENGTH_SHORT).show();}
			break;

		// Types other than 1 to 5 do nothing and never call backi.
		default:
			break;
		}

	}
	public static String getValbyKey(String key){
		String str="";
		try{
			if(mPropertiesmap!=null){
				// A missing key makes get return null and trim throw; the catch turns that into
				// "".
				str = mPropertiesmap.get(key.trim()).trim();
			}
			
		}catch(Exception e){
			
		}
		
		return str;
	}
}
