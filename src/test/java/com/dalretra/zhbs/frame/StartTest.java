/*
 * Follows the app's launch path under Robolectric. The splash shows its bundled picture, downloads
 * and keeps a new one for the next start, and then hands off to the welcome gallery on first run.
 * The gallery's last picture enters the frame, and later starts go straight to the frame.
 * splashWidth tells the bundled picture from the kept one by bitmap width.
 */
package com.dalretra.zhbs.frame;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.frame.Frame.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.start.StartPageActivity;
import com.pritetro.start.StartPageActivity1;
import com.pritetro.start.WelcomeImages;
import com.pritetro.utils.AppSettingsUtil;
import com.pritetro.utils.FileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

	/**
	 * Reads the pixel width of the splash bitmap; the bundled and the downloaded picture have
	 * different widths.
	 */
	private static int splashWidth(android.app.Activity start) {
		ImageView image = start.findViewById(R.id.startPageImage);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	/** splash, new picture kept for the next start, first-run pictures, then the frame. */
	@Test
	public void launcherShowsSplashKeepsNewPictureThenWelcomeOnFirstRunAndFrameAfter() {
		// The same intent the launcher sends, so StartPageActivity1 must be the launcher entry.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		StartPageActivity1 start = Robolectric.buildActivity(StartPageActivity1.class, launch).setup().get();
		assertEquals(16, splashWidth(start)); // R.drawable.startpage10801920
		// The kept picture is a file in the external cache, named by the file name stored in app
		// settings.
		BackendTest.await("splash picture kept", () -> new File(FileUtil.getExternalCacheDir(app()),
				AppSettingsUtil.getStartPageImgFileName(app(), "none")).isFile());
		// On first run the splash starts WelcomeImages and finishes itself.
		Intent welcomeIntent = Frame.started(WelcomeImages.class);
		assertTrue(start.isFinishing());

		WelcomeImages welcome = Robolectric.buildActivity(WelcomeImages.class, welcomeIntent).setup().get();
		Gallery gallery = welcome.findViewById(R.id.welcome_gallery);
		Adapter pictures = gallery.getAdapter();
		assertEquals(4, pictures.getCount());
		// The enter button is hidden on the earlier pictures (checked at index 2) and shown only
		// on the fourth and last picture.
		assertEquals(View.GONE, pictures.getView(2, null, gallery).findViewById(R.id.welcome_btn).getVisibility());
		View enter = pictures.getView(3, null, gallery).findViewById(R.id.welcome_btn);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		Frame.started(ZBaiShan2.class);
		assertTrue(welcome.isFinishing());

		// With first run over, the same launch skips the welcome pictures and starts the frame
		// directly.
		StartPageActivity1 again = Robolectric.buildActivity(StartPageActivity1.class, launch).setup().get();
		assertEquals(32, splashWidth(again)); // the kept 64x64 picture, read at half size
		Frame.started(ZBaiShan2.class);
	}

	/** the older splash downloads the new picture itself and moves on the same way. */
	@Test
	public void olderSplashDownloadsPictureItselfAndMovesOn() {
		// Built from an explicit intent, since this older splash is not the launcher entry.
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class,
				new Intent(app(), StartPageActivity.class)).setup().get();
		assertEquals(16, splashWidth(start));
		// Waits for both the stored update flag and the kept file, so the download is checked for
		// both its record and its data.
		BackendTest.await("splash picture kept", () -> "20240501 080000".equals(AppSettingsUtil.getStartPageImgUpdateFlag(app(), ""))
				&& new File(FileUtil.getExternalCacheDir(app()), AppSettingsUtil.getStartPageImgFileName(app(), "none")).isFile());
		Frame.started(WelcomeImages.class);
		assertTrue(start.isFinishing());
	}
}
