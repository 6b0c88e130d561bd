/*
 * Checks the static helpers against Robolectric's application and shadows: a saved locale is
 * applied to the app's resources, a toast is centred, and vibration obeys an on/off switch.
 */
package com.miterix.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savedLanguageIsLoadedIntoTheResources() {
		// Before any language is saved, loadLanguage reports false; after France is saved it
		// reports true and the resource configuration's locale becomes France.
		assertFalse(Util.loadLanguage(app));
		Util.saveLanguage(app, Locale.FRANCE);
		assertTrue(Util.loadLanguage(app));
		assertEquals(Locale.FRANCE, app.getResources().getConfiguration().locale);
	}

	@Test
	public void toastShowsTheTextInTheCentre() {
		Util.showToast(app, "Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void vibrationCanBeSwitchedOff() {
		Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The switch is static, so it is set explicitly before each call; while off the shadowed
		// vibrator stays idle, and once on it runs for Const.VIBRATE_TIME_MS.
		Util.setVibration(false);
		Util.vibrate(v);
		assertFalse(shadowOf(v).isVibrating());
		Util.setVibration(true);
		Util.vibrate(v);
		assertTrue(shadowOf(v).isVibrating());
		assertEquals(Const.VIBRATE_TIME_MS, shadowOf(v).getMilliseconds());
	}
}
