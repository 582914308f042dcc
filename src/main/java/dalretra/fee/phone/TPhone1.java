/*
 * Phone top-up lookup: it fetches a vid and then a verification-code image for that vid, and on
 * Next posts a prequery with the phone number, typed code and vid. Each request object is given
 * this activity's handler and a MessageCode, and the handler's cases chain the steps: GET_VID
 * leads to GET_VC, and PRE_QUERY starts RESULT_QUERY polling. The qn from the prequery reply is
 * wrapped in a resultquery body kept in jsonQNString and reused for each poll. resp "00" with
 * status "00" opens TPhone2 with the result bean, status "01" re-polls up to five times, and a
 * non-"00" resp reloads the image.
 */
package dalretra.fee.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.feespay.R;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.electricity.interfaces.GetVidNoGET;
import dalretra.fee.electricity.interfaces.PreQueryPOST;
import dalretra.fee.electricity.interfaces.ResultQueryPOST;
import dalretra.fee.electricity.interfaces.VerifyCodePicGET;
import dalretra.fee.electricty.bean.PreQueryBean;
import dalretra.fee.electricty.bean.ResultQueryBean;

public class TPhone1 extends Activity {

	private ImageView vcImageView;
	private EditText vc_edit;
	private ImageView baiShanBack;
	private Button nextBtn;
	private EditText infoItem;
	private String vc; // 要传输的验证码
	/**
	 * Set from each GET_VID reply, possibly to null; it is the id the current image was fetched
	 * with and is sent with the prequery.
	 */
	private String vid;
	/**
	 * Count of re-polls for the current qn; reset to 0 when a prequery reply arrives, on success
	 * and on a non-"00" resp.
	 */
	private int queryCount = 0;
	/**
	 * Resultquery body built from the last prequery reply and resent unchanged on every poll.
	 */
	private String jsonQNString;

	/**
	 * Request codes handed to the request objects and matched against msg.what in handler.
	 */
	class MessageCode {
		public static final int GET_VID = 3;
		public static final int GET_VC = 4;
		public static final int PRE_QUERY = 5;
		public static final int RESULT_QUERY = 6;
		public static final int PRE_PAY = 7;
	}
	
	/**
	 * Created on the main thread along with the activity, so every case runs there and may update
	 * views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageCode.GET_VID:
				vid = (String) msg.obj;
				if (vid != null) {
					// A non-null vid at once triggers the image download for that same vid.
					VerifyCodePicGET vcGet = new VerifyCodePicGET(TPhone1.this, handler);
					vcGet.putParam("vid", vid);
					vcGet.sendGetRequest(MessageCode.GET_VC, false);
				} else {
					Toast.makeText(TPhone1.this, "获取验证码失败，点击重新获取1", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case MessageCode.GET_VC:
				// Re-enabled whether or not an image arrived, so the user can tap the image to
				// retry.
				vcImageView.setClickable(true);
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					vcImageView.setImageBitmap(bitmap);
				} else {
					Toast.makeText(TPhone1.this, "获取验证码失败，点击重新获取2", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case MessageCode.PRE_QUERY:
				PreQueryBean pqbean = (PreQueryBean) msg.obj;
				if (pqbean != null) {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("v", "1.0");
						jsonObj.put("cmd", "resultquery");
						JSONObject params = new JSONObject();
						params.put("qn", pqbean.qn);
						jsonObj.put("params", params);
					} catch (JSONException e) {
						Log.e("JSONException", e.toString());
						jsonQNString = "";
					}
					jsonQNString = jsonObj.toString();
					// Each new prequery starts its poll count from zero.
					queryCount = 0;
					// resultquery
					new ResultQueryPOST(TPhone1.this, handler)
							.sendPostRequestDelay(MessageCode.RESULT_QUERY,
									jsonQNString, false, 0);
				} else {
					Toast.makeText(TPhone1.this, "网络连接错误，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MessageCode.RESULT_QUERY:
				ResultQueryBean rqbean = (ResultQueryBean) msg.obj;
				if(rqbean == null) {
					Log.e("result query bean null", " true");
					Toast.makeText(TPhone1.this, "网络连接错误，请检查网络！", Toast.LENGTH_SHORT).show();
					Toast.makeText(TPhone1.this, "查询失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// resp "00" with status "01" re-polls; traced: five such replies raise queryCount
				// from 0 to 5, each re-posting after 3000 ms, and a sixth shows failure and
				// reloads the image.
				if ("00".equals(rqbean.resp) && "01".equals(rqbean.params.status)) {
					// When the limit is reached the query fails; each new query counts from 0.
					if (queryCount < 5) {
						queryCount++;
						new ResultQueryPOST(TPhone1.this, handler)
								.sendPostRequestDelay(MessageCode.RESULT_QUERY,
										jsonQNString, false, 3000);
					} else {
						Toast.makeText(TPhone1.this, "查询失败", Toast.LENGTH_SHORT)
								.show();
						getVerifyCodeBitmap();
					}
				} else if ("00".equals(rqbean.resp) && "00".equals(rqbean.params.status)) {
					Toast.makeText(TPhone1.this, "请稍等...", Toast.LENGTH_SHORT)
							.show();
					Log.e("case 6", "查询成功");
					queryCount = 0;
					// TPhone2 reads this extra with getSerializableExtra under the same "rqbean"
					// key.
					Intent intent = new Intent(TPhone1.this, TPhone2.class);
					intent.putExtra("rqbean", rqbean);
					startActivity(intent);
				} else if (!"00".equals(rqbean.resp)) {
					Toast.makeText(TPhone1.this, "查询失败", Toast.LENGTH_SHORT)
							.show();
					Log.e("case 6", "查询失败");
					queryCount = 0;
					getVerifyCodeBitmap();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进入界面时始终隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.tphone1);
		// Must follow setContentView because it looks up views in the tphone1 layout.
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from TPhone2, so each visit starts with a new
		// vid and image.
		getVerifyCodeBitmap();
		// 每次从另一个Activity退回时，都清空输入框
		vc_edit.setText("");
	}

	private void findView() {
		infoItem = (EditText) this.findViewById(R.id.info_item);
		nextBtn = (Button) this.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new NextBtnOnClickListener());
		vcImageView = (ImageView) findViewById(R.id.vc);
		vcImageView.setOnClickListener(new ValidCodeImgOnClickListener());
		vc_edit = (EditText) findViewById(R.id.vc_edit);
		baiShanBack = (ImageView) findViewById(R.id.baishan_back);
		baiShanBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Image taps stay disabled until the GET_VC reply re-enables them.
	 */
	private void getVerifyCodeBitmap() {
		vcImageView.setClickable(false);
		new GetVidNoGET(this, handler).sendGetRequest(MessageCode.GET_VID,
				false);
	}

	/**
	 * Builds {v, cmd:"prequery", params:{buss_code, usr_num, vc, vid}} and posts it; the reply
	 * comes back as PRE_QUERY.
	 */
	private void testPhoneFeePay(String vc, String vid, String phoneNum) {
		PreQueryPOST preQueryPOST = new PreQueryPOST(this, handler);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("v", "1.0");
			jsonObj.put("cmd", "prequery");
			JSONObject params = new JSONObject();
			params.put("buss_code", "00-0043-CP01");
			params.put("usr_num", phoneNum);
			params.put("vc", vc);
			params.put("vid", vid);
			jsonObj.put("params", params);
		} catch (JSONException e) {
			Log.e("JSONException", e.toString());
		}
		preQueryPOST.sendPostRequest(MessageCode.PRE_QUERY, jsonObj.toString(), false);
	}

	class ValidCodeImgOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			getVerifyCodeBitmap();
		}
	}

	class NextBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Inputs are trimmed, so whitespace-only entries count as empty and are rejected
			// below.
			vc = vc_edit.getEditableText().toString().trim();
			String phone = infoItem.getEditableText().toString().trim();
			if ("".equals(phone)) {
				Toast.makeText(TPhone1.this, "手机号码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(vc)) {
				Toast.makeText(TPhone1.this, "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				testPhoneFeePay(vc, vid, phone);
			}
		}

	}

}
