/*
 * Chooses a launcher from the item's contentType and hands the item to its callApp. Type 9 uses
 * H5AppType, 10 uses NativeAppType, 13 uses InnerAppType and 15 uses PlunginAppType.
 */
package com.pritetro.utils;

import android.content.Context;

import com.pritetro.apptype.BaseAppType;
import com.pritetro.apptype.H5AppType;
import com.pritetro.apptype.InnerAppType;
import com.pritetro.apptype.NativeAppType;
import com.pritetro.apptype.PlunginAppType;
import com.pritetro.beans.CommonNewsItem;

/**
 * 为了处理H5应用,原生应用，应用启动类型
 * 
 *
 */
public class AppCallingUtil {
	private static final String TAG = "AppCallingUtil";
	
	
	/**
	 * 应用启动方式工程方法
	 * @param context
	 * @param bean
	 */
	public static void startApp(Context context, CommonNewsItem bean){
		
		BaseAppType app = null;
		
		
		// A null item logs and shows a short toast. An unknown type only logs and returns. In both
		// cases nothing is launched.
		if(bean == null){
	        	LogUtil.e(TAG, "获取应用启动信息失败");
				ToastUtil.ToastShort(context, "获取应用启动信息失败");
		}else{
			//如果类型为H5应用或者轻应用
			if(9 == bean.contentType){
				app = new H5AppType();
			//如果类型为原生应用
			}else if(10 == bean.contentType){
				app = new NativeAppType();
			//如果类型为站内应用
			}else if(13 == bean.contentType){
				 app = new InnerAppType();
			//如果类型为插件应用
			}else if(15 == bean.contentType){
				 app = new PlunginAppType();
			}else{
				LogUtil.e(TAG, "未知应用类型");
				return;
			}
			app.callApp(context,bean);
		}
	}
}
