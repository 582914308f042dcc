/*
 * Handles broadcasts from the Getui push SDK, branching on the integer "action" extra. For a
 * payload message it first sends a feedback receipt through PushManager; then, if the payload text
 * starts with "url=", it opens the rest of the text in CommonWebViewActivity. For a client-id
 * message it stores the id in the static clientId. If a phone number is also saved, it sends the
 * number and the id through a lazily created BindCIDInterface. The handler given to that interface
 * ignores every message.
 */
package com.pritetro.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.interfaces.BindCIDInterface;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.UserInfoUtil;

public class PushDemoReceiver extends BroadcastReceiver 
{
	public Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
		
		}
	};
	private BindCIDInterface bindCIDInterface;
	/**
	 * Overwritten on every action 10002 broadcast, and empty until the first one arrives.
	 */
	public static String clientId = "";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) 
		{
		// 透传消息
		case 10001:
		{
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			
			// 第三方回执调用接口
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" +  (result ? "成功" : "失败"));
			
			if (payload != null) 
			{
				// The bytes are decoded with the platform default charset.
				String messageInfo = new String(payload);
				LogUtil.e("zzzzzzzzzzzzz", "Got url:" + messageInfo);
				if (null != messageInfo && !"".equals(messageInfo) && messageInfo.startsWith("url=") && messageInfo.length() > 4) {
					messageInfo = messageInfo.substring(4);
					Intent i = new Intent(context, CommonWebViewActivity.class);
					// NEW_TASK is required because a receiver's context is not an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("passedUrl", messageInfo);
					context.startActivity(i);
				}
			}
			break;
		}
		// 获取clientid
		case 10002:
		{
			String tempCid = bundle.getString("clientid");
			String userTel = UserInfoUtil.getPhoneNumber(context, "");
			
			clientId = tempCid;
			if(!"".equals(userTel) && !"".equals(tempCid))
			{
				// Created once per receiver instance and reused, with its progress dialog turned
				// off.
				if(null == bindCIDInterface)
				{
					bindCIDInterface = new BindCIDInterface(context, handler);
					bindCIDInterface.disableProgressDialog();
				}
				bindCIDInterface.putParam("userTel", UserInfoUtil.getPhoneNumber(context, ""));
				bindCIDInterface.putParam("clientId", clientId);
				bindCIDInterface.sendGetRequest(17, false);
			}
			break;
		}
		// 第三方回执
		case 10006:
		{
			bundle.getString("appid");
			bundle.getString("taskid");
			bundle.getString("actionid");
			bundle.getString("result");
			bundle.getLong("timestamp");
			break;
		}

		default:
			break;
		}
	}
}
