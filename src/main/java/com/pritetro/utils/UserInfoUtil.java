package com.pritetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritetro.beans.NewLogin;
import com.pritetro.beans.NewLoginSingle;
import com.pritetro.beans.Register;

/**
 * 登录用户信息的读写，保存在SharedPreferences文件login_info中；
 * 没有phoneNumber即为未登录
 */
public class UserInfoUtil {

	/**
	 * 配置文件存储文件名称
	 */
	private static final String USR_INFO_FILE = "login_info";

	/**手机号（用户名）**/
	private static final String PHONE_NUMBER = "phoneNumber";

	/**用户id，以int保存**/
	private static final String USER_ID = "id";

	/**昵称**/
	private static final String NICK_NAME = "nickName";

	/**真实姓名**/
	private static final String REAL_NAME = "realName";

	/**地址**/
	private static final String ADDRESS = "address";

	/**所属组织**/
	private static final String GROUP_ID = "groupId";

	/**头像地址**/
	private static final String USER_IMG = "userImgUrl";

	/**
	 * 保存登录返回的用户信息
	 * @param context
	 * @param login
	 */
	public static void writeUserInfo(Context context, NewLogin login) {
		write(context, login.single, true);
	}

	/**
	 * 保存注册返回的用户信息
	 * @param context
	 * @param register
	 */
	public static void writeUserInfo(Context context, Register register) {
		write(context, register.single, true);
	}

	/**
	 * 保存修改后的用户信息，头像和id保持不变
	 * @param context
	 * @param login
	 */
	public static void writeUserInfoExceptImgAndId(Context context, NewLogin login) {
		write(context, login.single, false);
	}

	private static void write(Context context, NewLoginSingle single, boolean withImgAndId) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PHONE_NUMBER, single.username);
		editor.putString(NICK_NAME, single.nickname);
		editor.putString(REAL_NAME, single.realname);
		editor.putString(ADDRESS, single.address);
		editor.putString(GROUP_ID, single.group);
		if (withImgAndId) {
			editor.putInt(USER_ID, single.id);
			editor.putString(USER_IMG, single.userImg);
		}
		editor.commit();
	}

	public static String getPhoneNumber(Context context, String defValue) {
		return getPreferences(context).getString(PHONE_NUMBER, defValue);
	}

	public static String getNickName(Context context, String defValue) {
		return getPreferences(context).getString(NICK_NAME, defValue);
	}

	public static String getRealName(Context context, String defValue) {
		return getPreferences(context).getString(REAL_NAME, defValue);
	}

	public static String getAddress(Context context, String defValue) {
		return getPreferences(context).getString(ADDRESS, defValue);
	}

	public static String getGroupId(Context context, String defValue) {
		return getPreferences(context).getString(GROUP_ID, defValue);
	}

	public static int getUserIdInt(Context context, int defValue) {
		return getPreferences(context).getInt(USER_ID, defValue);
	}

	/**
	 * 获得用户id的字符串形式
	 * @param context
	 * @param defValue 未登录时返回此值
	 * @return
	 */
	public static String getUserIdString(Context context, String defValue) {
		SharedPreferences sp = getPreferences(context);
		if (!sp.contains(USER_ID)) {
			return defValue;
		}
		return String.valueOf(sp.getInt(USER_ID, 0));
	}

	public static String getUserImg(Context context, String defValue) {
		return getPreferences(context).getString(USER_IMG, defValue);
	}

	public static void setUserImg(Context context, String userImgUrl) {
		getPreferences(context).edit().putString(USER_IMG, userImgUrl).commit();
	}

	/**
	 * 退出登录，清除全部用户信息
	 * @param context
	 */
	public static void clearUserInfo(Context context) {
		getPreferences(context).edit().clear().commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(USR_INFO_FILE, Context.MODE_PRIVATE);
	}
}
