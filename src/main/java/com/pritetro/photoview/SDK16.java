package com.pritetro.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * This class should only have methods which are only available in API 16+.
 *
 */
@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}

}
