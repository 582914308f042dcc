/*
 * Points a cached request at the push alias binding path and hands back the raw reply text
 * unparsed.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;

public class BindCIDInterface extends CachedBaseInterface {
	public BindCIDInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686"); 
		setResPath("/client/push/alias_bind.do"); 
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		return jsonOrXmlStr; 
	}

}
