package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import dalretra.fee.constant.Constant;

/**
 * 获取验证码图片: the picture of the code for a vid (param "vid"), sent with the gateway headers
 * like the other requests; the handler gets a Bitmap, or null when none could be had.
 */
public class VerifyCodePicGET extends SpecialHttpHeaderInterface {

	public VerifyCodePicGET(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		setBaseURL(Constant.BASE_URL);
		setResPath("/entry");
	}

	/**
	 * The picture is binary, so it is read here rather than through the text reader of the base.
	 */
	@Override
	public void sendGetRequest(final int msgCode, boolean isCached) {
		final String url = getFullGetURL();
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					URLConnection connection = new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(15000);
					connection.setRequestProperty("gwj-cid", "YOUR_CLIENT_ID");
					String temp = MD5("YOUR_SIGN_SECRET").toLowerCase();
					connection.setRequestProperty("gwj-sign", MD5(temp).toLowerCase());
					InputStream in = connection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					Log.e("zzz", "verify code picture: " + e);
				}
				handler.sendMessage(handler.obtainMessage(msgCode, bitmap));
			}
		}.start();
	}

	@Override
	public Object parseJSONXML(String JSONXML) {
		return null;
	}
}
