/*
 * Progress dialog that uses its own layout and starts that layout's frame animation each time it
 * is shown. The cancelable choice from the constructor is applied in onCreate and again in onShow.
 */
package com.dalretra.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.temobibase.R;

/**
 * 带加载动画的自定义进度对话框.
 */
public class DalretraDialog extends ProgressDialog {

	/**
	 * Only the boolean constructor changes this; the other two constructors leave it true.
	 */
	private boolean mCancelAble = true; // Make it could be quitted or not

	public DalretraDialog(Context context) {
		super(context);
	}

	public DalretraDialog(Context context, int theme) {
		super(context, theme);
	}

	public DalretraDialog(Context context, boolean cancelAble) {
		super(context);
		mCancelAble = cancelAble;
	}

	/**
	 * 设置背景变暗程度
	 */
	public void setScreenBrightness() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Dims the backdrop only lightly; dimAmount runs from 0 (no dimming) to 1 (fully dark).
		lp.dimAmount = 0.1f;
	}

	/**
	 * 设置背景变暗程度
	 */
	public void setScreenBrightness(float bright) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = bright;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.progress_dialog_layout);
		setCancelable(mCancelAble);
		setScreenBrightness();

		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				//初始化动画播放组件，并开始播放动画
				ImageView imageView = (ImageView) findViewById(R.id.loading_img);
				// The loading_img view in the layout must hold an AnimationDrawable, or this cast
				// throws.
				AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
				animationDrawable.start();

				//设置dialog是否可取消
				setCancelable(mCancelAble);
			}
		});
	}
}
