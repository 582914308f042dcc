/*
 * Demo subclass whose doingUpdate runs 50,000 × 10,000 empty iterations, which leaves sum at 0,
 * and then always reports success.
 */
package com.dalretra.demo;

import android.util.Log;

import com.dalretra.base.VersionControler;

public class VCImpl extends VersionControler{

	@Override
	public boolean doingUpdate() {
		int sum = 0;
		Log.e("zzzzzz", "doing updateing......");
		for(int i = 0; i < 50000; i ++) {
			for(int j = 0; j < 10000; j++) {
				sum += 0;
			}
		}
		Log.e("zzzzzz", "doing updateing finish...... sum = " + sum);
		return true;
	}

}
