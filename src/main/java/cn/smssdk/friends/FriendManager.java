/*
 * Finds which phone-book contacts are registered friends of the service and keeps a daily cache of
 * newly found ones. Contact phone numbers come from ContactReader after an access request and are
 * buffered in SPHelper. FriendHttpClient queries the server with those numbers, and mergeFriends
 * compares the reply with the buffered friend list and the buffered new friends. loadNewFriends
 * goes to the server only on the first call of a calendar day and otherwise reports the cached
 * count, while loadFriends always queries and clears the new-friend cache. Callers get a Message
 * whose what is 1 with the result, or 0 with a Throwable in obj.
 */
package cn.smssdk.friends;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.contact.ContactReader;
import cn.smssdk.net.FriendHttpClient;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**  通过好友服务获取用户通信录好友的管理类  **/
public final class FriendManager {
	private static FriendManager instance;
	/**
	 * The first Context passed in builds the single instance; Context arguments on later calls are
	 * ignored.
	 */
	public static FriendManager getInstance(Context context) {
		if(instance == null) {
			instance = new FriendManager(context);
		}
		return instance;
	}
	
	private SPHelper prefs;
	private ContactReader contactReader;
	private NewFriendScheduler newFriendScheduler;
	private FriendHttpClient friendClient;
	
	private FriendManager(Context context) {
		friendClient = FriendHttpClient.getInstance(context);
		prefs = SPHelper.getInstance(context);
		// The scheduler gets this manager so its background count can reuse mergeFriends.
		newFriendScheduler = new NewFriendScheduler(context, this);
		contactReader = ContactReader.getInstance(context);
	}
	
	public void submitData(String username, String password,
			String format, String smil, String extra) throws Throwable {
		friendClient.submit(username, password, format, smil, extra);
	}
	
	/**
	 * 获取新增的好友列表。这将会在当天时间的第一次获取时访问服务器，其他的时间都会使用缓存逻辑
	 * @param callback 回调时返回的Message的obj是以下之一：<br>
	 * 1：新增好友的数量（Integer）<br>
	 * 2：Throwable对象<br>
	 */
	public void loadNewFriends(final Handler.Callback callback) {
		// The stored time is set only after a successful query, so a failed query is retried on
		// the next call that same day.
		if(isNewDay()) {
			// 新的一天，所有好友需要重新请求一遍
			fetchContactPhones(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					Message msg2 = new Message();
					try {
						String[] phones = (String[])msg.obj;
						ArrayList<HashMap<String, Object>> friends = friendClient.queryFriends(phones);
						friends = mergeFriends(friends);
						// A cache write failure is only logged, so the count is still delivered
						// with what 1; failures from the query or the merge go to the outer catch.
						try {
							prefs.setBufferedNewFriends(friends);
							prefs.setRequestNewFriendsTime();
						} catch(Throwable t) {
							SMSLog.getInstance().w(t);
						}
						msg2.what = 1;
						msg2.obj = friends.size();
					} catch(Throwable t) {
						msg2.what = 0;
						msg2.obj = t;
					}
					callback.handleMessage(msg2);
					return false;
				}
			});
		} else {
			Message msg = new Message();
			msg.what = 1;
			try {
				// The cached branch answers synchronously on the caller's thread, and an
				// unreadable cache gives a count of 0 rather than an error.
				msg.obj = prefs.getBufferedNewFriends().size();
			} catch(Throwable t) {
				SMSLog.getInstance().w(t);
				msg.obj = 0;
			}
			callback.handleMessage(msg);
		}
	}
	
	private boolean isNewDay() {
		// Compares year, month and day in the default time zone: a last request at 23:59 and a
		// call at 00:01 the next day give true.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int y1 = c.get(Calendar.YEAR);
		int m1 = c.get(Calendar.MONTH);
		int d1 = c.get(Calendar.DATE);
		
		c.setTimeInMillis(prefs.getLastRequestNewFriendsTime());
		int y2 = c.get(Calendar.YEAR);
		int m2 = c.get(Calendar.MONTH);
		int d2 = c.get(Calendar.DATE);
		
		return !(y1 == y2 && m1 == m2 && d1 == d2);
	}
	
	/** 合并数据：服务器返回的、不在缓存好友中的记录，加上缓存中的新增好友，按手机号去重 **/
	protected ArrayList<HashMap<String, Object>> mergeFriends(ArrayList<HashMap<String, Object>> newFriends) throws Throwable {
		// Server records without a phone, or whose phone is already in the buffered friend list,
		// are dropped. Cached new friends are added afterwards, so for the same phone the cached
		// record replaces the server one. Example: server A,B,C, buffered friends B, buffered new
		// friends D gives A, C and D.
		ArrayList<HashMap<String, Object>> oldFriends;
		try {
			oldFriends = prefs.getBufferedFriends();
			
		} catch(Throwable t) {
			SMSLog.getInstance().w(t);
			oldFriends = new ArrayList<HashMap<String,Object>>();
		}
		
		@SuppressWarnings("unchecked")
		HashMap<String, Object>[] friendAry = new HashMap[newFriends.size()];
		for(int i = 0; i < friendAry.length; i++) {
			friendAry[i] = newFriends.get(i);
		}
		
		// 找出所有未在旧的数据中出现过的记录
		Object phone;
		boolean isnew;
		Map<Object, HashMap<String, Object>> friendMap = new HashMap<Object, HashMap<String, Object>>();
		for(HashMap<String, Object> friend : friendAry) {
			phone = friend.get("phone");
			if(phone == null) {
				continue;
			}
			isnew = true;
			// Linear scan per record, so the cost grows with server records times buffered
			// friends.
			for(HashMap<String, Object> old : oldFriends) {
				if(phone.equals(old.get("phone"))) {
					// 经过这个for循环，isnew就是true或者false
					isnew = false;
					break;
				}
			}
			if(isnew) {
				// 这条记录是新的，放入到列表里
				friendMap.put(phone, friend);
			}
		}
		
		// 加入缓存中的新增好友
		try {
			oldFriends = prefs.getBufferedNewFriends();
		} catch(Throwable t) {
			SMSLog.getInstance().w(t);
			oldFriends = new ArrayList<HashMap<String,Object>>();
		}
		for(HashMap<String, Object> friend : oldFriends) {
			phone = friend.get("phone");
			if(phone != null) {
				friendMap.put(phone, friend);
			}
		}
		
		// Result order follows HashMap iteration, not server order.
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		// 转换为列表
		for(Map.Entry<Object, HashMap<String, Object>> entry : friendMap.entrySet()) {
			result.add(entry.getValue());
		}
		return result;
	}
	
	/**
	 * 强行加载全局联系人列表。这会同时将新增好友缓存更新
	 * @param callback 回调时返回的Message的obj是以下之一：<br>
	 * 1：好友列表（ArrayList<HashMap<String, Object>>）<br>
	 * 2：Throwable对象<br>
	 */
	public void loadFriends(final Handler.Callback callback) {
		// 从系统获取所有通信录联系人手机号
		fetchContactPhones(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				Message msg2 = new Message();
				try {
					String[] phones = (String[])msg.obj;
					ArrayList<HashMap<String, Object>> friends = friendClient.queryFriends(phones);
					// The merge runs against the old buffered list before it is replaced with the
					// raw server reply, so "new" means absent from the previous full list.
					ArrayList<HashMap<String, Object>> mergedFriends = mergeFriends(friends);
					// 将新增好友缓存清空，因为目前新增好友为空
					try {
						prefs.setBufferedFriends(friends);
						prefs.setBufferedNewFriends(new ArrayList<HashMap<String,Object>>());
					} catch(Throwable t) {
						SMSLog.getInstance().w(t);
					}
					// Each merged entry flags the matching server record with isnew=true; cached
					// new friends with no match in friends add no record.
					for(HashMap<String, Object> friend : mergedFriends) {
						Object phone = friend.get("phone");
						if(phone == null) {
							continue;
						}
						for(HashMap<String, Object> f : friends) {
							if(phone.equals(f.get("phone"))) {
								f.put("isnew", true);
								break;
							}
						}
					}
					msg2.what = 1;
					// The full server list is returned, not the merged one.
					msg2.obj = friends;
				} catch(Throwable t) {
					msg2.what = 0;
					msg2.obj = t;
				}
				callback.handleMessage(msg2);
				return false;
			}
		});
	}
	
	public void scheduleRequest(int requestWhat, Handler.Callback callback) {
		newFriendScheduler.schedule(requestWhat, callback);
	}
	
	/**
	 * 获取用户手机通讯录中的全部联系人手机号，这里在首次获取时会花费稍微的长的时间
	 * @param callback 回调时返回的Message的obj是以下之一：<br>
	 * 1：联系人手机号（String[]）<br>
	 * 2：null<br>
	 */
	private void fetchContactPhones(final Handler.Callback callback) {
		// The same Message is filled and passed to the callback; obj stays null when contact
		// access is refused.
		final Message message = new Message();
		String[] phones;
		try {
			phones = prefs.getBufferedContactPhones();
		} catch(Throwable t) {
			SMSLog.getInstance().w(t);
			phones = null;
		}
		
		// On an empty or unreadable cache the contacts are read and persisted on a new thread
		// after access is granted, so the callback runs off the caller's thread. The cached branch
		// calls back synchronously.
		if(phones == null || phones.length <= 0) {
			contactReader.requestReadAccess(new Runnable() {
				public void run() {
					new Thread() {
						public void run() {
							String[] phones = contactReader.getContactPhones();
							try {
								// 保存到持久化文件
								prefs.setBufferedContactPhones(phones);
							} catch(Throwable t) {
								SMSLog.getInstance().w(t);
							}
							message.obj = phones;
							callback.handleMessage(message);
						}
					}.start();
				}
			}, new Runnable() {
				// 无法读取联系人，obj以null返回
				public void run() {
					new Thread() {
						public void run() {
							callback.handleMessage(message);
						}
					}.start();
				}
			});
		} else {
			message.obj = phones;
			callback.handleMessage(message);
		}
	}
	
}
