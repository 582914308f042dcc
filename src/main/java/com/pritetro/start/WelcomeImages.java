/*
 * Shows the welcome pages in a WelcomeGallery backed by WelcomeImageAdapter. The back key is
 * swallowed, so the only way out is the last page's enter button.
 */
package com.pritetro.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalretra.zhbs.R;
import com.pritetro.xwidget.WelcomeGallery;

/**
 * app第一次启动时显示的介绍
 */
public class WelcomeImages extends Activity {
	private WelcomeGallery welcomeGallery;
	
	private void findView(){
		welcomeGallery = (WelcomeGallery)findViewById(R.id.welcome_gallery);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_images); 
		findView();
		welcomeGallery.setAdapter(new WelcomeImageAdapter(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
}
