/*
 * Points the CachedBaseInterface superclass at the alias unbind path and hands the response text
 * back unchanged, with no parsing or null check.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;

public class UnBindCIDInterface extends CachedBaseInterface {
	public UnBindCIDInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686"); 
		setResPath("/client/push/alias_unbind.do"); 
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr; 
	}

}
