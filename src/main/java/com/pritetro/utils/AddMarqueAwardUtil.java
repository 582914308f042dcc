/*
 * Fetches award messages with a GET request and shows them in the activity's marquee TextView.
 * runGetShakeAwardHistory builds a Handler that receives the result, gives it to a
 * ShakeAwardHistoryInterface, and starts the request with the progress dialog turned off.
 */
package com.pritetro.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.beans.AwardHistory;
import com.pritetro.interfaces.ShakeAwardHistoryInterface;

public class AddMarqueAwardUtil{
    private static final String TAG      = "AddMarqueAwardUtil";
	
    /**
	 * 启动获取中奖信息
	 */
	public static void runGetShakeAwardHistory(Context context){
		
		// The context must be an Activity whose layout holds marquee_text, or this cast throws.
		final TextView marqueeText = (TextView) ((Activity)context).findViewById(R.id.marquee_text);
		
		// A Handler built without a Looper binds to the calling thread's Looper, so call this from
		// a thread that has one, such as the UI thread.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				// The what code 101 matches the code passed to getModelFromGET below; other codes
				// are ignored.
				case 101:
					if(msg.obj != null){
						AwardHistory awardHistroy = (AwardHistory) msg.obj;
						// An empty list only logs, leaving the marquee text as it was.
						if(awardHistroy.list.size()!=0){
							StringBuffer strBuffer = new StringBuffer();
							for(int i=0; i< awardHistroy.list.size();i++){
								strBuffer.append(awardHistroy.list.get(i));
								strBuffer.append("             ");
							}
							marqueeText.setText(strBuffer.toString());
						}else{
							LogUtil.e(TAG, "no data");
						}
					}else{
						LogUtil.e(TAG, "interface return null");
					}
					
					break;

				default:
					break;
				}
			}
		};
		ShakeAwardHistoryInterface shakeAwardHistoryInterface = new ShakeAwardHistoryInterface(context, handler);

		

		shakeAwardHistoryInterface.disableProgressDialog();
		shakeAwardHistoryInterface.getModelFromGET(
				"http://cms.cityportal.example/client/shake/getAwardMsg.do",
				101);
	}
}
