/*
 * Static helpers shared by the activities: API level, cached screen height and locale parts,
 * centered short toasts, locale persistence and a process-wide vibration switch. saveLanguage
 * writes the country and language into the Const.SP_FILENAME preferences. loadLanguage compares
 * those stored values with the cached current country and language and applies the stored locale
 * only when they differ. Cached values live in static fields, so each is read once per process
 * rather than on each call.
 */
package com.miterix.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Locale;

public class Util {
	/**
	 * 0 means not measured yet; getScreenHeight fills it on the first call and returns that same
	 * value afterwards, even if the display height changes.
	 */
	private static int screenHeight = 0;
	/**
	 * null until the first getCountry or getLanguage call; after that the cached values are
	 * returned, even after loadLanguage changes the configuration.
	 */
	private static String country = null, language = null;
	/**
	 * Shared by every caller in the process; stays on until setVibration(false).
	 */
	private static boolean isVibrateOn = true;
	
	public static int getApiLevel() {
		// Build.VERSION.SDK is a string such as "7", parsed here to an int.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	private static void log(String s1, String s2){
	}
	
	public static void log(Context c, String s) {
    }
	
	public static int getScreenHeight(Activity a) {
		if(screenHeight == 0) {
			Display d = a.getWindowManager().getDefaultDisplay();
			screenHeight = d.getHeight();
		}
		return screenHeight;
	}

	public static void showToast(Context c, String s) {
		Toast toast = Toast.makeText(c, s, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context c, int resId) {
		Toast toast = Toast.makeText(c, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static boolean loadLanguage(Context c){
		SharedPreferences pref = c.getSharedPreferences(Const.SP_FILENAME, Context.MODE_PRIVATE);
		
		String spCountry = pref.getString(Const.SP_LOCALE_COUNTRY, "UNKNOWN");
		String spLanguage = pref.getString(Const.SP_LOCALE_LANGUAGE, "UNKNOWN");
		
		// "UNKNOWN" is the default returned when a key is absent, so it marks a locale that was
		// never saved.
		if(spCountry.equals("UNKNOWN") || spLanguage.equals("UNKNOWN") || Build.VERSION.SDK.equals("5")
				|| Build.VERSION.SDK.equals("6")){
			// no stored locale yet, or Android 2.0 / 2.0.1 (SDK 5 and 6)
			log(c, "loadLanguage: not need to change language");
			return false;
		} else {
			String currentCountry = getCountry(c);
			String currentLanguage = getLanguage(c);
			
			// Returns true only when the stored locale differs; for example, stored "fr"/"FR"
			// against current "en"/"US" switches the default locale and resources to French.
			if(spLanguage.equals(currentLanguage) && spCountry.equals(currentCountry)){
				log(c, "loadLanguage: not need to change language");
				return false;
			} else {
				Locale locale = new Locale(spLanguage, spCountry);
				Locale.setDefault(locale);
				
				Configuration config = new Configuration();
			    config.locale = locale;
			    
			    // The fresh Configuration carries only the locale, and null is passed for the
			    // display metrics.
			    c.getResources().updateConfiguration(config, null);
			    
			    log(c, "loadLanguage: " + locale);
			    return true;
			}
		}
	}
	
	public static void saveLanguage(Context c, Locale locale){
		if(Build.VERSION.SDK.equals("5") || Build.VERSION.SDK.equals("6")){
			// Android 2.0 / 2.0.1 (SDK 5 and 6)
			log(c, "saveLanguage: 2.0 or 2.0.1 cannot save language");
		} else {
			log(c, "saveLanguage: " + locale);
			
			SharedPreferences sp = c.getSharedPreferences(Const.SP_FILENAME, Context.MODE_PRIVATE);
			// Country and language are written by two separate edits, each with its own commit.
			sp.edit().putString(Const.SP_LOCALE_COUNTRY, locale.getCountry()).commit();
			sp.edit().putString(Const.SP_LOCALE_LANGUAGE, locale.getLanguage()).commit();
		}
	}
	
	public static String getCountry(Context c) {
		if(country == null) {
			Locale locale = c.getResources().getConfiguration().locale;
			country = locale.getCountry();
		}
		return country;
	}
	
	public static String getLanguage(Context c) {
		if(language == null) {
			Locale locale = c.getResources().getConfiguration().locale;
			language = locale.getLanguage();
		}
		return language;
	}
	
	public static void setVibration(boolean b) {
		isVibrateOn = b;
	}
	
	public static void vibrate(Vibrator v) {
		if(isVibrateOn) {
			v.vibrate(Const.VIBRATE_TIME_MS);
		}
	}
}
