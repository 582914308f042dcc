package dalretra.fee.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.feespay.R;

/**
 * Result dialog of a payment: a picture and a message with a button that closes it. It shows
 * itself when made; the callers only set the picture.
 */
public class DalretraAlertDialog extends Dialog {

	private ImageView resultImg;

	public DalretraAlertDialog(Context context, String msg) {
		super(context, R.style.mystyle);
		setContentView(R.layout.dalretra_alert_dialog);
		resultImg = (ImageView) findViewById(R.id.result_img);
		((TextView) findViewById(R.id.result_msg)).setText(msg);
		findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		show();
	}

	public void setResultImg(int resId) {
		resultImg.setImageResource(resId);
	}
}
