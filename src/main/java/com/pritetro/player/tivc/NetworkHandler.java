/*
 * Brings up a data connection for a requested APN name, or accepts a connected Wi-Fi network, and
 * offers small helpers for URL hosts and name lookup. The constructor stores the APN name and
 * resolves "default" from Wi-Fi state or the operator code. netConnect registers a data-state
 * receiver and then takes one of two paths chosen by isOMS(). The plain path looks for a matching
 * connected network; if none is found, it finds or inserts a carriers row, makes that row the
 * preferred APN and starts the mobile feature. The other path starts ConnectThread, which polls in
 * the background. isConnected, apnType, connName and the static cmwapFlag are written from the
 * caller, the receiver and ConnectThread, and close() unregisters the receiver.
 */
package com.pritetro.player.tivc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pritetro.utils.LogUtil;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extending Thread lets getIPbyName call the inherited static sleep, which pauses whichever thread
 * calls it.
 */
public class NetworkHandler extends Thread {

	/**
	 * The single preferred-APN row of the telephony provider; getCurrentApnInUse reads it and
	 * setDefaultAPN writes its apn_id.
	 */
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * The full carriers table; searchApn scans it and InsertAPN adds rows to it.
	 */
	public static final Uri APN_TABLE_URI = Uri
			.parse("content://telephony/carriers");

	public static final String TAG = "NetworkHandler";

	/**
	 * Host parsed by the last isNeedDNS call; it is static, so every instance shares it and each
	 * call overwrites it.
	 */
	private static String address = null;

	/**
	 * True when the requested or matched APN is cmwap. netConnect and resetApn set it from
	 * apnType, and ConnectThread sets it from the matched network.
	 */
	public static boolean cmwapFlag = false;

	/**
	 * When non-null, connectForOMS copies it into apnType before polling starts.
	 */
	public static String defaultApn = null;

	/**
	 * Interface name of the network matched on the OMS paths. It is cleared to null at the start
	 * of getNetworkInfo and getSucceedConnection.
	 */
	public String connName = null;

	/**
	 * Set by netConnect from the static probe. It picks the connect path and the scan in
	 * getSucceedConnection, and the receiver ignores broadcasts while it is true.
	 */
	public boolean isOMS = false;

	/**
	 * Only netConnect resets this to false. getNetworkInfo, the receiver and ConnectThread only
	 * ever set it to true, and ConnectThread loops while it stays false.
	 */
	public boolean isConnected = false;

	/**
	 * The requested APN name, or "WIFI" once getDefaultApnType sees Wi-Fi connected. Most
	 * comparisons against it ignore case.
	 */
	private String apnType = null;

	private ConnectivityBroadcastReceiver mReceiver = null;

	ContentResolver resolver = null;

	ConnectivityManager connectivity = null;

	TelephonyManager telephonyManager = null;

	Activity activityInstance = null;

	/**
	 * Holds the result of getNetworkInfo from the last connectForAndroid call.
	 */
	public boolean sleepFlag = false;

	ConnectThread ct = null;

	/**
	 * apn must be non-null, because equals is called on it. Passing "default" runs
	 * getDefaultApnType, which stores its result in apnType.
	 */
	public NetworkHandler(Activity instance, String apn) {
		activityInstance = instance;
		resolver = activityInstance.getContentResolver();
		connectivity = (ConnectivityManager) activityInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager = (TelephonyManager) activityInstance
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.apnType = apn;

		Log.i("netinfo", "NetworkHandler apnType:" + apn);

		if (apn.equals("default")) {
			getDefaultApnType();
		}

		Log.i("netinfo", "mcc+mnc:" + telephonyManager.getNetworkOperator());
		Log.i("netinfo", "getSimOperator" + telephonyManager.getSimOperator());
	}

	public String getApnType() {
		return apnType;
	}

	public void setApnType(String apnType) {
		this.apnType = apnType;
	}

	/**
	 * A connected Wi-Fi network wins and replaces any apnType with "WIFI". Otherwise only a
	 * still-"default" apnType is mapped from mcc and mnc. For example, operator "46001" splits
	 * into "460" and "01", which gives "3gnet". An mcc other than 460, or an unlisted mnc, leaves
	 * "default" in place.
	 */
	public String getDefaultApnType() {

		NetworkInfo.State wifiState = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifiState == NetworkInfo.State.CONNECTED) {
			apnType = "WIFI";
		} else if (apnType.equals("default")) {

			String operator = telephonyManager.getNetworkOperator();
			// Codes shorter than five characters are skipped, so the two substrings always have
			// enough characters.
			if (operator != null && operator.length() >= 5) {
				String mcc = operator.substring(0, 3);
				// The mnc is everything after the third character. A three-digit mnc therefore
				// matches none of the two-digit branches.
				String mnc = operator.substring(3);
				if (mcc.equals("460")) {

					if (mnc.equals("00") || mnc.equals("02")
							|| mnc.equals("07")) {
						apnType = "cmnet";
					} else if (mnc.equals("01") || mnc.equals("06")) {
						apnType = "3gnet";
					} else if (mnc.equals("03") || mnc.equals("05")) {
						apnType = "ctnet";
					}
				}
			}

		}

		Log.i("netinfo", "getDefaultApnType:" + apnType);

		return apnType;
	}

	/**
	 * Only the CONNECTED state counts, so a network that is still connecting gives false.
	 */
	public boolean checkNetworkInfo() {
		boolean state = false;

		NetworkInfo.State mobileState = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifiState = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (mobileState == NetworkInfo.State.CONNECTED) {
			state = true;
		} else if (wifiState == NetworkInfo.State.CONNECTED) {
			state = true;
		}

		return state;
	}

	/**
	 * Reads at most the first row, because the loop breaks after one pass. On an empty cursor,
	 * isAfterLast is true at once and null is returned.
	 */
	public String getCurrentApnInUse() {
		String apn = null;

		Cursor cursor = resolver.query(PREFERRED_APN_URI, new String[] { "_id",
				"apn", "type" }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long _id = cursor.getLong(0);
			apn = cursor.getString(1);
			String type = cursor.getString(2);
			Log.i("netinfo", "CurrentApn: _id=" + _id + " apn=" + apn
					+ " type=" + type);
			break;
		}

		return apn;
	}

	public int searchApn(String targetApn) {

		int _id = -1;

		Cursor cursor = resolver.query(APN_TABLE_URI, new String[] { "_id",
				"apn", "type", "name", "proxy", "port", "mcc", "mnc" }, null,
				null, null);

		String name = null;
		String apn;
		String type;
		String proxy;
		String port;
		String mcc;
		String mnc;

		String phonemcc = "460";
		String phonemnc = "00";

		String NetworkOperator = telephonyManager.getSimOperator();
		if (NetworkOperator != null && NetworkOperator.length() >= 5) {
			phonemcc = NetworkOperator.substring(0, 3);
			phonemnc = NetworkOperator.substring(3);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			_id = cursor.getInt(0);
			apn = cursor.getString(1);
			// Null columns become the text "null", so the string comparisons below never call a
			// method on null.
			if (apn == null)
				apn = "null";
			type = cursor.getString(2);
			if (type == null)
				type = "null";
			name = cursor.getString(3);
			if (name == null)
				name = "null";
			proxy = cursor.getString(4);
			if (proxy == null)
				proxy = "null";
			port = cursor.getString(5);
			if (port == null)
				port = "null";
			mcc = cursor.getString(6);
			if (mcc == null)
				mcc = "null";
			mnc = cursor.getString(7);
			if (mnc == null)
				mnc = "null";

			Log.i("searchApn---->", "id:" + _id + ",name:" + name + ",apn:"
					+ apn + ",type:" + type + ",mcc:" + mcc + ",mnc:" + mnc);

			// The cursor advances before the filters run, so each continue moves on to the next
			// row instead of re-reading the same one.
			cursor.moveToNext();

			if (!apn.equalsIgnoreCase(targetApn)) {
				continue;
			}
			// For example, SIM "46002" gives "460" and "02"; a row with mcc 460, mnc 02 and apn
			// "CMNET" then matches the target "cmnet".
			if (mcc.equals(phonemcc) && mnc.equals(phonemnc)) {
				if (apn.equalsIgnoreCase("cmwap")) {
					if (!proxy.equals("10.0.0.172") || !port.equals("80")
							|| type.indexOf("default") == -1) {
						Log.i("netinfo", "type:" + type + ", indexOf:"
								+ ("default").indexOf(type));
						continue;
					}
				}

				Log.i("searchApn as targetApn:", "id:" + _id + ",name:" + name
						+ ",apn:" + apn + ",type:" + type);

				return _id;
			}
		}

		// Inside the loop _id holds the last scanned row's id, so it is reset to report no match.
		_id = -1;

		return _id;

	}

	/**
	 * Builds a row marked current, with mcc and mnc taken from the SIM or defaulting to
	 * "460"/"00", so numeric becomes "46000" in the default case. cmwap gets the fixed proxy and
	 * port and type "default,wap"; any other APN gets "default,internet". The new row is queried
	 * back through the returned Uri to read its _id. The result is -1 if insert returns null or
	 * throws SQLException.
	 */
	public int InsertAPN(String name, String apn_addr) {

		Log.i("netinfo", "insertAPN");

		int _id = -1;

		final ContentValues values = new ContentValues();

		values.put("name", name);
		values.put("apn", apn_addr);
		values.put("current", 1);

		if (apn_addr.equals("cmwap")) {
			values.put("proxy", "10.0.0.172");
			values.put("port", "80");
			values.put("type", "default,wap");
		} else {
			values.put("type", "default,internet");
		}

		String mcc = "460";
		String mnc = "00";

		String NetworkOperator = telephonyManager.getSimOperator();
		if (NetworkOperator != null && NetworkOperator.length() >= 5) {
			mcc = NetworkOperator.substring(0, 3);
			mnc = NetworkOperator.substring(3);
		}
		values.put("numeric", mcc + mnc);
		values.put("mcc", mcc);
		values.put("mnc", mnc);

		Cursor c = null;

		try {
			Uri newRow = resolver.insert(APN_TABLE_URI, values);

			if (newRow != null) {
				c = resolver.query(newRow, null, null, null, null);

				final int idIndex = c.getColumnIndex("_id");
				c.moveToFirst();
				_id = c.getShort(idIndex);
			}
		} catch (SQLException e) {
			Log.d(TAG, e.getMessage());
		}

		if (c != null)
			c.close();

		return _id;

	}

	/**
	 * Points the preferred APN at id and then queries that row back for logging. res is set before
	 * the row's columns are read, so a failing read-back still returns true; an exception in
	 * update or query returns false.
	 */
	public boolean setDefaultAPN(int id) {

		Log.i("netinfo", "SetDefaultAPN:" + id);

		boolean res = false;
		ContentValues values = new ContentValues();

		values.put("apn_id", id);
		try {

			resolver.update(PREFERRED_APN_URI, values, null, null);

			Cursor c = resolver.query(PREFERRED_APN_URI, new String[] { "name",
					"apn", "type" }, "_id=" + id, null, null);
			c.moveToFirst();

			if (c != null) {

				res = true;

				String name = c.getString(0);
				String apn = c.getString(1);
				String type = c.getString(2);
				Log.i("netinfo", "Name:" + name + " Apn:" + apn + " Type:"
						+ type);
				c.close();
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		return res;

	}

	/**
	 * Asks for the mobile network feature named apType and passes back the platform's result code
	 * unchanged. The plain path passes "*"; ConnectThread passes "wap" or "internet".
	 */
	public int startNetwork(String apType) {
		int feat = connectivity.startUsingNetworkFeature(
				ConnectivityManager.TYPE_MOBILE, apType);
		Log.i("net", "-------------------> connect state = " + feat);
		return feat;
	}

	/**
	 * Mirrors startNetwork and releases the mobile feature named apType.
	 */
	public int stopNetwork(String apType) {

		int feat = connectivity.stopUsingNetworkFeature(
				ConnectivityManager.TYPE_MOBILE, apType);
		Log.i("net", "-------------------> connect state = " + feat);
		return feat;
	}

	/**
	 * Scans every network and stops at the first accepted one, setting isConnected. A connected
	 * Wi-Fi network is accepted unless apnType is cmwap. A connected network is also accepted when
	 * its extra info equals apnType, ignoring case. On no match it returns false without clearing
	 * isConnected.
	 */
	public boolean getNetworkInfo() {

		boolean flag = false;

		NetworkInfo[] infos = connectivity.getAllNetworkInfo();
		NetworkInfo ni = null;

		connName = null;

		for (int i = 0; i < infos.length; i++) {
			ni = infos[i];
			String extraInfo = ni.getExtraInfo();
			Log.i("net",
					"*****************************************************************");
			Log.i("net", "--0--> connect getTypeName  = " + ni.getTypeName());
			Log.i("net", "--0--> connect getType  = " + ni.getType());
			Log.i("net", "--0--> connect getSubtypeName  = "
					+ ni.getSubtypeName());
			Log.i("net", "--0--> connect getSubtype  = " + ni.getSubtype());
			Log.i("net", "--0--> connect getExtraInfo  = " + extraInfo);
			Log.i("net", "--0--> connect isAvailable  = " + ni.isAvailable());
			Log.i("net", "--0--> connect isConnected  = " + ni.isConnected());
			Log.i("net", "--0--> connect isConnectedOrConnecting  = "
					+ ni.isConnectedOrConnecting());

			Log.i("netinfo", "apnType:" + apnType);

			if (!apnType.equalsIgnoreCase("cmwap")
					&& ni.getTypeName().equalsIgnoreCase("WIFI")
					&& ni.isConnected()) {
				isConnected = true;
				flag = true;
				break;
			}
			if (extraInfo != null && extraInfo.equalsIgnoreCase(apnType)
					&& ni.isConnected()) {
				isConnected = true;
				flag = true;
				break;
			}

		}

		return flag;
	}

	/**
	 * Networks are checked in array order, and a connected Wi-Fi network returns "WIFI".
	 * Otherwise, on the plain path, the first connected network with non-null extra info supplies
	 * the answer. On the OMS path, the reflected getApType of each network is compared with this
	 * class's mapping, and a match also records connName. Any reflection failure is swallowed and
	 * gives null.
	 */
	public String getSucceedConnection() {

		NetworkInfo[] infos = connectivity.getAllNetworkInfo();
		NetworkInfo ni = null;

		connName = null;

		if (!isOMS) {
			for (int i = 0; i < infos.length; i++) {
				ni = infos[i];
				String extraInfo = ni.getExtraInfo();
				Log.i("net",
						"*****************************************************************");
				Log.i("net",
						"--0--> connect getTypeName  = " + ni.getTypeName());
				Log.i("net", "--0--> connect getType  = " + ni.getType());
				Log.i("net", "--0--> connect getSubtypeName  = "
						+ ni.getSubtypeName());
				Log.i("net", "--0--> connect getSubtype  = " + ni.getSubtype());
				Log.i("net", "--0--> connect getExtraInfo  = " + extraInfo);
				Log.i("net", "--0--> connect isAvailable  = "
						+ ni.isAvailable());
				Log.i("net",
						"--0--> connect isConnected  = " + ni.isConnected());
				Log.i("net", "--0--> connect isConnectedOrConnecting  = "
						+ ni.isConnectedOrConnecting());

				if (ni.getTypeName().equalsIgnoreCase("WIFI")
						&& ni.isConnected()) {
					extraInfo = "WIFI";
					return extraInfo;
				}
				if (extraInfo != null && ni.isConnected()) {
					return extraInfo;
				}
			}
		} else {

			try {
				Class<?> netWorkInfo = Class.forName("android.net.NetworkInfo");

				Method getApType = netWorkInfo.getMethod("getApType");
				Method getInterfaceName = netWorkInfo
						.getMethod("getInterfaceName");

				for (int i = 0; i < infos.length; i++) {
					ni = infos[i];
					String extraInfo = ni.getExtraInfo();
					String ApType = (String) getApType.invoke(ni);
					Log.i("net",
							"*****************************************************************");
					Log.i("net", "--0--> connect getApType = " + ApType);
					Log.i("net",
							"--0--> connect getTypeName  = " + ni.getTypeName());
					Log.i("net", "--0--> connect getType  = " + ni.getType());
					Log.i("net", "--0--> connect getSubtypeName  = "
							+ ni.getSubtypeName());
					Log.i("net",
							"--0--> connect getSubtype  = " + ni.getSubtype());
					Log.i("net", "--0--> connect getInterfaceName = "
							+ (String) getInterfaceName.invoke(ni));
					Log.i("net", "--0--> connect getExtraInfo  = " + extraInfo);
					Log.i("net", "--0--> connect isAvailable  = "
							+ ni.isAvailable());
					Log.i("net", "--0--> connect isConnected  = "
							+ ni.isConnected());
					Log.i("net", "--0--> connect isConnectedOrConnecting  = "
							+ ni.isConnectedOrConnecting());

					if (ni.getTypeName().equalsIgnoreCase("WIFI")
							&& ni.isConnected()) {
						extraInfo = "WIFI";
						return extraInfo;
					}
					// getApType() here is the private mapping, for example apnType "cmwap" maps to
					// "wap", not the reflected Method held in the local variable.
					if (ApType.equals(getApType()) && ni.isConnected()) {
						connName = (String) getInterfaceName.invoke(ni);
						extraInfo = ni.getExtraInfo();
						return extraInfo;
					}
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Runs only while mobile data is CONNECTED. It logs each network and tallies the connected
	 * ones in a local count.
	 */
	private void listActiveNetworkInfo() {

		NetworkInfo.State mobileState = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).getState();

		NetworkInfo ni;

		if (mobileState == NetworkInfo.State.CONNECTED) {

			int netConnectCount = 0; // 可用网络计数器

			NetworkInfo[] infos = connectivity.getAllNetworkInfo(); // 获得系统中的网络信息

			for (int i = 0; i < infos.length; i++) {
				ni = infos[i];
				String extraInfo = ni.getExtraInfo();
				Log.i("netinfo",
						"**************************************");
				Log.i("netinfo",
						"--0--> connect getTypeName  = " + ni.getTypeName());
				Log.i("netinfo", "--0--> connect getType  = " + ni.getType());
				Log.i("netinfo", "--0--> connect getSubtypeName  = "
						+ ni.getSubtypeName());
				Log.i("netinfo", "--0--> connect getSubtype  = "
						+ ni.getSubtype());
				Log.i("netinfo", "--0--> connect getExtraInfo  = " + extraInfo);
				Log.i("netinfo",
						"--0--> connect isAvailable  = " + ni.isAvailable());
				Log.i("netinfo",
						"--0--> connect isConnected  = " + ni.isConnected());
				Log.i("netinfo", "--0--> connect isConnectedOrConnecting  = "
						+ ni.isConnectedOrConnecting());

				if (ni.isConnected()) {
					netConnectCount++;
				}

			}

		}
	}

	/**
	 * Must run before relying on isConnected. The receiver is registered only while mReceiver is
	 * null, so repeated calls do not register twice until close() clears it. cmwapFlag is set
	 * after the path runs; on the OMS path, ConnectThread may overwrite it later.
	 */
	public void netConnect() {

		isConnected = false;

		isOMS = NetworkHandler.isOMS();
		Log.i("netinfo", "isOMS:" + isOMS);

		// Listen to data connection state changes
		if (mReceiver == null) {

			mReceiver = new ConnectivityBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.ANY_DATA_STATE");
			try {
				activityInstance.registerReceiver(this.mReceiver, intentFilter);
			} catch (Exception e) {
				LogUtil.e(TAG, "registerReceiver error:" + e.toString());
			}
		}

		// connectForOMS returns as soon as the thread starts, so the outcome arrives later through
		// isConnected.
		if (isOMS) {
			connectForOMS();
		} else {
			connectForAndroid();
		}

		if (apnType.equalsIgnoreCase("cmwap")) {
			cmwapFlag = true;
		} else {
			cmwapFlag = false;
		}

	}

	/**
	 * Each call starts a new ConnectThread and replaces the previous ct reference.
	 */
	private void connectForOMS() {
		listActiveNetworkInfo();

		String currentApn = getCurrentApnInUse();
		if (currentApn != null)
			Log.i("netinfo", "currentApn:" + currentApn);
		if (defaultApn != null)
			apnType = defaultApn;

		ct = new ConnectThread();
		ct.start();
	}

	/**
	 * Does nothing more once getNetworkInfo finds a matching connected network. The receiver also
	 * calls this when a different APN connects, so it re-checks from scratch each time.
	 */
	private void connectForAndroid() {

		sleepFlag = getNetworkInfo();

		Log.i("netinfo", "isConnected:" + isConnected);

		if (!isConnected) {
			String currentApn = getCurrentApnInUse();

			int _id = -1;

			_id = searchApn(apnType);

			// A new APN row is inserted only when no matching row exists and the preferred APN
			// differs from apnType. If the preferred APN already equals apnType but searchApn
			// found nothing, _id stays -1 and the preferred APN is kept.
			if ((currentApn == null || (currentApn != null && !currentApn
					.equalsIgnoreCase(apnType))) && _id == -1) {
				if (apnType.equalsIgnoreCase("cmwap")) {
					_id = InsertAPN("CMWAP", apnType);
				} else {
					_id = InsertAPN("CMNET", apnType);
				}
			}

			// Only a found or inserted id becomes preferred; -1 leaves the provider untouched. The
			// mobile feature is requested in both cases.
			if (_id != -1) {
				setDefaultAPN(_id);
			}

			startNetwork("*");
		}
	}

	/**
	 * The test for "wap" as a substring is case-sensitive while the cmwap test is not. So "uniwap"
	 * gives "wap", "UNIWAP" gives "internet" and "CMWAP" gives "wap".
	 */
	private String getApType() {

		String result;
		if (apnType.equalsIgnoreCase("cmwap") || apnType.indexOf("wap") != -1) {
			result = "wap";
		} else {
			result = "internet";
		}

		return result;
	}

	// Detects an OMS system by its framework classes
	public static boolean isOMS() {
		// The first probe looks for a nested class of Settings whose name contains
		// "Data_connection". The second probe succeeds if the named class exists; it sets omsver5
		// and clears omsver1. Either flag yields true.
		boolean omsver1 = false;
		boolean omsver5 = false;
		try {
			Class<?> setting = Class.forName("android.provider.Settings");
			Class<?>[] dclass = setting.getClasses();
			if (dclass != null) {
				for (int i = 0; i < dclass.length; i++) {
					Class<?> singleC = dclass[i];
					if (singleC.getName().indexOf("Data_connection") != -1) {
						omsver1 = true;
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class.forName("oms.dcm.DataConnectivityConstants");
			omsver1 = false;
			omsver5 = true;
		} catch (Exception e) {
		}

		if (omsver5 || omsver1)
			return true;
		else
			return false;

	}

	public static boolean isNeedDNS(String videoUrl) {
		String host = null;
		String reg = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";

		int start = videoUrl.indexOf("://") + 3;
		host = videoUrl.substring(start);
		int end = host.indexOf("/");
		if (end != -1) {
			host = host.substring(0, end);
		}
		int sign = host.indexOf(":");
		if (sign != -1) {
			host = host.substring(0, sign);
		}

		setAddressName(host);

		try {
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(address);
			if (matcher.find()) {
				Log.i("netinfo", "isNeedDNS: false");
				return false;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}

		Log.i("netinfo", "isNeedDNS: true");

		return true;

	}

	private static void setAddressName(String _address) {
		Log.i("netinfo", "address:" + _address);
		address = _address;
	}

	/**
	 * Returns the host from the latest isNeedDNS call, or null before the first call.
	 */
	public static String getAddressName() {
		return address;
	}

	/**
	 * Tries up to m lookups and pauses the calling thread 500 ms after each UnknownHostException.
	 * Returns the first resolved address text, or null when every try fails or m is zero or less.
	 */
	public String getIPbyName(String name, int m) {

		String str_ip = null;

		for (int j = 0; j < m; j++) {
			try {

				InetAddress addr = InetAddress.getByName(name);

				str_ip = addr.getHostAddress();

				break;

			} catch (UnknownHostException e) {

				e.printStackTrace();
				try {
					sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}

		Log.i("netinfo", "Address:" + name + " IP:" + str_ip);

		return str_ip;
	}

	/**
	 * Changes only apnType and cmwapFlag. It neither rewrites the preferred APN nor reconnects.
	 */
	public void resetApn(String apn) {
		Log.i("netinfo", "resetApn to " + apn);
		apnType = apn;
		if (apnType.equalsIgnoreCase("cmwap")) {
			cmwapFlag = true;
		} else {
			cmwapFlag = false;
		}
	}

	/**
	 * Nulls mReceiver after unregistering, so a second call does nothing and a later netConnect
	 * registers again. A running ConnectThread is not stopped here.
	 */
	public void close() {
		if (mReceiver != null) {
			try {
				activityInstance.unregisterReceiver(this.mReceiver);
			} catch (Exception e) {
				LogUtil.e("netinfo", "unregisterReceiver error:" + e.toString());
			}
			this.mReceiver = null;
		}
	}

	/**
	 * Polls while isConnected is false, one round per second, for at most Max (50) rounds. It ends
	 * early on a match or when another path sets isConnected.
	 */
	private class ConnectThread extends Thread {

		int count = 0;

		int Max = 50;

		public void run() {
			while (!isConnected) {
				if (count < Max) {

					String res = null;
					// Calls to getApType() resolve to the outer private method, since Java keeps
					// method names apart from the local Method variable of the same name.
					startNetwork(getApType());
					NetworkInfo[] infos = connectivity.getAllNetworkInfo();
					try {
						Class<?> netWorkInfo = Class
								.forName("android.net.NetworkInfo");

						Method getApType = netWorkInfo.getMethod("getApType");
						Method getInterfaceName = netWorkInfo
								.getMethod("getInterfaceName");

						for (int i = 0; i < infos.length; i++) {
							NetworkInfo ni = infos[i];
							String ApType = (String) getApType.invoke(ni);
							res = (String) getInterfaceName.invoke(ni);
							Log.i("net",
									"*****************************************************************");
							Log.i("net", "--0--> connect getApType = "
									+ ApType);
							Log.i("net", "--0--> connect getTypeName  = "
									+ ni.getTypeName());
							Log.i("net",
									"--0--> connect getType  = " + ni.getType());
							Log.i("net",
									"--0--> connect getSubtypeName  = "
											+ ni.getSubtypeName());
							Log.i("net",
									"--0--> connect getSubtype  = "
											+ ni.getSubtype());
							Log.i("net", "--0--> connect getInterfaceName = "
									+ res);
							Log.i("net", "--0--> connect getExtraInfo  = "
									+ ni.getExtraInfo());
							Log.i("net", "--0--> connect isAvailable  = "
									+ ni.isAvailable());
							Log.i("net", "--0--> connect isConnected  = "
									+ ni.isConnected());
							Log.i("net",
									"--0--> connect isConnectedOrConnecting  = "
											+ ni.isConnectedOrConnecting());

							// On a match, the interface name is handed to a static Socket method
							// found by reflection, hence the null target. Then isConnected and
							// cmwapFlag are set and the thread ends.
							if (ApType.equals(getApType()) && ni.isConnected()) {
								connName = (String) getInterfaceName.invoke(ni);

								Class<?> socket = Class
										.forName("java.net.Socket");

								Method setInterface = socket.getMethod(
										"setInterface", String.class);

								Log.i("net", "connName:" + connName);

								if (setInterface != null) {
									setInterface.invoke(null, connName);
								}
								isConnected = true;
								if (ApType.indexOf("wap") != -1) {
									cmwapFlag = true;
								} else {
									cmwapFlag = false;
								}
								return;
							}
						}
					} catch (Exception e) {
					}

					// Reached after a round with no match or with a swallowed exception, so failed
					// rounds also count toward Max.
					count++;
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Log.i("net", "------------------->Stop connect network!!");
					break;
				}
			}
		}

	}

	/**
	 * Runs on the thread that delivers the registering Activity's broadcasts. For a CONNECTED
	 * state on a non-OMS device, it marks the connection done when the APN matches apnType
	 * (ignoring case). Otherwise it reruns connectForAndroid, which may rewrite the preferred APN.
	 */
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (!intent.getAction().equals("android.intent.action.ANY_DATA_STATE")) {
				Log.i("netinfo", "onReceived() called with  and "
						+ intent);
				return;
			}

			String state = intent.getStringExtra("state");
			String apn = intent.getStringExtra("apn");

			Log.i("netinfo", "received state:"
					+ state + " apn:" + apn);
			if (apn != null && state != null
					&& !isOMS) {
				if (state.equalsIgnoreCase("CONNECTED")) {
					if (apn.equalsIgnoreCase(apnType)) {
						isConnected = true;
					} else {
						connectForAndroid();
					}
				}
			}
		}
	}

}
