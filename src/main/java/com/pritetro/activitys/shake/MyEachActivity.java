/*
 * Shows the user's items in three tabs, each loaded from its own server list keyed by the phone
 * number saved at login. setBtnBg is the single switch point: it records the tab in page,
 * highlights that button and sends the tab's request with what code 0. The handler turns that
 * reply into the list or an empty-state view. Code 1 carries a Result, which is toasted and, on
 * tabs 1 and 2, triggers a reload. The adapter gets the same handler and the current page with
 * each data set.
 */
package com.pritetro.activitys.shake;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.adapters.MyEachListAdapter;
import com.pritetro.beans.MyEach;
import com.pritetro.beans.Result;
import com.pritetro.interfaces.MyEachInterface;

import java.util.ArrayList;

public class MyEachActivity extends Activity implements View.OnClickListener {
	private ImageView baishan_myeach_back;
	private Button myeach_left_button;
	private Button myeach_middle_button;
	private Button myeach_right_button;
	private ListView myeach_listview;
	private MyEachListAdapter adapter;
	/**
	 * Current tab, 1 to 3; set only by setBtnBg and used to pick reloads and passed to the
	 * adapter.
	 */
	private int page;
	private int mL = 0;
	private String phone_number;
	private MyEachInterface myEachInterface;
	private ArrayList<MyEach> list;
	/**
	 * Empty-state view shown when a tab has no rows or the reply is null.
	 */
	private LinearLayout my_packeg_nothing;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				list = (ArrayList<MyEach>) msg.obj;
				if (list != null) {
					// A one-element list whose result is set is a server message, not a row: it is
					// toasted and the list is cleared, so the empty view shows.
					if (list != null && list.size() == 1) {
						if (list.get(0).result != null) {
							Toast.makeText(MyEachActivity.this,
									list.get(0).result, Toast.LENGTH_SHORT)
									.show();
							list.clear();
						}
					}
					if (list != null && list.size() == 0) {
						my_packeg_nothing.setVisibility(View.VISIBLE);
					} else {
						my_packeg_nothing.setVisibility(View.GONE);
					}
					// The list is handed to the adapter again on every reply so it matches the tab
					// now in page.
					adapter.setData(list, page);
					myeach_listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					my_packeg_nothing.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				Result result = (Result) msg.obj;
				if (result != null) {
					Toast.makeText(MyEachActivity.this, result.result,
							Toast.LENGTH_SHORT).show();
					// Tabs 1 and 2 are reloaded after a result message; tab 3 is left as it is.
					if (page == 1 || page == 2) {
						setBtnBg(page);
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myeach);
		// An empty string when nothing was saved, and it is then sent as the userName value.
		phone_number = readPhoneNumber();
		my_packeg_nothing = (LinearLayout) findViewById(R.id.my_packeg_nothing);
		myeach_left_button = (Button) findViewById(R.id.myeach_left_button);
		myeach_middle_button = (Button) findViewById(R.id.myeach_middle_button);
		myeach_right_button = (Button) findViewById(R.id.myeach_right_button);
		baishan_myeach_back = (ImageView) findViewById(R.id.baishan_myeach_back);
		myeach_left_button.setOnClickListener(this);
		myeach_middle_button.setOnClickListener(this);
		myeach_right_button.setOnClickListener(this);
		baishan_myeach_back.setOnClickListener(this);
		// Tab 1 is selected and requested before the list view and adapter are assigned below; the
		// reply is handled later by the handler.
		setBtnBg(1);
		myeach_listview = (ListView) findViewById(R.id.myeach_listview);
		// The handler is passed in, so the adapter can post messages to it.
		adapter = new MyEachListAdapter(MyEachActivity.this, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so tab 1 is requested again at start; returning
		// to the screen reloads tab 1 or 2 but not tab 3.
		if (page == 1 || page == 2) {
			setBtnBg(page);
		}
	}

	/**
	 * flag 1, 2 and 3 map to the left, middle and right tabs; any other value changes nothing and
	 * sends no request.
	 */
	private void setBtnBg(int flag) {
		if (flag == 1) {
			page = 1;
			myeach_left_button.setBackgroundResource(R.drawable.tab_left_act);
			myeach_left_button.setTextColor(getResources().getColor(
					R.color.context_white));
			myeach_middle_button.setBackgroundResource(R.drawable.tab_mid);
			myeach_middle_button.setTextColor(getResources().getColor(
					R.color.context_blue));
			myeach_right_button.setBackgroundResource(R.drawable.tab_right);
			myeach_right_button.setTextColor(getResources().getColor(
					R.color.context_blue));

			// A new interface object is made per request, and every tab replies with what 0, so
			// the latest reply to arrive fills the list.
			myEachInterface = new MyEachInterface(MyEachActivity.this, handler);
			myEachInterface.disableProgressDialog();
			myEachInterface
					.sendGetRequest(
							0,
							"http://cms.portal.example/client/shake/getMySack.do?userName="
									+ phone_number,false);

		} else if (flag == 2) {
			page = 2;
			myeach_left_button.setBackgroundResource(R.drawable.tab_left);
			myeach_left_button.setTextColor(getResources().getColor(
					R.color.context_blue));
			myeach_middle_button.setBackgroundResource(R.drawable.tab_mid_act);
			myeach_middle_button.setTextColor(getResources().getColor(
					R.color.context_white));
			myeach_right_button.setBackgroundResource(R.drawable.tab_right);
			myeach_right_button.setTextColor(getResources().getColor(
					R.color.context_blue));

			myEachInterface = new MyEachInterface(MyEachActivity.this, handler);
			myEachInterface.disableProgressDialog();
			myEachInterface
					.sendGetRequest(
							0,
							"http://cms.portal.example/client/shake/getMyReceiveSack.do?userName="
									+ phone_number,false);

		} else if (flag == 3) {
			page = 3;
			myeach_left_button.setBackgroundResource(R.drawable.tab_left);
			myeach_left_button.setTextColor(getResources().getColor(
					R.color.context_blue));
			myeach_middle_button.setBackgroundResource(R.drawable.tab_mid);
			myeach_middle_button.setTextColor(getResources().getColor(
					R.color.context_blue));
			myeach_right_button.setBackgroundResource(R.drawable.tab_right_act);
			myeach_right_button.setTextColor(getResources().getColor(
					R.color.context_white));

			myEachInterface = new MyEachInterface(MyEachActivity.this, handler);
			myEachInterface.disableProgressDialog();
			myEachInterface
					.sendGetRequest(
							0,
							"http://cms.portal.example/client/shake/getMyLaunchedSack.do?userName="
									+ phone_number,false);
		}
	}

	/**
	 * Reads the same "login_info" preference used elsewhere, with an empty default.
	 */
	private String readPhoneNumber() {
		SharedPreferences prefs = this.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		String phoneNumber = prefs.getString("phoneNumber", "");
		return phoneNumber;
	}

	@Override
	public void onClick(View v) {
		// The tab buttons go through setBtnBg, so a tap always reloads that tab even if it is
		// already selected.
		switch (v.getId()) {
		case R.id.myeach_left_button:
			setBtnBg(1);
			break;
		case R.id.myeach_middle_button:
			setBtnBg(2);
			break;
		case R.id.myeach_right_button:
			setBtnBg(3);
			break;

		case R.id.baishan_myeach_back:
			finish();
			break;
		}
	}
}
