/*
 * Adds nothing to NormalBaseInterface; it only passes the context and handler up, giving the app's
 * request classes a shared parent.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.NormalBaseInterface;

/**
 * 访问网络获取数据的基类，即NormalBaseInterface <br>
 * 子类通过getModelFromGET(url, msgCode)发送请求，解析结果以消息的形式发给handler
 */
public abstract class BaseInterface extends NormalBaseInterface {

	public BaseInterface(Context context, Handler handler) {
		super(context, handler);
	}
}
