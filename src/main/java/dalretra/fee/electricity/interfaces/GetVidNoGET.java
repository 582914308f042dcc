/*
 * Requests "/entry?getvid" from BASE_URL and returns the raw reply text unchanged, or null when
 * the text is null or empty.
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.os.Handler;

import dalretra.fee.constant.Constant;

/**
 * 获取vid
 */
public class GetVidNoGET extends SpecialHttpHeaderInterface {

	public GetVidNoGET(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		setBaseURL(Constant.BASE_URL);
		setResPath("/entry?getvid");
	}
	
	@Override
	public Object parseJSONXML(String JSONXML) {
		return (JSONXML == null || "".equals(JSONXML) ? null : JSONXML);
	}
	
	public class Bean{
		
	}
}
