/*
 * Shows a dialog from the global_alert_dialog layout with a title, a message and up to two
 * buttons. Each button is tied to an optional listener. A null listener hides its button. A click
 * disables the button, dismisses the dialog and then calls the listener.
 */
package com.pritetro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.zhbs.R;

public class AlertDialogUtil {
				

	public static void alert(Context context, String strTitleContent, String strInfo, final OnPositiveButtonListener  onPositiveButtonListener, final OnNegativeButtonListener onNegativeButtonListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.global_alert_dialog, null);
		
		
		// The custom layout is set only after show(), so it replaces the dialog's default content.
		dialog.show();// 显示对话框
		
		dialog.setContentView(view);// 设置对话框内容的布局文件

		Button posBtn = (Button) view.findViewById(R.id.positive_btn);
		Button negBtn = (Button) view.findViewById(R.id.negative_btn);
		TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
		TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);
        
        
		titleTv.setText(strTitleContent);
		contentTv.setText(strInfo);

		if(onPositiveButtonListener == null){
			posBtn.setVisibility(View.GONE);
		}else{
			posBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turning off clicking first keeps a quick second tap from running the
					// callback twice.
					v.setClickable(false);
					dialog.dismiss();
					onPositiveButtonListener.onClick(v);
				}
			});
		}
		
		// With both listeners null, the dialog shows no buttons at all.
		if(onNegativeButtonListener == null){
			negBtn.setVisibility(View.GONE);
		}else{
			negBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setClickable(false);
					dialog.dismiss();
					onNegativeButtonListener.onClick(v);
				}
			});
		}
		
	}
	
	/**
	 * Separate interfaces let a caller supply one callback without the other. Both receive the
	 * clicked button's view.
	 */
	public interface OnPositiveButtonListener{
		public void onClick(View view);
	};
	
	public interface OnNegativeButtonListener{
		public void onClick(View view);
	
	};
}
