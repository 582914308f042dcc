/*
 * A ProgressDialog that shows a custom loading layout with an animated image, lightly dims the
 * screen behind itself, and applies a cancelable flag fixed at construction. onCreate sets the
 * layout, the cancelable state and the dim, then registers a show listener that starts the image
 * animation and applies the flag again.
 */
package dalretra.fee.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.feespay.R;

public class DalretraDialog extends ProgressDialog {
	private boolean mCancelAble = true;

	public DalretraDialog(Context context, int theme) {
		super(context, theme);
	}

	public DalretraDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets mCancelAble; the others leave it true.
	 */
	public DalretraDialog(Context context, boolean canCancle) {
		super(context);
		mCancelAble = canCancle;
	}

	/**
	 * Writes 0.1 to the window's dimAmount, where 0 means no dimming and 1 fully dark; onCreate
	 * calls this variant.
	 */
	public void setScreenBrightness() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.1f;
	}

	public void setScreenBrightness(float brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = brightness;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.progress_dialog_layout);
		this.setCancelable(mCancelAble);
		setScreenBrightness();
		this.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				ImageView imagView = (ImageView) findViewById(R.id.loading_img);
				Drawable drawable = imagView.getDrawable();
				// The loading_img drawable must be an AnimationDrawable, or this cast throws when
				// the dialog appears.
				AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
				animationDrawable.start();
				// Applies the flag again after showing, so the value from construction still holds
				// at that point.
				DalretraDialog.this.setCancelable(mCancelAble);
			}
		});
	}
}
