/*
 * Shows a scrolling text line built from award-history entries above a grid of content items. Both
 * are loaded by network interface objects that `init()` creates, and both report back through the
 * single `handler`. That handler picks the case by message code: 0 fills the marquee, 1 fills the
 * grid and 2 shows a returned result text as a toast. The adapter is given the same handler, so
 * any messages it posts go through the same switch.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.adapters.EachFlowListAdapter;
import com.pritetro.beans.AwardHistory;
import com.pritetro.beans.ContentItem;
import com.pritetro.beans.ContentModel;
import com.pritetro.beans.Result;
import com.pritetro.interfaces.ContentCommonInterface;
import com.pritetro.interfaces.ShakeAwardHistoryInterface;
import com.pritetro.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class EachFlowListActivity extends Activity implements View.OnClickListener {

	private static String TAG = "EachFlowListActivity";
	private ImageView baishan_each_flow_back;
	private ShakeAwardHistoryInterface shakeAwardHistoryInterface;
	private AwardHistory awardHistroy;
	private ContentModel contentbean;
	private TextView each_flow_marquee_text;
	private GridView each_flow_gridview;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.each_flow_list);
		// The thread policy only logs disk or network use on this thread. The VM policy logs and
		// then kills the process when a SQLite or closable object is leaked.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		baishan_each_flow_back = (ImageView) findViewById(R.id.baishan_each_flow_back);
		baishan_each_flow_back.setOnClickListener(this);
		each_flow_marquee_text = (TextView) findViewById(R.id.each_flow_marquee_text);
		each_flow_gridview = (GridView) findViewById(R.id.each_flow_gridview);

		init();
	}

	/**
	 * The handler is created while the activity is built, so `handleMessage` runs on the main
	 * thread and may touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 跑马灯数据
				awardHistroy = (AwardHistory) msg.obj;
				// A null model means the award-history interface returned nothing. An empty list
				// leaves the marquee text as the layout set it.
				if (awardHistroy != null) {
					if (awardHistroy.list.size() != 0) {
						// Each entry is followed by a fixed run of spaces, so entries A and B
						// become A, spaces, B, spaces on one marquee line.
						StringBuffer strBuffer = new StringBuffer();
						for (int i = 0; i < awardHistroy.list.size(); i++) {
							strBuffer.append(awardHistroy.list.get(i));
							strBuffer.append("             ");
						}
						each_flow_marquee_text.setText(strBuffer.toString());
					} else {
						LogUtil.e(TAG, "no data");
					}
				} else {
					LogUtil.e(TAG, "interface return null");
				}

				// The dialog is dismissed even though `init` disabled it, in case the interface
				// still created one.
				if (shakeAwardHistoryInterface.progressDialog != null) {
					shakeAwardHistoryInterface.progressDialog.dismiss();
				}
				break;
			case 1:
				// gridview数据
				contentbean = (ContentModel) msg.obj;
				if (contentbean != null) {
					// The new empty list is replaced on the next line, so the adapter receives the
					// model's own list object.
					List<ContentItem> content_list = new LinkedList<ContentItem>();
					content_list = contentbean.list;
					// Each code-1 message builds a fresh adapter and replaces whatever the grid
					// showed before.
					adapter = new EachFlowListAdapter(EachFlowListActivity.this,
							handler);
					adapter.setData(content_list);
					each_flow_gridview.setAdapter(adapter);
				}
				break;
				
			case 2:
				Result result = (Result) msg.obj;
				if (result != null) {
					Toast.makeText(EachFlowListActivity.this, result.result,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	private EachFlowListAdapter adapter;
	private ContentCommonInterface contentInterface;
	/**
	 * The two requests are started back to back, and their replies may arrive in either order.
	 * Each reply only touches its own view.
	 */
	private void init() {
		// 跑马灯接口
		shakeAwardHistoryInterface = new ShakeAwardHistoryInterface(this,
				handler);
		shakeAwardHistoryInterface.disableProgressDialog();
		shakeAwardHistoryInterface.getModelFromGET(
				"http://cms.portal.example/client/shake/getAwardMsg.do", 0);
		
		// 慧币列表接口
		contentInterface = new ContentCommonInterface(this,
				handler);
		contentInterface.disableProgressDialog();
		String requestUrl = "http://cms.portal.example/client/content/getContentListById.do?id=187&typeId=-1&limit=100&contentFlag=true";
		// Request code 1 is the value the handler's case 1 expects for grid content.
		contentInterface.sendGetRequest(1,requestUrl,false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baishan_each_flow_back:
			finish();
			break;
		default:
			break;
		}
	}

}
