/*
 * Robolectric tests that drive the start screen and the photo editor the way a user would. start
 * launches the manifest's launcher activity, and press touches one of its buttons and builds the
 * editor it opened. answer feeds that editor a fake photo result, and assertMirrored checks the
 * displayed pixels. Ad behaviour is checked by installing a native ad through Ads.serve before
 * start, and by searching the log lines tagged "WAMS".
 */
package com.bramerel.mirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wamslib.Ads;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * A 3×1 row of three distinct opaque colours, so that the mirrored output can be compared
	 * pixel by pixel.
	 */
	static final int[] PHOTO = { 0xffff0000, 0xff00ff00, 0xff0000ff };

	/** The manifest's launcher, started and resumed. */
	ActivityController<MainActivity> start() {
		// Resolving the launcher through the package manager also checks that the manifest really
		// points at MainActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bramerel.mirror");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	/**
	 * Touches at (0,0), then checks which drawable resource the button now shows, since pressing
	 * swaps its image.
	 */
	static void touch(ImageView button, int action, int image) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		assertEquals(image, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	/** Presses and releases a button of the start screen; returns the editor it opened, if any. */
	EditorActivity press(boolean camera) {
		MainActivity main = start().get();
		ImageView button = camera ? main.cameraI : main.galeryI;
		// ACTION_DOWN must show the selected image and ACTION_UP must restore the normal one, and
		// the release is what triggers the button's action.
		touch(button, MotionEvent.ACTION_DOWN, camera ? R.drawable.camera_btnsel : R.drawable.gallery_btnsel);
		touch(button, MotionEvent.ACTION_UP, camera ? R.drawable.camera_btn : R.drawable.gallery_btn);
		Intent open = shadowOf(main).getNextStartedActivity();
		// null means the start screen refused to open the editor and showed an alert instead.
		if (open == null)
			return null;
		// Defaulting to !camera makes a missing extra fail the check whichever button was pressed.
		assertEquals(camera, open.getBooleanExtra("camera", !camera));
		return Robolectric.buildActivity(EditorActivity.class, open).setup().get();
	}

	static void answer(EditorActivity editor, String action, int result, Intent photo) {
		// Takes the request that the editor's onCreate issued and checks its action. It then
		// delivers the result, which runs onActivityResult.
		Intent ask = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(action, ask.getAction());
		shadowOf(editor).receiveResult(ask, result, photo);
	}

	static Bitmap photo() {
		return Bitmap.createBitmap(PHOTO, 3, 1, Bitmap.Config.ARGB_8888);
	}

	static void assertMirrored(EditorActivity editor) {
		Bitmap shown = ((BitmapDrawable) editor.photoI.getDrawable()).getBitmap();
		assertEquals(3, shown.getWidth());
		// Per mirror with width 3, the row becomes colour 0, colour 1, colour 0.
		assertArrayEquals(new int[] { PHOTO[0], PHOTO[1], PHOTO[0] }, new int[] { shown.getPixel(0, 0), shown.getPixel(1, 0), shown.getPixel(2, 0) });
	}

	static void assertAlert(String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(alert).getMessage().toString());
		// After the positive button is clicked, the main looper is idled so the dismissal is
		// processed before isShowing is checked.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}

	static boolean wamsLogged(String message) {
		return ShadowLog.getLogsForTag("WAMS").stream().anyMatch(l -> l.msg.equals(message));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void headerShowsAndIsLaidOutOnWindowFocus() {
		ActivityController<MainActivity> controller = start();
		MainActivity main = controller.get();
		// Before the window gains focus the header is still invisible; the layout sizes are
		// applied only at windowFocusChanged.
		assertEquals(View.INVISIBLE, main.titleI.getVisibility());
		assertTrue(ImageLoader.getInstance().isInited());
		controller.windowFocusChanged(true);
		assertEquals(View.VISIBLE, main.title2.getVisibility());
		assertEquals(View.VISIBLE, main.galeryI.getVisibility());
		assertEquals(1380, main.titleI.getLayoutParams().height);
		assertEquals(170, ((RelativeLayout.LayoutParams) main.bottomContainerL.getLayoutParams()).bottomMargin);
	}

	@Test
	public void galleryPhotoIsMirrored() {
		// The gallery path requires mounted external storage; galleryWithoutStorageAlerts shows
		// the refusal when it is not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditorActivity editor = press(false);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes the photo as a PNG and registers it under the URI, so the editor's
		// openInputStream decodes real image bytes.
		photo().compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(editor.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		answer(editor, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(uri));
		assertMirrored(editor);
	}

	@Test
	public void cameraPhotoIsMirrored() {
		// Declaring a camera lets press open the editor; noCameraAlerts leaves this feature off
		// and expects an alert.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		EditorActivity editor = press(true);
		answer(editor, "android.media.action.IMAGE_CAPTURE", Activity.RESULT_OK, new Intent().putExtra("data", photo()));
		assertMirrored(editor);
	}

	@Test
	public void cancelledPhotoClosesEditor() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditorActivity editor = press(false);
		// A cancelled result with no data must close the editor.
		answer(editor, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void galleryWithoutStorageAlerts() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(press(false));
		// The alert message carries the reported storage state.
		assertAlert("External storage is not available: unmounted");
	}

	@Test
	public void noCameraAlerts() {
		assertNull(press(true));
		assertAlert("This device has no camera.");
	}

	@Test
	public void backFinishes() {
		MainActivity main = start().get();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(wamsLogged("finish"));
	}

	@Test
	public void onlyExitInterstitialFinishes() {
		MainActivity main = start().get();
		// Only the "Exit" action ID finishes the activity, so closing any other interstitial
		// leaves it open.
		main.onInterstitialClose("Other");
		assertFalse(main.isFinishing());
		main.onInterstitialClose("Exit");
		assertTrue(main.isFinishing());
	}

	@Test
	public void startInterstitialOnlyWhenAsked() {
		MainActivity main = start().get();
		// The start interstitial is requested only when playInterstitial is true.
		main.onAppStartReady(false);
		assertFalse(wamsLogged("showInterstitialAtStart"));
		main.onAppStartReady(true);
		assertTrue(wamsLogged("showInterstitialAtStart"));
	}

	@Test
	public void nativeAdReplacesSecondTitle() {
		// Uses a one-element array so the anonymous ad subclass can count registrations.
		int[] registered = { 0 };
		Ads.serve(new NativeAd("Title", "Install", "drawable://" + R.drawable.title) {
			@Override
			public void registerViewForInteraction(View view) {
				assertEquals(R.id.native_ad_click_button, view.getId());
				registered[0]++;
			}
		});
		ActivityController<MainActivity> controller = start();
		MainActivity main = controller.get();
		main.onWAMSNativeReady("Native");
		// A second ready call must not add a second ad view to the holder.
		main.onWAMSNativeReady("Native");
		assertEquals(1, main.nativeAdHolder.getChildCount());
		assertEquals("Title", ((TextView) main.findViewById(R.id.native_ad_text)).getText().toString());
		assertEquals("Install", ((TextView) main.findViewById(R.id.native_ad_button)).getText().toString());
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.native_ad_icon)).startsWith("drawable://" + R.drawable.title));
		// The ad choices badge is added once into its container.
		assertEquals(1, ((RelativeLayout) main.findViewById(R.id.native_ad_choise_view)).getChildCount());
		controller.pause().resume().windowFocusChanged(true);
		// Over the two ready calls and the pause, resume and focus cycle, the click button must
		// have been registered exactly three times.
		assertEquals(3, registered[0]);
		// A shown native ad keeps the second title hidden even after focus.
		assertEquals(View.INVISIBLE, main.title2.getVisibility());
	}

	@Test
	public void noNativeAdKeepsSecondTitle() {
		// With no ad served, the holder stays empty and the second title appears as usual.
		Ads.serve(null);
		ActivityController<MainActivity> controller = start();
		controller.get().onWAMSNativeReady("Native");
		controller.windowFocusChanged(true);
		assertEquals(0, controller.get().nativeAdHolder.getChildCount());
		assertEquals(View.VISIBLE, controller.get().title2.getVisibility());
	}
}
