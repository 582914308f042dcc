/*
 * Shows an edit screen for one profile field and saves it to the server. The field's label and
 * current value arrive as the "title" and "content" intent extras. On save, the label picks which
 * field the trimmed input replaces: nickname, real name or address. The other two fields and the
 * phone number are filled from values stored through UserInfoUtil. The reply returns through the
 * handler as message 0 with a NewLogin, and only a successful reply is written back locally and
 * closes the screen.
 */
package com.pritetro.activities.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.beans.NewLogin;
import com.pritetro.interfaces.UpdateUserInfoInterface;
import com.pritetro.utils.UserInfoUtil;

/**
 * Suppresses the lint check on the anonymous Handler subclass below, which keeps a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class AlterUserInfoActivity extends Activity {
	private TextView cancelButton;// 取消button
	private EditText infoContent;// 信息内容
	private Button saveButton;// 保存信息button
	private ImageView removeContent;// 移除信息内容
	private TextView title;// 录入何种信息 昵称 ，姓名
	/**
	 * Decides which field the save button updates; only the exact labels tested in the click
	 * listener trigger a request.
	 */
	private String titleStr = "";// 标题
	private String contentStr = "";// 填写的内容
	private UpdateUserInfoInterface updateUserInfoInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_usr_info_activity);
		findViews();
		// Must run after findViews, because it writes into the title and edit views that findViews
		// looks up.
		getPassedValues();
	}

	/** 获取传递参数 **/
	private void getPassedValues() {
		Intent intent = this.getIntent();
		// The extra can be null. Then no label matches, and tapping save sends nothing, because
		// each comparison calls equals on the literal.
		titleStr = intent.getStringExtra("title");
		contentStr = intent.getStringExtra("content");
		if (titleStr != null) {
			title.setText(titleStr);
		}
		if (contentStr != null) {
			infoContent.setText(contentStr);
		}

	}

	private void findViews() {
		infoContent = (EditText) findViewById(R.id.info_item);
		title = (TextView) findViewById(R.id.alter_item);
		saveButton = (Button) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created on the first save tap and reused for later taps; it reports back to this
				// activity's handler.
				if (updateUserInfoInterface == null) {
					updateUserInfoInterface = new UpdateUserInfoInterface(AlterUserInfoActivity.this, handler);
				}
				// Fields that are not being edited are sent with their stored values, and an empty
				// string is the default when nothing is stored.
				if ("昵称".equals(titleStr)) {
					updateUserInfoInterface.putParam("phoneNumber",UserInfoUtil.getPhoneNumber(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.putParam("nickname", infoContent.getEditableText().toString().trim());
					updateUserInfoInterface.putParam("realname",UserInfoUtil.getRealName(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.putParam("address", UserInfoUtil.getAddress(AlterUserInfoActivity.this, ""));
					// Request id 0 is the code the handler's case 0 handles.
					updateUserInfoInterface.sendGetRequest(0, false);
				} else if ("姓名".equals(titleStr)) {
					updateUserInfoInterface.putParam("phoneNumber",UserInfoUtil.getPhoneNumber(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.putParam("realname", infoContent.getEditableText().toString().trim());
					updateUserInfoInterface.putParam("nickname", UserInfoUtil.getNickName(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.putParam("address", UserInfoUtil.getAddress(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.sendGetRequest(0, false);
				} else if ("地址".equals(titleStr)) {
					updateUserInfoInterface.putParam("phoneNumber",UserInfoUtil.getPhoneNumber(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.putParam("address", infoContent.getEditableText().toString().trim());
					updateUserInfoInterface.putParam("nickname", UserInfoUtil.getNickName(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.putParam("realname", UserInfoUtil.getRealName(AlterUserInfoActivity.this, ""));
					updateUserInfoInterface.sendGetRequest(0, false);
				}
				
			}
		});
		removeContent = (ImageView) findViewById(R.id.remove_content);
		removeContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//移除文本编辑框内容
				infoContent.setText("");
			}
		});
		cancelButton = (TextView) findViewById(R.id.baishan_back);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{// 修改个人资料结果
					NewLogin newLogin = (NewLogin) msg.obj;
					// A null result object shows a generic failure toast and leaves the screen
					// open.
					if(newLogin != null){
						Toast.makeText(AlterUserInfoActivity.this, newLogin.result, Toast.LENGTH_SHORT).show();
						// Only recode 1 stores the returned profile and closes the screen; for any
						// other code, the server's message is shown and editing can continue.
						if(newLogin.recode == 1){
							UserInfoUtil.writeUserInfoExceptImgAndId(AlterUserInfoActivity.this, newLogin);
							finish();
						}
					}else{
						Toast.makeText(AlterUserInfoActivity.this, "修改个人资料失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		}

	};

}
