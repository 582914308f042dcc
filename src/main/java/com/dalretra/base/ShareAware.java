/*
 * Shows a full-width share dialog with three options and routes the chosen one to a SharedUtils
 * instance. onShare builds the shared text from the title, description and link, passes it to the
 * matching SharedUtils method, then dismisses the dialog. The three layout fields are reassigned
 * on every call.
 */
package com.dalretra.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.temobibase.R;

public class ShareAware{

	private LinearLayout share_frinds;
	private LinearLayout share_weixin;
	private LinearLayout share_other;
	
	/**
	 * The context must be an Activity, or the cast fails; the width is read from the default
	 * display.
	 */
	private int getScreenWidth(Context context) {
		WindowManager wm = ((Activity)context).getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * on share click
	 * @param newsTitle:title of shared content 
	 * @param description: description of shared content
	 * @param link: link of the content
	 */
	public void onShare(Context context, String clientName, String newsTitle, String description, String link){
		final String newsTitle1 = newsTitle;
		final String description1 = description;
		final String link1 = link;
		// Passing false means no base URL is appended, so the text sent is exactly the string
		// built in each listener.
		final SharedUtils shareUtil = new SharedUtils(context, false, clientName);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog alert = builder.create();
		// The dialog is shown before its window is widened and before its content view is set;
		// tapping outside it cancels it.
		alert.show();
		alert.setCanceledOnTouchOutside(true);
		
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.width = getScreenWidth(context);
		alert.getWindow().setAttributes(params);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);   
		View view = inflater.inflate(R.layout.share_dialog_layout, null);
		
		//share to weixin
		share_weixin = (LinearLayout) view.findViewById(R.id.share_weixin);
		share_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With title A, description B and link L the text is 《A》B 网页链接：L. Each option
				// builds this same string and then closes the dialog.
				shareUtil.sharedtoWX("《" + newsTitle1 + "》" + description1 + " 网页链接：" + link1);
				alert.dismiss();
			}
		});
		
		//share to moment
		share_frinds = (LinearLayout) view.findViewById(R.id.share_frinds);
		share_frinds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareUtil.sharedtoFrinds("《" + newsTitle1 + "》" + description1 + " 网页链接：" + link1);
				alert.dismiss();
			}
		});
		
		//share to others
		share_other = (LinearLayout) view.findViewById(R.id.share_sina);
		share_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareUtil.sendtoother("《" + newsTitle1 + "》" + description1 + " 网页链接：" + link1);
				alert.dismiss();
			}
		});
		
		alert.setContentView(view);
	}
}
