/*
 * Stand-in for the SMS-verification SDK (cn.smssdk.SMSSDK), a sign-in service that can't be had
 * here. getVerificationCode makes a code and delivers it to the log (tag "SMSSDK"), as the SMS
 * would reach the phone; submitVerificationCode succeeds for that phone and code only. Results
 * come back on another thread through the registered EventHandlers' afterEvent, as from the SDK.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		HANDLERS.add(handler);
	}

	public static void unregisterAllEventHandler() {
		HANDLERS.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		CODES.put(country + phone, code);
		Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": 验证码 " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(CODES.get(country + phone))) {
			CODES.remove(country + phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			public void run() {
				for (EventHandler handler : HANDLERS) {
					handler.afterEvent(event, result, data);
				}
			}
		}, "SMSSDK").start();
	}
}
