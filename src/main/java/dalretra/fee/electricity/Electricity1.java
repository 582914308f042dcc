/*
 * Drives an electricity bill query screen. On creation it loads an area list, narrows it to one
 * province and city, then chains category and business-form requests so the screen shows only the
 * input rows the chosen business needs. Every request object is given the shared handler and a
 * MessageCode value, and handleMessage dispatches on msg.what, so each reply triggers the next
 * step: city list → categories → business form; vid → captcha image; prequery → repeated
 * resultquery. Picker activities return city, category and area choices through onActivityResult,
 * which restarts the chain from the level that changed. The selected codes, the vid and the
 * business form are kept in fields that the Next button reads when it builds the prequery request.
 */
package dalretra.fee.electricity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.feespay.R;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.dialog.DalretraAlertDialog;
import dalretra.fee.electricity.interfaces.GetAreasListGET;
import dalretra.fee.electricity.interfaces.GetBizByBusinessCodeGET;
import dalretra.fee.electricity.interfaces.GetCategoryByAreaCodeGET;
import dalretra.fee.electricity.interfaces.GetVidNoGET;
import dalretra.fee.electricity.interfaces.PrePayPOST;
import dalretra.fee.electricity.interfaces.PreQueryPOST;
import dalretra.fee.electricity.interfaces.ResultQueryPOST;
import dalretra.fee.electricity.interfaces.VerifyCodePicGET;
import dalretra.fee.electricty.bean.AreaItem;
import dalretra.fee.electricty.bean.AreasListBean;
import dalretra.fee.electricty.bean.AreasListItem;
import dalretra.fee.electricty.bean.BizBean;
import dalretra.fee.electricty.bean.BizFormItem;
import dalretra.fee.electricty.bean.CategoryBean;
import dalretra.fee.electricty.bean.CategoryItem;
import dalretra.fee.electricty.bean.PrePayBean;
import dalretra.fee.electricty.bean.PreQueryBean;
import dalretra.fee.electricty.bean.ResultQueryBean;

/**
 * Activity hosting the query form; its fields hold what each asynchronous step leaves for the next
 * one.
 */
@SuppressLint("ShowToast")
public class Electricity1 extends Activity {
	
	

	/**
	 * Validates the form and, only if every check passes, posts the prequery request.
	 */
	class NextBtnOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			String cardNo = cardNoEdit.getEditableText().toString().trim();
			String vc = validCode.getEditableText().toString().trim();
			String date = elecDate.getEditableText().toString().trim();
			
			String tips = "";
			// Checks run in order and stop at the first failure, each with its own toast. The date
			// is checked only while the date row is visible, which GET_BIZ sets when the form has
			// a query_month field. The date must be exactly six characters, so a five-character
			// entry is rejected.
			if ("".equals(cardNo)) {
				tips = "用电卡号不能为空";
				Toast.makeText(Electricity1.this, tips, Toast.LENGTH_SHORT).show();
			} else if (cardNo.contains(" ")) {
				tips = "用电卡号不能有空格";
				Toast.makeText(Electricity1.this, tips, Toast.LENGTH_SHORT).show();
			} else if ("".equals(vc)) {
				tips = "验证码不能为空";
				Toast.makeText(Electricity1.this, tips, Toast.LENGTH_SHORT).show();
			} else if ((localSelectDate.getVisibility() == View.VISIBLE) && (("".equals(date)) || (date.length() != 6))){
				tips = "日期输入不正确";
				Toast.makeText(Electricity1.this, tips, Toast.LENGTH_SHORT).show();
			} else if (bizBean == null) {
				tips = "获取业务要素失败";
				Toast.makeText(Electricity1.this, tips, Toast.LENGTH_SHORT).show();
			} else {
				sendPrequeryRequest(bizBean, vc, date, cardNo);
			}
		}

		/**
		 * Builds {"v":"1.0","cmd":"prequery","params":{...}}, where params holds buss_code, vid
		 * and one entry per recognised form field.
		 */
		private void sendPrequeryRequest(BizBean bizBean, String vc, String date, String cardNo) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("v", "1.0");
				jsonObj.put("cmd", "prequery");
				
				JSONObject params = new JSONObject();
				params.put("buss_code", bizBean.code);
				for (int i = 0; i < bizBean.form.size(); i++) {
					// A field is filled only when its name matches and its type is not "string";
					// e.g. a usr_num field of type "string" leaves usr_num out of params.
					if ("usr_num".equals(bizBean.form.get(i).name) && !"string".equals(bizBean.form.get(i).type)) {
						params.put("usr_num", cardNo);
					} else if ("area_code".equals(bizBean.form.get(i).name) && !"string".equals(bizBean.form.get(i).type)) {
						params.put("area_code", elecLocalValStr);
					} else if ("vc".equals(bizBean.form.get(i).name) && !"string".equals(bizBean.form.get(i).type)) {
						params.put("vc", vc);
					} else if ("query_month".equals(bizBean.form.get(i).name) && !"string".equals(bizBean.form.get(i).type)) {
						params.put("query_month", date);
					}
				}
				// vid is the id the current captcha image was fetched with (see GET_VID), sent
				// together with the typed vc.
				params.put("vid", VidNo);
				jsonObj.put("params", params);
				
			} catch (JSONException e) {
				Log.e("JSONException", e.toString());
			}
			
			// Created once and reused, so the progress dialog is enabled only on first use; the
			// reply is handled as PRE_QUERY.
			if (preQueryPOST == null) {
				preQueryPOST = new PreQueryPOST(Electricity1.this, handler);
				preQueryPOST.enableProgressDialog();
			}
			preQueryPOST.sendPostRequest(MessageCode.PRE_QUERY, jsonObj.toString(), false);
			Toast.makeText(Electricity1.this, "正在查询....", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Opens Electricity3 with the category list from the last GET_DEPARTMENT reply; the choice
	 * comes back under SELECT_DEPARTMENT.
	 */
	class ElecSelectAreaOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Electricity1.this, Electricity3.class);
			intent.putExtra("type", (Serializable)categories);
			startActivityForResult(intent, ActivityResultCode.SELECT_DEPARTMENT);
			
		}
		
	}
	
	/**
	 * Opens Electricity2 with the city list kept by GET_CITY_LIST; the choice comes back under
	 * SELECT_CITY.
	 */
	class CitySelectAreaOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Electricity1.this, Electricity2.class);
			intent.putExtra("areasList", (Serializable)areasList);
			startActivityForResult(intent, ActivityResultCode.SELECT_CITY);
		}
		
	}
	
	/**
	 * Tapping the captcha fetches a new vid and image; getVerifyCodeBitmap disables further taps
	 * until the image reply arrives.
	 */
	class ValidCodeImgOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			getVerifyCodeBitmap();
		}
		
	}
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the UNION_PAY result
	 * is read through its pay_result extra.
	 */
	class ActivityResultCode {
		public static final int SELECT_CITY = 0;
		public static final int SELECT_DEPARTMENT = 1;
		public static final int SELECT_AREA = 3;
		public static final int UNION_PAY = 10;
	}
	
	
	/**
	 * msg.what values tying each request to its branch in handleMessage; each request object is
	 * built with the handler and sends with one of these.
	 */
	class MessageCode {
		public static final int GET_CITY_LIST = 0;
		public static final int GET_DEPARTMENT = 1;
		public static final int GET_BIZ = 2;
		public static final int GET_VID = 3;
		public static final int GET_VC = 4;
		public static final int PRE_QUERY = 5;
		public static final int RESULT_QUERY = 6;
		public static final int PRE_PAY = 7;
	}
	
	/**
	 * Return codes of UPPayAssistEx.startPay that startPay checks.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Mode string passed with each transaction number to startPay.
	 */
	private static final String mMode = "01";
	
	
	/**
	 * Captcha session id from GET_VID; used to fetch the image and sent as vid in prequery.
	 */
	private String VidNo;
	
	/**
	 * Current city and category codes and names, set to defaults in handleMessage or by picker
	 * results.
	 */
	private String cityCodeStr;
	private String depCodeStr;
	/**
	 * Value of the chosen area option, sent as area_code in prequery.
	 */
	private String elecLocalValStr;
	private String cityNameStr;
	private String depNameStr;
	
	/**
	 * Re-polls made for the current resultquery; reset to 0 when a query starts or ends.
	 */
	private int queryCount = 0;
	
	/**
	 * Set when a prequery succeeds so that onResume fetches a fresh captcha when this screen is
	 * shown again.
	 */
	private boolean reGetVcImg = false;

	/**
	 * Request objects are created on first use and kept, so repeated requests reuse one instance
	 * and its progress-dialog setting.
	 */
	private GetAreasListGET getAreasListInterface;
	private GetCategoryByAreaCodeGET getCategoryByAreaCodeGET;
	private GetBizByBusinessCodeGET getBizByBusinessCodeGET;
	private PrePayPOST ppp;
	private PreQueryPOST preQueryPOST;
	private ResultQueryPOST resultQueryPOST;
	private GetVidNoGET getVidNoGET;

	private LinearLayout localSelectArea;
	private LinearLayout localSelectDate;
	private RelativeLayout elecSelectArea;
	private RelativeLayout citySelectArea;
	private ImageView baishanBack;
	private ImageView validCodeImg;
	
	private TextView elecLocal;
	private TextView cityTv;
	private TextView targetDep;
	
	private EditText validCode;
	private EditText cardNoEdit;
	private EditText elecDate;
	
	private Button nextBtn;
	
	/**
	 * areasList is the city list of the chosen province and categories the category list of the
	 * chosen city; both are handed to picker activities.
	 */
	private List<AreaItem> areasList;
	private List<CategoryItem> categories;
	
	private BizBean bizBean;
	/**
	 * Body of the resultquery request, kept so each delayed re-poll resends the same qn.
	 */
	private String jsonQNString;
	
	
	
	/**
	 * Binds views and listeners; must run before any request, since handler branches write to
	 * these views.
	 */
	private void findView() {
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		elecLocal = (TextView) findViewById(R.id.elec_local);
		localSelectArea = (LinearLayout) findViewById(R.id.local_select_area);
		localSelectDate = (LinearLayout) findViewById(R.id.local_select_date);
		validCodeImg = (ImageView) findViewById(R.id.valid_code_img);
		validCodeImg.setOnClickListener(new ValidCodeImgOnClickListener());
		validCode = (EditText) findViewById(R.id.valid_code);
		cardNoEdit = (EditText) findViewById(R.id.elec_card_no);
		elecDate = (EditText) findViewById(R.id.elec_date);
		elecSelectArea = (RelativeLayout) findViewById(R.id.elec_type);
		elecSelectArea.setOnClickListener(new ElecSelectAreaOnClickListener());
		citySelectArea = (RelativeLayout) findViewById(R.id.city_select_area);
		citySelectArea.setOnClickListener(new CitySelectAreaOnClickListener());
		cityTv = (TextView) findViewById(R.id.elec_city);
		targetDep = (TextView) findViewById(R.id.elec_dep);
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new NextBtnOnClickListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Picker results count only with resultCode 1; any other result leaves the current choice
		// as it was.
		switch (requestCode) {
		case ActivityResultCode.SELECT_CITY:
			if (resultCode == 1) {
				String cityCode = data.getStringExtra("cityCode");
				String cityName = data.getStringExtra("cityName");
				cityCodeStr = cityCode;
				cityNameStr = cityName;
				cityTv.setText(cityName);
				// A new city reloads its categories, whose reply resets the category to the first
				// one and reloads the business form.
				sendGetCateotryRequest(cityCode);
			}
		break;
		case ActivityResultCode.SELECT_DEPARTMENT:
			if (resultCode == 1) {
				String typeCode = data.getStringExtra("typeCode");
				String typeName = data.getStringExtra("typeName");
				targetDep.setText(typeName);
				depCodeStr = typeCode;
				// A new category reloads the business form, whose reply rebuilds the area and date
				// rows.
				sendGetBizRequest(depCodeStr);
			}
		break;
		case ActivityResultCode.UNION_PAY:
			// The captcha is refreshed on every payment return, before the null check, so even a
			// return without data gets a new image.
			getVerifyCodeBitmap();
			if (data == null) {
				break;
			}
			// pay_result is compared ignoring case; any value other than success, fail or cancel
			// builds no dialog.
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				payResult = "支付成功！";
				DalretraAlertDialog dialog = new DalretraAlertDialog(this, payResult);
				dialog.setResultImg(R.drawable.pay_success);
			} else if (payResult.equalsIgnoreCase("fail")) {
				payResult = "支付失败！";
				DalretraAlertDialog dialog = new DalretraAlertDialog(this, payResult);
				dialog.setResultImg(R.drawable.pay_fail);
			} else if (payResult.equalsIgnoreCase("cancel")) {
				payResult = "用户取消了支付";
				DalretraAlertDialog dialog = new DalretraAlertDialog(this, payResult);
				dialog.setResultImg(R.drawable.pay_fail);
			}
			
		break;
		case ActivityResultCode.SELECT_AREA:
			if (resultCode == 1) {
				String label = data.getStringExtra("label");
				String value = data.getStringExtra("value");
				elecLocal.setText(label);
				// Replaces the option chosen by default in GET_BIZ and is what prequery sends as
				// area_code.
				elecLocalValStr = value;
				localSelectArea.setVisibility(View.VISIBLE);
				Log.e("label", label);
				Log.e("value", value);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.electricity1);
		findView();
		// The city list and captcha requests start together; their replies are handled
		// independently in handleMessage.
		initCityList();
		getVerifyCodeBitmap();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (reGetVcImg) {
			getVerifyCodeBitmap();
		}
	}
	
	private void initCityList() {
		if (getAreasListInterface == null) {
			getAreasListInterface = new GetAreasListGET(this, handler);
			getAreasListInterface.enableProgressDialog();
		}
		getAreasListInterface.sendGetRequest(MessageCode.GET_CITY_LIST, false);
	}
	
	private void getVerifyCodeBitmap() {
		// Taps stay disabled until GET_VC re-enables them, so one refresh finishes before another
		// begins; the image comes in two steps, first a vid, then the picture for that vid.
		validCodeImg.setClickable(false);
		if (getVidNoGET == null) {
			getVidNoGET = new GetVidNoGET(Electricity1.this, handler);
		}
		getVidNoGET.sendGetRequest(MessageCode.GET_VID, false);
	}
	
	/**
	 * Created on the thread that builds the activity, so replies are handled on that thread and
	 * can update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MessageCode.GET_CITY_LIST:
				AreasListBean bean = (AreasListBean) msg.obj;
				if (bean != null) {
					List<AreasListItem> arr = bean.array;
					// Only the province entry named 吉林 is used; its areas become the city list.
					boolean jlFound = false;
					for (int i = 0; i < arr.size(); i++) {
						if ("吉林".equals(arr.get(i).name)) {
							jlFound = true;
							areasList = arr.get(i).areas;
							if (areasList.size() == 0) {
								Toast.makeText(Electricity1.this, "暂不支持吉林地区缴费", Toast.LENGTH_SHORT).show();
								break;
							} else {
								// The city named 白山 is the default; if it is absent, the first
								// city in the list is used.
								boolean bsFound = false;
								for (int j = 0; j < areasList.size(); j++) {
									if ("白山".equals(areasList.get(j).name)) {
										bsFound = true;
										cityCodeStr = areasList.get(j).code;
										cityNameStr = areasList.get(j).name;
										cityTv.setText(cityNameStr);
										break;
									}
								}
								if (!bsFound) {
									cityCodeStr = areasList.get(0).code;
									cityNameStr = areasList.get(0).name;
									cityTv.setText(cityNameStr);
								}
							}
						}
					}
					if (!jlFound) {
						Toast.makeText(Electricity1.this, "暂不支持吉林地区缴费", Toast.LENGTH_SHORT).show();
						// This break leaves the switch, so no category request goes out when the
						// province is missing.
						break;
					}
					sendGetCateotryRequest(cityCodeStr);
				}
			break;
			case MessageCode.GET_DEPARTMENT:
				CategoryBean categoryBean = (CategoryBean) msg.obj;
				if (categoryBean != null) {
					// Only an item with type "2" supplies categories; the first such item with a
					// non-empty list selects its first category and ends the search.
					boolean flag = false;
					for (int i = 0; i < categoryBean.items.size(); i++) {
						if ("2".equals(categoryBean.items.get(i).type)) {
							categories = categoryBean.items.get(i).categories;
							flag = true;
							if (categories.size() == 0) {
								Toast.makeText(Electricity1.this, "该地区暂无缴费单位", Toast.LENGTH_SHORT).show();
							} else {
								depNameStr = categories.get(0).name;
								depCodeStr = categories.get(0).code;
								targetDep.setText(depNameStr);
								sendGetBizRequest(depCodeStr);
								// This break leaves only the for loop.
								break;
							}
							
						}
					}
					if (!flag) {
						Toast.makeText(Electricity1.this, "该地区暂未开通缴费业务", Toast.LENGTH_SHORT).show();
					}
				}
			break;
			case MessageCode.GET_BIZ:
				// Stored even when null, so after a failed reply the Next button also refuses to
				// query.
				bizBean = (BizBean) msg.obj;

				if (bizBean == null) {
					Toast.makeText(Electricity1.this, "获取业务要素失败", Toast.LENGTH_SHORT).show();
				} else {
					boolean flag = false;
					boolean dateFlag = false;
					for (int i = 0; i < bizBean.form.size(); i++) {

						final BizFormItem bizFormItem = bizBean.form.get(i);
						String name = bizBean.form.get(i).name;
						
						// An area_code field with options shows the area row with its first option
						// preselected; tapping the row opens Electricity4 with all options unless
						// there is just one.
						if ("area_code".equals(name) && (bizFormItem.options.size() != 0)) {
							flag = true;
							String label = bizFormItem.options.get(0).label;
							elecLocal.setText(label);
							elecLocalValStr = bizFormItem.options.get(0).value;
							localSelectArea.setVisibility(View.VISIBLE);
							localSelectArea.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (bizFormItem.options.size() == 1) {
										Toast.makeText(Electricity1.this, "没有更多选项", Toast.LENGTH_SHORT).show();
									} else {
										Intent intent = new Intent(Electricity1.this, Electricity4.class);
										intent.putExtra("optionItems", (Serializable)bizFormItem.options);
										startActivityForResult(intent, ActivityResultCode.SELECT_AREA);
									}
								}
							});
						} else if ("query_month".equals(name)) {
							dateFlag = true;
							localSelectDate.setVisibility(View.VISIBLE);
						}
					}
					// Rows whose field is absent are hidden, so switching businesses also removes
					// rows the new form does not need.
					if (!flag) {
						localSelectArea.setVisibility(View.GONE);
					}
					if (!dateFlag) {
						localSelectDate.setVisibility(View.GONE);
					}
				}
			break;
			case MessageCode.GET_VID:
				VidNo = (String) msg.obj;
				
				if (VidNo == null) {
					Toast.makeText(Electricity1.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
				} else {
					Log.e("vidNo", VidNo);
					// A new VerifyCodePicGET is made for each image, carrying the vid as its
					// parameter.
					VerifyCodePicGET vcp = new VerifyCodePicGET(Electricity1.this, handler);
					vcp.putParam("vid", VidNo);
					vcp.sendGetRequest(MessageCode.GET_VC, false);
				}
				
			break;
			case MessageCode.GET_VC:
				// Taps are re-enabled whatever the outcome; a null bitmap shows the refresh icon
				// so the user can tap to retry.
				validCodeImg.setClickable(true);
				Bitmap bitmap = (Bitmap) msg.obj;
				
				if (bitmap != null) {
					validCodeImg.setImageBitmap(bitmap);
				} else {
					validCodeImg.setImageResource(R.drawable.refresh_btn_selector);
				}
			break;
			case MessageCode.PRE_QUERY:
				PreQueryBean pqbean = (PreQueryBean) msg.obj;
				
				if (pqbean != null) {
					// A resp other than "00" shows the server message and clears reGetVcImg; only
					// resp "00" sets it.
					if (!"00".equals(pqbean.resp)) {
						Toast.makeText(Electricity1.this, pqbean.msg, Toast.LENGTH_LONG).show();
						reGetVcImg = false;
					} else {
						reGetVcImg = true;
					}
					
					if (resultQueryPOST == null) {
						resultQueryPOST = new ResultQueryPOST(Electricity1.this, handler);
						resultQueryPOST.enableProgressDialog();
					}
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("v", "1.0");
						jsonObj.put("cmd", "resultquery");
						
						JSONObject params = new JSONObject();
						params.put("qn",pqbean.qn);
						jsonObj.put("params", params);
					} catch (JSONException e) {
						Log.e("JSONException", e.toString());
						jsonQNString = "";
					}
					jsonQNString = jsonObj.toString();
					// Each new query resets the poll counter, and the first resultquery goes out
					// with no delay.
					queryCount = 0;
					resultQueryPOST.resetProgressDialog();
					resultQueryPOST.sendPostRequestDelay(MessageCode.RESULT_QUERY, jsonQNString, false, 0);
					Toast.makeText(Electricity1.this, "请稍后....", Toast.LENGTH_SHORT).show();
				}
				
			break;
			case MessageCode.RESULT_QUERY:
				ResultQueryBean rqbean = (ResultQueryBean) msg.obj;
				if (rqbean == null) {
					Log.e("result query bean null", " true");
					Toast.makeText(Electricity1.this, "查询失败", Toast.LENGTH_SHORT).show();
				} else if ("00".equals(rqbean.resp) && "01".equals(rqbean.params.status)) {
					// Status "01" means the result is still pending; it is re-polled every 3000 ms
					// at most 5 more times, after which the query fails; each new query counts
					// from 0.
					if (queryCount < 5) {
						queryCount++;
						resultQueryPOST.resetProgressDialog();
						resultQueryPOST.sendPostRequestDelay(MessageCode.RESULT_QUERY, jsonQNString, false, 3000);
						Toast.makeText(Electricity1.this, "请稍后....", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Electricity1.this, "查询失败", Toast.LENGTH_SHORT).show();
						getVerifyCodeBitmap();
					}
				} else if ("00".equals(rqbean.resp) && "00".equals(rqbean.params.status)) {
					Toast.makeText(Electricity1.this, "查询成功", Toast.LENGTH_SHORT).show();
					Log.e("case 6", "查询成功");
					queryCount = 0;
					Intent intent = new Intent(Electricity1.this, Electricity45.class);
					intent.putExtra("rqbean", rqbean);
					startActivity(intent);
				} else if (!"00".equals(rqbean.resp)) {
					Toast.makeText(Electricity1.this, "查询失败", Toast.LENGTH_SHORT).show();
					Log.e("case 6", "查询失败");
					queryCount = 0;
					getVerifyCodeBitmap();
				}
			break;
			case MessageCode.PRE_PAY:
				PrePayBean ppb = (PrePayBean) msg.obj;
				// The transaction number from the prepay reply starts the payment plugin.
				if (ppb != null) {
					startPay(ppb.tn, mMode);
					Log.e("tn tn tn = ", ppb.tn);
				}
			break;
			}
		}
	};
	
	/**
	 * 银联支付启动
	 */
	private void startPay(String tn, String mode) {
		// Only the upgrade and not-installed return codes are acted on here; any other code shows
		// nothing.
		int ret = UPPayAssistEx.startPay(Electricity1.this, null, null,
				tn, mode);
		if (ret == PLUGIN_NEED_UPGRADE
				|| ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成支付需要安装银联支付控件，是否安装？");

			// The button labelled 确定 is set as the negative button and runs the plugin install;
			// the one labelled 取消 is the positive button and only dismisses.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean res = UPPayAssistEx.installUPPayPlugin(Electricity1.this);
					Log.e("install result", res + "");
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	private void sendGetBizRequest(String depCodeStr) {
		if (getBizByBusinessCodeGET == null) {
			getBizByBusinessCodeGET = new GetBizByBusinessCodeGET(this, handler);
			getBizByBusinessCodeGET.enableProgressDialog();
		}
		// The path is rebuilt on each call from the category code, e.g. "K1" gives "/s/biz/K1";
		// the reply is handled as GET_BIZ.
		getBizByBusinessCodeGET.setResPath(new StringBuilder("/s/biz/").append(depCodeStr).toString());
		getBizByBusinessCodeGET.sendGetRequest(MessageCode.GET_BIZ, false);
	}
	
	private void sendGetCateotryRequest(String cityCode) {
		if (getCategoryByAreaCodeGET == null) {
			getCategoryByAreaCodeGET = new GetCategoryByAreaCodeGET(this, handler);
			getCategoryByAreaCodeGET.enableProgressDialog();
		}
		// An empty city code sends nothing, so category and form stay as they were; otherwise e.g.
		// "C2" requests "/s/categories/C2".
		if (!"".equals(cityCode)) {
			getCategoryByAreaCodeGET.setResPath(new StringBuilder("/s/categories/").append(cityCode).toString());
			getCategoryByAreaCodeGET.sendGetRequest(MessageCode.GET_DEPARTMENT, false);
		}
	}
	
}
