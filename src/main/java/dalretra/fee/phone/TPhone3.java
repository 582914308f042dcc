/*
 * Menu screen whose three buttons each start a payment flow, Electricity1, TPhone1 or
 * Credictcard1, plus a back image that finishes the activity. All wiring happens in onCreate after
 * setContentView, since each findViewById looks up the tphone3 layout.
 */
package dalretra.fee.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.feespay.R;

import dalretra.fee.creditcard.Credictcard1;
import dalretra.fee.electricity.Electricity1;

public class TPhone3 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tphone3);
		
		ImageView baishan_back = (ImageView)findViewById(R.id.baishan_back);
		baishan_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button start_pay_elec = (Button)findViewById(R.id.start_pay_elec);
		start_pay_elec.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Started on top of this menu, so finishing the child flow returns here.
				Intent intent = new Intent(TPhone3.this, Electricity1.class);
				TPhone3.this.startActivity(intent);
			}
		});
		
		Button start_pay_phone = (Button)findViewById(R.id.start_pay_phone);
		start_pay_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// TPhone1 loads a fresh verification-code image each time it resumes.
				Intent intent = new Intent(TPhone3.this, TPhone1.class);
				TPhone3.this.startActivity(intent);
			}
		});
		
		Button start_pay_cred = (Button)findViewById(R.id.start_pay_cred);
		start_pay_cred.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TPhone3.this, Credictcard1.class);
				TPhone3.this.startActivity(intent);
			}
		});

	}

}
