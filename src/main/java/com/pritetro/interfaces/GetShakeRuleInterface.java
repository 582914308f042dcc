/*
 * Hands the response text back unchanged, leaving any parsing to whoever receives it.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

/**
 * Returns the raw response text without parsing.
 */
public class GetShakeRuleInterface extends BaseInterface {
	
	public GetShakeRuleInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		
		// A null input comes back as null.
		return jsonOrXmlStr;
	}

	
}
