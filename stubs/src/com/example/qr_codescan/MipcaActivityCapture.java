/*
 * Stand-in for the QR-code scanner screen (com.example.qr_codescan.MipcaActivityCapture), a
 * camera that isn't here: it scans nothing and ends at once with RESULT_CANCELED. A scanner
 * that reads a code answers RESULT_OK with the text in the extra "result".
 */
package com.example.qr_codescan;

import android.app.Activity;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
