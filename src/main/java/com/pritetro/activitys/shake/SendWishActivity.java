/*
 * Sends the card named by the intent's "cid" extra to a phone number that is typed in or picked
 * from contacts. A number picked from contacts, or typed text that passes FileUtil.isPhone, starts
 * a membership check answered as code 2. That answer stores recode and sets the hint text. Tapping
 * send issues a send-card request answered as code 0. On recode 1 it downloads an SMS template on
 * a worker thread, which posts code 1. Code 1 picks one part of the template by the stored recode
 * and opens the SMS composer. All three replies go through the one handler.
 */
package com.pritetro.activitys.shake;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.beans.Result;
import com.pritetro.interfaces.EachFlowPackInterface;
import com.pritetro.interfaces.IsBaishanInterface;
import com.pritetro.utils.FileUtil;

public class SendWishActivity extends Activity implements View.OnClickListener,TextWatcher {

	private Button send_message_button, sendwish_add_button;
	private EditText sendwish_phonenumber;
	private ImageView baishan_sendwish_back;
	/**
	 * When this is null or empty, tapping send does nothing.
	 */
	private String cid;
	/**
	 * Written by the download thread and read by the handler in case 1.
	 */
	private String smstext;
	private String TAG = "SendWishActivity";
	/**
	 * Holds the last membership result from case 2; it stays 0 until a check returns, so the
	 * non-member text is used in that case.
	 */
	private int recode;
	private TextView tishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendwish);
		cid = getIntent().getStringExtra("cid");
		send_message_button = (Button) this.findViewById(R.id.send_message_button);
		sendwish_add_button = (Button) this.findViewById(R.id.sendwish_add_button);
		baishan_sendwish_back = (ImageView) this.findViewById(R.id.baishan_sendwishs_back);
		send_message_button.setOnClickListener(this);
		sendwish_add_button.setOnClickListener(this);

		baishan_sendwish_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tishi = (TextView) findViewById(R.id.tishi);

		sendwish_phonenumber = (EditText) findViewById(R.id.sendwish_phonenumber);
		sendwish_phonenumber.addTextChangedListener(this);
	}

	/**
	 * Posts code 1 only when the download returns non-null, so a failed download opens no SMS.
	 */
	private void getSmsText() {
		new Thread() {
			public void run() {
				super.run();
				smstext = FileUtil.downloadText("http://service.example/r/cms/www/3g/shakeconfig/fd_action.txt");
				if (smstext != null) {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_message_button:
			String number = sendwish_phonenumber.getText().toString();
			// Both the card id and the typed number must be non-empty, or the tap is silently
			// ignored.
			if (cid != null && !"".equals(cid) && number != null && !"".equals(number)) {
				// A new interface is built on each tap, and its reply arrives as code 0.
				eachFlowPackInterface =new EachFlowPackInterface(this, handler);
				eachFlowPackInterface.disableProgressDialog();
				eachFlowPackInterface.sendGetRequest(
						0,
						"http://service.example/client/shake/launchCard.do?cardId=" + cid + "&toUser=" + number,
						false);
			}
			break;
		case R.id.sendwish_add_button:
			// Request code 0 is the one onActivityResult checks for.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

			startActivityForResult(intent, 0);

			break;
		case R.id.baishan_sendwishs_back:
			Log.e(TAG, "back");
			finish();
			break;
		default:
			break;
		}
	}
	
	private IsBaishanInterface isBaishanInterface;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {

			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			// The activity manages this cursor, so it is closed by hand only below API 14.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			String usernumber = "";
			// Every number of the chosen contact is checked and then written into the field, so
			// the last number stays. setText also fires afterTextChanged, which may start a second
			// check.
			while (phone.moveToNext()) {
				usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				isBaishanNumber(usernumber);
				sendwish_phonenumber.setText(removeAllSpace(usernumber));
			}
			
			if (Build.VERSION.SDK_INT < 14) {// 如果版本号小于14，就手动关闭游标
				cursor.close();
			}
			phone.close();

		}

	}

	/**
	 * Removes only plain spaces: "138 0000 0000" becomes "13800000000", while dashes stay.
	 */
	public String removeAllSpace(String text) {
		return text.replace(" ", "");
	}
	
	/**
	 * The number is stripped of spaces before it goes into the query, and the reply arrives as
	 * code 2.
	 */
	private void isBaishanNumber(String number) {
		isBaishanInterface =new IsBaishanInterface(this, handler);
		isBaishanInterface.disableProgressDialog();
		isBaishanInterface.sendGetRequest(
				2,
				"http://service.example/client/shake/getIfExitsPhoneNumber.do?phoneNumber=" + removeAllSpace(number),
				false);
	}

	private EachFlowPackInterface eachFlowPackInterface;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The server's message is toasted whenever a result exists, but the SMS step starts
			// only on recode 1.
			case 0:
				Result result = (Result) msg.obj;
				if(result!=null){
					if (result.recode == 1) {
						getSmsText();
					}
					Toast.makeText(SendWishActivity.this, result.result, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 1:
				// The template is split at "#2", and its first two characters are skipped. For
				// example, "xxAAA#2BBB" gives "AAA" for members and "BBB" for others. An index
				// below 2 skips the SMS.
				if (smstext != null && smstext.indexOf("#2") >= 2) {
					String baishan = smstext.substring(2, smstext.indexOf("#2"));
					String nobaishan = smstext.substring(smstext.indexOf("#2") + 2, smstext.length());
					Log.e(TAG, "---xdy--- baishan:" + baishan);
					Log.e(TAG, "---xdy--- nobaishan:" + nobaishan);
					String sms_body;
					if (recode == 1) {
						sms_body = baishan;
					} else {
						sms_body = nobaishan;
					}
					// The composer is addressed to whatever the field holds now, with the body
					// filled in, and the user still sends it.
					Intent replyIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + sendwish_phonenumber.getText().toString()));
					replyIntent.putExtra("sms_body", sms_body);
					startActivity(replyIntent);
				}
				break;
			case 2:
				// msg.obj carries the membership recode as an Integer, and only 1 gets the member
				// hint.
				if(msg.obj!=null){
					recode = (Integer) msg.obj;
					if(recode==1){
						tishi.setText("此号码为智慧白山用户，赠送成功TA可以在“我的福袋”中查看哦，发送提醒短信按照正常短信资费收取！");
					}else{
						tishi.setText("此号码非智慧白山用户，请TA加入智慧白山即可收到你的福袋！");
					}
				}
			default:
				break;
			}

		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// A check runs only when the whole text passes FileUtil.isPhone, so each qualifying edit
		// sends a request.
		if(FileUtil.isPhone(s.toString())){
			isBaishanNumber(s.toString());
		}		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
