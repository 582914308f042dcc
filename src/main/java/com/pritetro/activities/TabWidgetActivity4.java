/*
 * Shows a mall tab whose two buttons switch one web view between two bundled asset pages. onCreate
 * inflates the layout and findAllViews wires the city selector, web view and buttons. The web view
 * consumes every touch and answers each finished tap with a "coming soon" dialog. onResume logs a
 * visit and refreshes the city logo, and back asks for confirmation before finishing.
 */
package com.pritetro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalretra.zhbs.R;
import com.pritetro.utils.AddMarqueAwardUtil;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.DalretraLogUtil;
import com.pritetro.xwidget.FixedHeightWebView;

public class TabWidgetActivity4 extends Activity {

	private static final String TAG = "TabWidgetActivity4";
	private Button leftBtn;
	private Button rightBtn;
	private FixedHeightWebView leftWebView;
	private ImageView moreIcon;
	private LinearLayout leftll;
	private ScrollView leftScroll;
	private LinearLayout rightll;
	private ScrollView rightScroll;
	private ImageView citySelect;
	private ImageView scanButton;
	/**
	 * Replaces the default back action; only "离开" calls finish().
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定离开吗？");
		builder.setPositiveButton("离开",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();

		return;
	}
	
	/**
	 * 
	 * @ClassName: CitySelectOnClickListener
	 * @Description: 城市选择监听
	 * 
	 */
	class CitySelectOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity4.this,
					CitySelectActivity.class);
			startActivity(intent);
		}

	}
	
	/**
	 * If the map has no entry for the temporary city, the current icon is kept.
	 */
	public void loadCityLogoPref() {
		// The logo is looked up with the temporary city, which holds a sub-city's own code.
		if (CityPreferenceUtil.cityImgMap.get(CityPreferenceUtil.getCurrentCityTemp(this, "")) != null) {
			citySelect.setImageResource(CityPreferenceUtil.cityImgMap.get(
					CityPreferenceUtil.getCurrentCityTemp(this, "")).intValue());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Logs an event each time the tab resumes.
		DalretraLogUtil.writeLogToServer(TabWidgetActivity4.this, "", "75");

		loadCityLogoPref();
	}

	private void findAllViews() {
		
		citySelect = (ImageView)findViewById(R.id.city_select);
		citySelect.setOnClickListener(new CitySelectOnClickListener());
		
		leftWebView = (FixedHeightWebView) findViewById(R.id.left_web_view);
		// Starts on the same page the left button loads.
		leftWebView.loadUrl("file:///android_asset/pm/special/one.html");
		moreIcon = (ImageView) findViewById(R.id.more_icon);
		leftll = (LinearLayout) findViewById(R.id.mall_left_ll);
		// Because this listener consumes touches, the page cannot be scrolled or clicked inside.
		leftWebView.setOnTouchListener(new WebViewOnTouchListener());

		leftScroll = (ScrollView) findViewById(R.id.mall_left_scrollview);
		leftBtn = (Button) findViewById(R.id.mall_btn_left);
		leftBtn.setOnClickListener(new LeftBtnOnClickListener());

		rightBtn = (Button) findViewById(R.id.mall_btn_right);
		rightBtn.setOnClickListener(new RightBtnOnClickListener());
		
		
		
		
	
	}
	/**
	 * Marks the right button as selected with blue text and the dh72002 background, greys the left
	 * one, and loads the second page into the same web view.
	 */
	class RightBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			rightBtn.setTextColor(Color.rgb(0, 133, 208));
			leftBtn.setTextColor(Color.rgb(106, 106, 106));
			rightBtn.setBackgroundResource(R.drawable.dh72002);
			leftBtn.setBackgroundResource(R.drawable.dh72003);
			leftWebView.loadUrl("file:///android_asset/pm/palmall/one.html");
		}
	}

	/**
	 * Mirror of the right button: left becomes selected and the first page is reloaded.
	 */
	class LeftBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			leftBtn.setTextColor(Color.rgb(0, 133, 208));
			rightBtn.setTextColor(Color.rgb(106, 106, 106));
			leftBtn.setBackgroundResource(R.drawable.dh72002);
			rightBtn.setBackgroundResource(R.drawable.dh72003);
			leftWebView.loadUrl("file:///android_asset/pm/special/one.html");
		}
	}

	class WebViewOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reacting only to ACTION_UP shows one dialog per gesture rather than one per move
			// event.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(TabWidgetActivity4.this);
			    builder.setTitle("温馨提示");
			    builder.setMessage("即将开放，尽请期待!");
			    builder.setPositiveButton("确定", null);
			    builder.show();
			}
			// Returning true for every event keeps the web view from handling any touch itself.
			return true;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palm_mall_activity);

		findAllViews();
		AddMarqueAwardUtil.runGetShakeAwardHistory(TabWidgetActivity4.this);
	}

}
