/*
 * Debounces requests to count new friends: each schedule call cancels the pending message and
 * posts another 5 seconds later, so only the last request in that window runs. When it fires, a
 * worker thread compares the current contact phones with the buffered ones and queries the server
 * only for numbers not seen before. It merges through FriendManager.mergeFriends and caches the
 * result. The callback gets the stored requestWhat in what and the count in arg1; on error it is
 * only logged and no callback is made.
 */
package cn.smssdk.friends;

import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import cn.smssdk.contact.ContactReader;
import cn.smssdk.net.FriendHttpClient;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class NewFriendScheduler implements Callback {
	private ContactReader contactReader;
	private SPHelper prefs;
	private FriendHttpClient friendClient;
	private Handler handler;
	private Callback callback;
	private int requestWhat;
	private FriendManager friendManager;
	
	public NewFriendScheduler(Context context, FriendManager friendManager) {
		// The Handler binds to the constructing thread's Looper, so that thread needs one.
		handler = new Handler(this);
		contactReader = ContactReader.getInstance(context);
		prefs = SPHelper.getInstance(context);
		friendClient = FriendHttpClient.getInstance(context);
		this.friendManager = friendManager;
	}
	
	public void schedule(int requestWhat, Callback callback) {
		handler.removeMessages(1);
		// Each call overwrites requestWhat and callback, so the delayed run reports to the latest
		// caller.
		this.requestWhat = requestWhat;
		this.callback = callback;
		handler.sendEmptyMessageDelayed(1, 5000);
	}

	public boolean handleMessage(Message msg) {
		new Thread() {
			public void run() {
				try {
					int count = countNewFriends();
					if(callback != null) {
						Message msg = new Message();
						msg.what = requestWhat;
						msg.arg1 = count;
						callback.handleMessage(msg);
					}
				} catch(Throwable t) {
					SMSLog.getInstance().w(t);
				}
			}
		}.start();
		
		return false;
	}
	
	public int countNewFriends() throws Throwable {
		String[] contactPhones = contactReader.getContactPhones();
		
		// 取出缓存中的电话列表，和从系统读取的数据做比较，将差异的请求到服务器上获取新增好友
		String[] oldPhones;
		try {
			oldPhones = prefs.getBufferedContactPhones();
			// 缓存新的电话列表
			prefs.setBufferedContactPhones(contactPhones);
		} catch(Throwable t) {
			// If the cache cannot be read or written, every current phone is treated as new.
			SMSLog.getInstance().w(t);
			oldPhones = new String[0];
		}
		// An empty cache reads as null: every current phone is then new.
		if(oldPhones == null) {
			oldPhones = new String[0];
		}
		// 比较新的和旧的电话列表，将差异找出
		ArrayList<String> phoneList = new ArrayList<String>();
		// Example: cached {A,B}, contacts {B,C,null} gives phoneList {C}.
		for(String phone : contactPhones) {
			if(phone == null) {
				continue;
			}
			
			boolean differ = true;
			for(String old : oldPhones) {
				if(phone.equals(old)) {
					differ = false;
					break;
				}
			}
			
			if(differ) {
				phoneList.add(phone);
			}
		}
		
		// With no new numbers no request is made, the new-friend cache is left as it was, and the
		// count is 0.
		if(phoneList.size() > 0) {
			// 发现差异，需要请求新好友
			String[] differPhones = new String[phoneList.size()];
			for(int i = 0; i < differPhones.length; i++) {
				differPhones[i] = phoneList.get(i);
			}
			
			ArrayList<HashMap<String, Object>> newFriends = friendClient.queryFriends(differPhones);
			newFriends = friendManager.mergeFriends(newFriends);
			try {
				// 将结果缓存起来
				prefs.setBufferedNewFriends(newFriends);
				// 设置最后一次搜索好友的时间
				prefs.setRequestNewFriendsTime();
			} catch(Throwable t) {
				SMSLog.getInstance().w(t);
			}
			return newFriends.size();
		}
		
		return 0;
	}
}
