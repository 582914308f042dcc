package com.pritetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All keys live in the one private preferences file app_settings.
 */
public class AppSettingsUtil {
	
	/**
	 * 配置文件存储文件名称
	 */
	private static final String USR_INFO_FILE = "app_settings";
	
	/**
	 * 启动页图片更新标志
	 */
	private static final String START_PAGE_IMG_UPDATE_FLAG = "releaseDate";
	
	/**启动页图片文件名称**/
	private static final String START_PAGE_IMG_FILE_NAME = "fileName";
			
	/**启动页图片加载标志**/
	private static final String WELCOME_IMAGE_LOAD_FLAG = "welcome";
	
	/**用户登录id**/
	private static final String USER_ID = "id";
	
	
	/*************************************************
	 *                                               *
	 *				函数定义				                    *
	 *                                               *
	 *************************************************/
	
	
	/***
	 * 
	 * 设置启动页图片更新标志
	 * 
	 * @param context
	 * @param value
	 */
	public static void setStartPageImgUpdateFlag(Context context, String value){
		// The update flag is stored under the key releaseDate, so it is compared as a string.
		putString(context, START_PAGE_IMG_UPDATE_FLAG, value);
	}
	
	/***
	 * 
	 * 获得启动页图片更新标志
	 * 
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getStartPageImgUpdateFlag(Context context, String defValue){
		
		return getString(context, START_PAGE_IMG_UPDATE_FLAG, defValue);
	}
	
	/***
	 * 
	 * 设置启动页图片文件名称
	 * 
	 * @param context
	 * @param value
	 */
	public static void setStartPageImgFileName(Context context, String value){
		putString(context, START_PAGE_IMG_FILE_NAME, value);
	}
	
	/***
	 * 
	 * 获得启动页图片文件名称
	 * 
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getStartPageImgFileName(Context context, String defValue){
		
		return getString(context, START_PAGE_IMG_FILE_NAME, defValue);
	}
	
	/***
	 * 
	 * 获取保存在SharePreference配置文件中的数据
	 * 
	 * @param context  上下文环境
	 * @param key      关键字
	 * @param defValue  默认填充数据
	 * 
	 * @return String
	 */
	
	public static String getString(Context context,String key,String defValue){
		
		// defValue is returned when the key is absent.
		SharedPreferences sp = context.getSharedPreferences(
				AppSettingsUtil.USR_INFO_FILE, Context.MODE_PRIVATE);
		
		return sp.getString(key, defValue);
	}
	
	/**
	 * 获取保存在SharePreference配置文件中布尔型数据
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static boolean getBoolean(Context context,String key,boolean defValue){
		
		// Reading a key that was stored as a string throws ClassCastException, so each key must
		// keep one type.
		SharedPreferences sp = context.getSharedPreferences(
				AppSettingsUtil.USR_INFO_FILE, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	/***
	 * 
	 * 向SharePreference配置文件保存变量数据
	 * 
	 * @param context  上下文环境
	 * @param key      关键字
	 * @param value    变量值
	 */
	public static void putString(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(
		AppSettingsUtil.USR_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes synchronously and blocks the caller until the file is saved.
		editor.commit();
	}
	
	
	/**
	 * 向SharePreference配置文件保存布尔变量数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences(
				AppSettingsUtil.USR_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 获得启动页图片加载标志
	 * @param context
	 * @param def
	 * @return
	 */
	public static boolean getWelcomeImgLoadFlag(Context context, boolean def){
		return getBoolean(context,WELCOME_IMAGE_LOAD_FLAG,def);
	}
	
	/**
	 * 设置启动页图片加载标志
	 * @param context
	 * @param value
	 */
	public static void setWelcomeImgLoadFlag(Context context, boolean value){
		putBoolean(context,WELCOME_IMAGE_LOAD_FLAG,value);
	}
	
	/**
	 * 获取用户登录信息
	 * @param context
	 * @param defValue
	 * @return
	 */
	public static String getUserId(Context context, String defValue){
		return getString(context, USER_ID, defValue);
	}
	
	/**
	 * 设置用户登录信息
	 * @param context
	 * @param value
	 */
	public static void setUserId(Context context, String value){
		// The user id is stored as plain text under the key id.
		putString(context, USER_ID, value);
	}
	
	
}
