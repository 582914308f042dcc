/*
 * Lists content items and shows recent award messages in a scrolling text line, then opens the
 * detail screen for a tapped item. init sends two requests that share one handler: what 0 brings
 * an AwardHistory, whose entries are joined into the marquee text, and what 1 brings a
 * ContentModel, whose list backs the ListView. A tap passes the ContentItem at that position to
 * EachPhoneInformationActivity under the key "item". StrictMode logs disk and network use on this
 * thread, and the process is killed if leaked SQLite or closable objects are found.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.adapters.EachPhoneListAdapter;
import com.pritetro.beans.AwardHistory;
import com.pritetro.beans.ContentItem;
import com.pritetro.beans.ContentModel;
import com.pritetro.interfaces.ContentCommonInterface;
import com.pritetro.interfaces.ShakeAwardHistoryInterface;
import com.pritetro.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class EachPhoneListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView baishan_each_phone_back;
	private ListView each_phone_listview;
	private ContentCommonInterface contentInterface;
	private ContentModel contentbean;
	private EachPhoneListAdapter adapter;
	private ShakeAwardHistoryInterface shakeAwardHistoryInterface;
	private AwardHistory awardHistroy;
	private TextView each_marquee_text;
	private static String TAG = "EachPhoneListActivity";
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				awardHistroy = (AwardHistory) msg.obj;

				if (awardHistroy != null) {
					// An empty list leaves the marquee text unchanged and only logs.
					if (awardHistroy.list.size() != 0) {
						StringBuffer strBuffer = new StringBuffer();
						for (int i = 0; i < awardHistroy.list.size(); i++) {
							strBuffer.append(awardHistroy.list.get(i));
							// The wide run of spaces separates consecutive messages in the single
							// scrolling line.
							strBuffer.append("             ");
						}
						each_marquee_text.setText(strBuffer.toString());
					} else {
						LogUtil.e(TAG, "no data");
					}
				} else {
					LogUtil.e(TAG, "interface return null");
				}

				// Dismisses the interface's progress dialog if one exists, whatever the reply was.
				if (shakeAwardHistoryInterface.progressDialog != null) {
					shakeAwardHistoryInterface.progressDialog.dismiss();
				}
				break;
			case 1:
				contentbean = (ContentModel) msg.obj;
				// A null model leaves the list without an adapter, and taps before a reply would
				// find contentbean null.
				if (contentbean != null) {
					List<ContentItem> list = new LinkedList<ContentItem>();
					list = contentbean.list;
					adapter = new EachPhoneListAdapter(EachPhoneListActivity.this);
					adapter.setData(list);
					each_phone_listview.setAdapter(adapter);
				}
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.each_phone_list);
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// penaltyDeath ends the process on any detected leak of these kinds, not just logging it.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		each_marquee_text = (TextView) findViewById(R.id.each_marquee_text);
		baishan_each_phone_back = (ImageView) findViewById(R.id.baishan_each_phone_back);
		baishan_each_phone_back.setOnClickListener(this);
		each_phone_listview = (ListView) findViewById(R.id.each_phone_listview);
		each_phone_listview.setOnItemClickListener(this);
		init();
	}

	private void init() {
		shakeAwardHistoryInterface = new ShakeAwardHistoryInterface(this,
				handler);
		shakeAwardHistoryInterface.disableProgressDialog();
		// The award history reply arrives as what 0.
		shakeAwardHistoryInterface.getModelFromGET(
				"http://cms.portal.example/client/shake/getAwardMsg.do", 0);

		contentInterface = new ContentCommonInterface(EachPhoneListActivity.this,
				handler);
		contentInterface.disableProgressDialog();
		// The content list reply arrives as what 1 and fills the ListView.
		contentInterface.sendGetRequest(1,
				"http://cms.portal.example/client/content/getContentListById.do?id=188&typeId=-1&limit=100&contentFlag=true",false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baishan_each_phone_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Row positions match contentbean.list because that same list is given to the adapter.
		ContentItem item = contentbean.list.get(position);
		Intent intent = new Intent(EachPhoneListActivity.this,
				EachPhoneInformationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", item);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
