/*
 * Static helpers for an Android app: tracking and finishing groups of activities, reading and
 * writing many small SharedPreferences files, formatting dates, durations and numbers, checking
 * locale, package and process state, matching search text that may contain Hangul, and decoding,
 * scaling, rotating and re-saving JPEG bitmaps. State lives in static activity lists and in named
 * preference files. Each file is read and written only through its own getters, setters and
 * clearers, so a value is visible only to code that uses the same file name and key. Search runs
 * from containsKeyword through getJamoFlags, decomposeToJamo and toSearchKey, which share the
 * three jamo tables. Image work chains decodeSampledBitmap or decodeRotatedBitmap with
 * readExifRotation or rotateBitmap, then writes the result back over the source file.
 */
package com.mivafen.gimme.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AppUtil {
	/**
	 * Activities registered through addActivity. Entries stay referenced until clearActivities
	 * runs, because finishActivities only calls finish and does not remove them.
	 */
	private static ArrayList<Activity> activityList = new ArrayList<Activity>();
	private static ArrayList<Activity> reserveActivityList = new ArrayList<Activity>();
	/**
	 * A second, independent group managed by the side-activity methods, with the same lifetime
	 * rules as activityList.
	 */
	private static ArrayList<Activity> sideActivityList = new ArrayList<Activity>();
	/**
	 * Used with matches(). The two lookaheads require at least one ASCII digit and one ASCII
	 * letter anywhere, and .{6,} requires six or more characters, so "abc123" passes and "abcdef"
	 * fails.
	 */
	public static final Pattern PASSWORD_PATTERN = Pattern.compile("((?=.*\\d)(?=.*[a-zA-Z])).{6,}");
	/**
	 * Eleven digits: the prefix 010 or 050, then a four-digit block whose first digit is 1 to 9,
	 * then any four digits. "01012345678" matches; "01001234567" does not, because its second
	 * block starts with 0.
	 */
	public static final Pattern PHONE_PATTERN = Pattern.compile("^(010|050)([1-9]{1}[0-9]{3})([0-9]{4})$");
	/**
	 * One or more ASCII digits. isNumeric uses matches(), so the whole string must be digits, with
	 * no sign or decimal point.
	 */
	public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]{1,}");
	// Hangul compatibility jamo for initial consonants, in syllable composition order.
	private static final int[] HANGUL_INITIALS = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145,
			0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

	// Hangul compatibility jamo for medial vowels, in syllable composition order.
	private static final int[] HANGUL_MEDIALS = { 0x314F, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155, 0x3156, 0x3157, 0x3158,
			0x3159, 0x315A, 0x315B, 0x315C, 0x315D, 0x315E, 0x315F, 0x3160, 0x3161, 0x3162, 0x3163 };

	// Hangul compatibility jamo for final consonants; index 0 means no final consonant.
	private static final int[] HANGUL_FINALS = { 0x20, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137, 0x3139, 0x313A,
			0x313B, 0x313C, 0x313D, 0x313E, 0x313F, 0x3140, 0x3141, 0x3142, 0x3144, 0x3145, 0x3146, 0x3147, 0x3148, 0x314A,
			0x314B, 0x314C, 0x314D, 0x314E };

	/**
	 * Null is ignored. The same activity can be added more than once, which only repeats the
	 * isFinishing check in finishActivities.
	 */
	public static void addActivity(Activity activity) {
		if (activity != null) {
			activityList.add(activity);
		}
	}

	/**
	 * Asks every registered activity that is not already finishing to finish. The list is kept, so
	 * call clearActivities afterwards to release the references.
	 */
	public static void finishActivities() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void clearActivities() {
		activityList.clear();
	}

	public static void addSideActivity(Activity activity) {
		if (activity != null) {
			sideActivityList.add(activity);
		}
	}

	/**
	 * Works like finishActivities on the side group; clearSideActivities must follow to drop the
	 * references.
	 */
	public static void finishSideActivities() {
		for (Activity activity : sideActivityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void clearSideActivities() {
		sideActivityList.clear();
	}

	/**
	 * Opens the URI with whatever activity handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets the
	 * call work from a non-Activity context. A null argument returns silently, and a missing
	 * handler is only logged.
	 */
	public static void openUri(Context context, Uri uri) {
		if (context == null || uri == null)
			return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Neither argument may be null. The keyboard is hidden for the window that holds the EditText,
	 * with no extra flags.
	 */
	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Compares the five-digit codes from parseVersionCode. For example, "1.2.3" (12300) against
	 * "1.10" (11000) gives false. Null or empty strings count as 0.
	 */
	public static boolean isVersionLessThan(String ver1, String ver2) {
		return parseVersionCode(ver1) < parseVersionCode(ver2);
	}

	/**
	 * The send_message file holds long values under caller-chosen keys. commit writes
	 * synchronously before returning, and getSendMessageLong returns 0 for a missing key.
	 */
	public static void setSendMessageLong(Context context, String name, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.send_message", Context.MODE_PRIVATE).edit();
		editor.putLong(name, value);
		editor.commit();
	}

	public static long getSendMessageLong(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.send_message", Context.MODE_PRIVATE).getLong(name, 0L);
	}

	/**
	 * Clearing removes every key in the file, not one name; the other clear methods below behave
	 * the same way for their own files.
	 */
	public static void clearSendMessage(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.send_message", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns -1 when the key was never set, so callers can tell a stored 0 from no value.
	 */
	public static int getLetterInt(Context context, String name) {
		return context
				.getSharedPreferences("com.mivafen.gimme.fan.letter", Context.MODE_PRIVATE).getInt(name, -1);
	}
	
	public static void setLetterInt(Context context, String name, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.letter", Context.MODE_PRIVATE).edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static void clearLetter(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.letter", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Uses the same -1 default as getLetterInt, but reads the separate stamp file.
	 */
	public static int getStampInt(Context context, String name) {
		return context
				.getSharedPreferences("com.mivafen.gimme.fan.stamp", Context.MODE_PRIVATE).getInt(name, -1);
	}
	
	public static void saveStampInt(Context context, String name, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.stamp", Context.MODE_PRIVATE).edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static void clearStamp(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.stamp", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stores one flag under a fixed key in the login_type file; clearLoginType removes it along
	 * with anything else in that file.
	 */
	public static void setLoginTypeStar(Context context, boolean ur) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.login_type", Context.MODE_PRIVATE).edit();
		editor.putBoolean("pref_login_type_star", ur);
		editor.commit();
	}

	public static void clearLoginType(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.login_type", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Language strings live under caller keys; getLanguageString returns an empty string for a
	 * missing key.
	 */
	public static void saveLanguageString(Context context, String name, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.language", Context.MODE_PRIVATE).edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public static String getLanguageString(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.language", Context.MODE_PRIVATE).getString(name, "");
	}

	/**
	 * Records that the named action has run. isOneshotActionDone returns false until this is
	 * called with the same name.
	 */
	public static void markOneshotAction(Context context, String name) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.oneshot_action", Context.MODE_PRIVATE).edit();
		editor.putBoolean(name, true);
		editor.commit();
	}

	public static boolean isOneshotActionDone(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.oneshot_action", Context.MODE_PRIVATE).getBoolean(name,
				false);
	}

	/**
	 * Per-name done marks. isInitRunServerModuleDone returns false until marked, and
	 * clearInitRunServerModule resets every name at once.
	 */
	public static void markInitRunServerModule(Context context, String name) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.init_run_server_module", Context.MODE_PRIVATE).edit();
		editor.putBoolean(name, true);
		editor.commit();
	}

	public static boolean isInitRunServerModuleDone(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.init_run_server_module", Context.MODE_PRIVATE)
				.getBoolean(name, false);
	}

	public static void clearInitRunServerModule(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.init_run_server_module", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * A single string under a fixed key; the getter returns an empty string until set.
	 */
	public static void setCommunityUpdateInfo(Context context, String value) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.community_update", Context.MODE_PRIVATE).edit();
		editor.putString("pref_community_update_info", value);
		editor.commit();
	}

	public static String getCommunityUpdateInfo(Context context) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.community_update", Context.MODE_PRIVATE).getString(
				"pref_community_update_info", "");
	}

	public static void clearCommunityUpdate(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.community_update", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * notice_time is written here and read by getShowNoticeTime, which returns 0 when unset.
	 */
	public static void setNoticeTime(Context context, long value) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.show_notice", Context.MODE_PRIVATE).edit();
		editor.putLong("notice_time", value);
		editor.commit();
	}
	
	public static long getShowNoticeTime(Context context) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.show_notice", Context.MODE_PRIVATE).getLong(
				"notice_time",0L);
	}
	
	public static void clearShowNotice(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.show_notice", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The flag reads false until set to true.
	 */
	public static void setShopInit(Context context, boolean running) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.shop", Context.MODE_PRIVATE).edit();
		editor.putBoolean("pref_shop_init", running);
		editor.commit();
	}

	public static boolean isShopInit(Context context) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.shop", Context.MODE_PRIVATE).getBoolean(
				"pref_shop_init", false);
	}

	public static void setMessageBoxInit(Context context, boolean running) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.message_box", Context.MODE_PRIVATE).edit();
		editor.putBoolean("pref_message_box_init", running);
		editor.commit();
	}

	/**
	 * Per-name marks in community_pwd. isCommunityPwdSet is false until marked, and
	 * clearCommunityPwd removes all of them.
	 */
	public static void markCommunityPwd(Context context, String name) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.community_pwd", Context.MODE_PRIVATE).edit();
		editor.putBoolean(name, true);
		editor.commit();
	}

	public static boolean isCommunityPwdSet(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.community_pwd", Context.MODE_PRIVATE).getBoolean(name,
				false);
	}

	public static void clearCommunityPwd(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.community_pwd", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Filter strings under caller keys; a missing key reads as an empty string.
	 */
	public static void saveCommunityFilter(Context context, String name, String value) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.community_filter", Context.MODE_PRIVATE).edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static String getCommunityFilter(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.community_filter", Context.MODE_PRIVATE).getString(name,
				"");
	}

	public static void clearCommunityFilter(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.community_filter", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Arbitrary strings under caller keys in static_info; a missing key reads as an empty string.
	 */
	public static void setStaticInfo(Context context, String name, String value) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.static_info", Context.MODE_PRIVATE).edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static String getStaticInfo(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.static_info", Context.MODE_PRIVATE).getString(name, "");
	}

	/**
	 * context must be an Activity, or the cast throws ClassCastException. The task goes to the
	 * background and the activity finishes before killProcess ends this process at once, so
	 * nothing after this call runs.
	 */
	public static void exitApp(Context context) {
		((Activity) context).moveTaskToBack(true);
		((Activity) context).finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns the versionName of this app's own package, or null if the package manager cannot
	 * find it; getVersionNameOrNull does the same.
	 */
	public static String getAppVersionName(Context context) {
		String appVersionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

	/**
	 * Returns versionCode as a decimal string, so 42 becomes "42"; returns null when the package
	 * lookup fails.
	 */
	public static String getAppVersionCode(Context context) {
		String appVersionCode = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersionCode = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}

	/**
	 * Lists every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER and returns the first
	 * whose package equals packageName exactly. Returns null when the package has no such
	 * activity.
	 */
	public static ComponentName findLauncherComponent(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		for (final ResolveInfo app : manager.queryIntentActivities(mainIntent, 0)) {
			if (app.activityInfo.packageName.equals(packageName)) {
				return new ComponentName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name);
			}
		}
		return null;
	}

	/**
	 * Falls back to "KR" when the SIM reports an empty code, or when a null service or result
	 * throws the caught NullPointerException. A non-empty SIM value is returned unchanged, so
	 * callers comparing it with the fallback should ignore case.
	 */
	public static String getSimCountry(Context context){
		String ctryCode = "KR";
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getSimCountryIso().isEmpty()){
				return ctryCode;
			}else{
				return tm.getSimCountryIso();
			}
		}catch(NullPointerException ex){
			ex.printStackTrace();
			return ctryCode;
		}

	}
	
	public static String getVersionNameOrNull(Context context){
		String appVersionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

	/**
	 * Reads the language of the resources configuration, which can differ from the
	 * Locale.getDefault() used for the country below.
	 */
	public static String getLanguageCode(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Maps the device language to ko, ja, en, zh-Hant or zh-Hans; any other language becomes en.
	 * For zh, the country comes from Locale.getDefault(): TW gives zh-Hant, and every other
	 * country, HK included, gives zh-Hans.
	 */
	public static String getSupportedLanguage(Context context) {
		String language = getLanguageCode(context);
		if (!"ko".equals(language) && !"ja".equals(language) && !"en".equals(language)) {
			if ("zh".equals(language)) {
				String country = Locale.getDefault().getCountry();
				if ("TW".equals(country)) {
					language = "zh-Hant";
				} else {
					language = "zh-Hans";
				}
			} else {
				language = "en";
			}
		}
		return language;
	}

	/**
	 * Makes the same decision as getSupportedLanguage, but returns Chinese as the region tags
	 * zh-TW or zh-CN.
	 */
	public static String getSupportedLanguageTag(Context context) {
		String language = getLanguageCode(context);
		if (!"ko".equals(language) && !"ja".equals(language) && !"en".equals(language)) {
			if ("zh".equals(language)) {
				String country = Locale.getDefault().getCountry();
				if ("TW".equals(country)) {
					language = "zh-TW";
				} else {
					language = "zh-CN";
				}
			} else {
				language = "en";
			}
		}
		return language;
	}

	public static String getDisplayLanguage2() {
		return Locale.getDefault().getDisplayLanguage();
	}

	/**
	 * True when the installed app has the FLAG_DEBUGGABLE bit set in its ApplicationInfo flags.
	 */
	public static boolean isDebuggable(Context context) {
		return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/**
	 * Integer division drops fractions: 125999 ms gives 2 minutes and 5 seconds. Minutes are not
	 * wrapped into hours, and the template must take two integers in that order.
	 */
	public static String formatDuration(Context context, int millis) {
		int minutes = (millis / 1000) / 60;
		int seconds = (millis / 1000) % 60;
		return String.format(context.getResources().getString(R.string.voice_recorder_time_format), minutes, seconds);
	}

	/**
	 * daysFrom counts days back from today using day-of-year. When the timestamp's year is later,
	 * it adds the days left in today's year, counting 365: today on day 364 and a target on day 2
	 * give 365 - 364 + 2 = 3. 0 and 1 have their own strings, 2 to 6 prefix the count, and every
	 * other value, negatives included, returns date_3.
	 */
	public static String formatRelativeDay(Context context, long timestamp) {
		Calendar today = Calendar.getInstance(Locale.getDefault());
		Calendar deadCal = Calendar.getInstance(Locale.getDefault());
		deadCal.setTimeInMillis(timestamp);
		int daysFrom;
		if (today.get(Calendar.YEAR) < deadCal.get(Calendar.YEAR)) {
			daysFrom = 365 - today.get(Calendar.DAY_OF_YEAR) + deadCal.get(Calendar.DAY_OF_YEAR);
		} else {
			daysFrom = today.get(Calendar.DAY_OF_YEAR) - deadCal.get(Calendar.DAY_OF_YEAR);
		}
		if (daysFrom == 0)
			return context.getResources().getString(R.string.date_0);
		if (daysFrom == 1)
			return context.getResources().getString(R.string.date_1);
		if (daysFrom == 2 || daysFrom == 3 || daysFrom == 4 || daysFrom == 5 || daysFrom == 6)
			return String.valueOf(daysFrom) + context.getResources().getString(R.string.date_2);
		return context.getResources().getString(R.string.date_3);
	}

	/**
	 * Uses the same daysFrom rule as formatRelativeDay and adds detail. The same day shows elapsed
	 * time. One to seven days show the day label plus the date_template19 pattern. Anything else
	 * shows a full date.
	 */
	public static String formatRelativeDate(Context context, long timestamp) {
		Calendar todayCal = Calendar.getInstance(Locale.getDefault());
		Calendar deadCal = Calendar.getInstance(Locale.getDefault());
		deadCal.setTimeInMillis(timestamp);
		String relative = "";
		int daysFrom;
		if (todayCal.get(Calendar.YEAR) < deadCal.get(Calendar.YEAR)) {
			daysFrom = 365 - todayCal.get(Calendar.DAY_OF_YEAR) + deadCal.get(Calendar.DAY_OF_YEAR);
		} else {
			daysFrom = todayCal.get(Calendar.DAY_OF_YEAR) - deadCal.get(Calendar.DAY_OF_YEAR);
		}
		if (daysFrom == 0) {
			// The same day.
			Calendar deadCalD = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// The elapsed milliseconds go into a UTC calendar so that HOUR_OF_DAY and MINUTE read
			// as a plain duration with no zone offset. 5,400,000 ms reads as 1 hour 30 minutes. A
			// timestamp in the future counts as 0 elapsed.
			long currentTime = System.currentTimeMillis();
			if (currentTime < timestamp)
				deadCalD.setTimeInMillis(0L);
			else
				deadCalD.setTimeInMillis(System.currentTimeMillis() - timestamp);
			// Under one minute gives date_6, under an hour gives the minutes plus date_4, and
			// otherwise the whole hours plus date_5. So 45 minutes shows 45, and 2 h 59 min shows
			// 2.
			int intHours = deadCalD.get(Calendar.HOUR_OF_DAY);
			int intMinute = deadCalD.get(Calendar.MINUTE);
			if (intHours == 0 && intMinute == 0) {
				relative = context.getResources().getString(R.string.date_6);
			} else if (intHours == 0) {
				relative = String.valueOf(intMinute) + context.getResources().getString(R.string.date_4);
			} else {
				relative = String.valueOf(intHours) + context.getResources().getString(R.string.date_5);
			}
		} else if (daysFrom == 1) {
			// The previous day.
			relative = context.getResources().getString(R.string.date_1) + " "
					+ formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template19));
		} else if (daysFrom == 2 || daysFrom == 3 || daysFrom == 4 || daysFrom == 5 || daysFrom == 6) {
			// Week days.
			relative = String.valueOf(daysFrom) + context.getResources().getString(R.string.date_2)
					+ " "
					+ formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template19));
		} else if (daysFrom == 7) {
			// Same day last week.
			relative = context.getResources().getString(R.string.date_3) + " "
					+ formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template19));
		} else {
			// Older than a week: date_template17 when the year matches today's, date_template18
			// otherwise.
			if (todayCal.get(Calendar.YEAR) == deadCal.get(Calendar.YEAR)) {
				// Same year.
				relative = formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template17));
			} else {
				relative = formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template18));
			}
		}
		return relative;
	}

	/**
	 * Follows the same branches as formatRelativeDate, except that imminent drops the clock part.
	 * With imminent, the same day is just date_0, one to seven days give only the day label, and
	 * anything older returns an empty string. Without it, older dates use date_template20 or
	 * date_template3.
	 */
	public static String formatRelativeTime(Context context, long timestamp, boolean imminent) {
		Calendar todayCal = Calendar.getInstance(Locale.getDefault());
		Calendar deadCal = Calendar.getInstance(Locale.getDefault());
		deadCal.setTimeInMillis(timestamp);
		String relative = "";
		int daysFrom;
		if (todayCal.get(Calendar.YEAR) < deadCal.get(Calendar.YEAR)) {
			daysFrom = 365 - todayCal.get(Calendar.DAY_OF_YEAR) + deadCal.get(Calendar.DAY_OF_YEAR);
		} else {
			daysFrom = todayCal.get(Calendar.DAY_OF_YEAR) - deadCal.get(Calendar.DAY_OF_YEAR);
		}
		if (daysFrom == 0) {
			if (imminent) {
				relative = context.getResources().getString(R.string.date_0);
			} else {
				// The same day.
				Calendar deadCalD = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				long currentTime = System.currentTimeMillis();
				if (currentTime < timestamp)
					deadCalD.setTimeInMillis(0L);
				else
					deadCalD.setTimeInMillis(System.currentTimeMillis() - timestamp);
				int intHours = deadCalD.get(Calendar.HOUR_OF_DAY);
				int intMinute = deadCalD.get(Calendar.MINUTE);
				if (intHours == 0 && intMinute == 0) {
					relative = context.getResources().getString(R.string.date_6);
				} else if (intHours == 0) {
					relative = String.valueOf(intMinute) + context.getResources().getString(R.string.date_4);
				} else {
					relative = String.valueOf(intHours) + context.getResources().getString(R.string.date_5);
				}
			}
		} else if (daysFrom == 1) {
			// The previous day.
			relative = context.getResources().getString(R.string.date_1);
			if (!imminent) {
				relative = relative + " "
						+ formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template19));
			}
		} else if (daysFrom == 2 || daysFrom == 3 || daysFrom == 4 || daysFrom == 5 || daysFrom == 6) {
			// Week days.
			relative = String.valueOf(daysFrom) + context.getResources().getString(R.string.date_2);
			if (!imminent) {
				relative = relative + " "
						+ formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template19));
			}
		} else if (daysFrom == 7) {
			// Same day last week.
			relative = context.getResources().getString(R.string.date_3);
			if (!imminent) {
				relative = relative + " "
						+ formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template19));
			}
		} else {
			if (imminent) {
				// Hide date
				return "";
			}
			if (todayCal.get(Calendar.YEAR) == deadCal.get(Calendar.YEAR)) {
				// Same year.
				relative = formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template20));
			} else {
				relative = formatDateWithPattern(context, timestamp, context.getResources().getString(R.string.date_template3));
			}
		}
		return relative;
	}

	/**
	 * Groups digits with the default locale's separator, so 1234567 gives "1,234,567" in an
	 * English locale. Negative values keep their minus sign.
	 */
	public static String formatNumberWithCommas(long amount) {
		DecimalFormat commas = new DecimalFormat("###,###");
		return commas.format(amount);
	}

	/**
	 * Push alerts default to enabled: isPushAlertEnabled returns true until false is stored.
	 */
	public static void setPushAlertEnabled(Context context, boolean enabled) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.setting", Context.MODE_PRIVATE).edit();
		editor.putBoolean("pref_setting_push_alert", enabled);
		editor.commit();
	}

	public static boolean isPushAlertEnabled(Context context) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.setting", Context.MODE_PRIVATE).getBoolean(
				"pref_setting_push_alert", true);
	}

	/**
	 * Storing 0 gives the same value the getter returns for a missing key.
	 */
	public static void resetGcmContentNumber(Context context) {
		setGcmContentNumber(context, 0);
	}

	public static void setGcmContentNumber(Context context, int number) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.gcm_pref", Context.MODE_PRIVATE).edit();
		editor.putInt("pref_gcm_content_number", number);
		editor.commit();
	}

	public static int getGcmContentNumber(Context context) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.gcm_pref", Context.MODE_PRIVATE).getInt(
				"pref_gcm_content_number", 0);
	}

	/**
	 * Returns an empty string when no id has been saved.
	 */
	public static String getGcmRegistrationId(Context context) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.gcm_pref", Context.MODE_PRIVATE).getString(
				"pref_gcm_registration_id", "");
	}

	/**
	 * Stores the new id and, in the same commit, sets pref_gcm_send_registration_id to false, so
	 * the two keys change together.
	 */
	public static void saveGcmRegistrationId(Context context, String id) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.gcm_pref", Context.MODE_PRIVATE).edit();
		editor.putString("pref_gcm_registration_id", id);
		editor.putBoolean("pref_gcm_send_registration_id", false);
		editor.commit();
	}

	/**
	 * Scans the running app processes for an exact processName match and stops at the first hit.
	 */
	public static boolean isProcessRunning(Context context, String name) {
		boolean flag = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(name)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Checks only the first entry from getRunningTasks, so an empty list throws
	 * IndexOutOfBoundsException. Otherwise it compares that task's top activity package with name
	 * exactly.
	 */
	public static boolean isTopActivityPackage(Context context, String name) {
		boolean flag = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName componentName = am.getRunningTasks(100).get(0).topActivity;
		String packageName = componentName.getPackageName();
		if (packageName.equals(name)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * A time in the future gives a negative difference, so it also counts as within ten days.
	 */
	public static boolean isWithinTenDays(long time) {
		// 864000000 ms is ten days.
		return System.currentTimeMillis() - time < 864000000L;
	}

	/**
	 * A single string under a fixed key; it reads as empty when unset, and clearAuthValidation
	 * removes it.
	 */
	public static void setAuthTokenInvalid(Context context, String value) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.auth_validation", Context.MODE_PRIVATE).edit();
		editor.putString("pref_auth_token_invalid", value);
		editor.commit();
	}
	
	public static String getAuthTokenInvalid(Context context) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.auth_validation", Context.MODE_PRIVATE).getString(
				"pref_auth_token_invalid", "");
	}
	
	public static void clearAuthValidation(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("com.mivafen.gimme.fan.auth_validation", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Strings under caller keys in the twitter file; a missing key reads as empty.
	 */
	public static void saveTwitterString(Context context, String name, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.twitter", Context.MODE_PRIVATE).edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public static String getTwitterString(Context context, String name) {
		return context.getSharedPreferences("com.mivafen.gimme.fan.twitter", Context.MODE_PRIVATE).getString(name, "");
	}
	
	public static void clearTwitter(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.mivafen.gimme.fan.twitter", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Null, empty, and anything of 50 characters or more fail. Shorter strings must fully match
	 * the platform EMAIL_ADDRESS pattern.
	 */
	public static boolean isValidEmail(String email) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(email) && email.length() < 50)
			isValid = android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
		return isValid;
	}

	/**
	 * Null or empty fails; otherwise the whole string must match Patterns.WEB_URL.
	 */
	public static boolean isValidUrl(String url) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(url))
			isValid = Patterns.WEB_URL.matcher(url).matches();
		return isValid;
	}

	public static boolean isNumeric(String target) {
		if (TextUtils.isEmpty(target))
			return false;
		return NUMBER_PATTERN.matcher(target).matches();
	}

	/**
	 * There are two modes. If the keyword's flags are all true, both strings are reduced by
	 * toSearchKey and compared with contains, so U+3131 U+3145 matches any text with consecutive
	 * syllables starting with those consonants. Otherwise both are split into full jamo, and the
	 * match must also begin at a position whose flag is true.
	 */
	public static boolean containsKeyword(String text, String keyword) {
		boolean result = false;
		boolean is_alone = false;
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
			is_alone = isFullyHangulKnown(keyword);
			if (is_alone) {
				text = toSearchKey(text);
				keyword = toSearchKey(keyword);
				if (text.contains(keyword))
					result = true;
			} else {
				// Flags are taken before text is replaced. getJamoFlags and decomposeToJamo walk
				// the uppercased text with the same tests and give one entry per emitted jamo, so
				// a flag index equals a position in the decomposed text.
				ArrayList<Boolean> chars = getJamoFlags(text);
				text = decomposeToJamo(text);
				keyword = decomposeToJamo(keyword);
				// A decomposed keyword that is empty, such as one made only of punctuation, never
				// matches. indexOf finds the first occurrence, and its flag alone decides the
				// result.
				if (!keyword.isEmpty() && !keyword.isEmpty()) {
					// The match must start on an initial consonant or a letter/digit.
					if (text.contains(keyword) && chars.get(text.indexOf(keyword))) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * True only when the source yields at least one flag and every flag is true: no vowel jamo and
	 * no precomposed syllable. Characters outside the tested ranges add no flag, so "A-1" counts
	 * as true.
	 */
	private static boolean isFullyHangulKnown(String source) {
		ArrayList<Boolean> list = getJamoFlags(source);
		if (list.size() == 0)
			return false;
		boolean sure = true;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i)) {
				sure = false;
				break;
			}
		}
		return sure;
	}

	/**
	 * Gives one flag per jamo that decomposeToJamo would emit: true for ASCII letters, digits and
	 * anything in the consonant jamo range, false for vowel jamo. A syllable adds true for its
	 * initial, false for its medial, and one more false only if it has a final. Other characters
	 * add nothing.
	 */
	private static ArrayList<Boolean> getJamoFlags(String source) {
		ArrayList<Boolean> list = new ArrayList<Boolean>();
		if (!TextUtils.isEmpty(source)) {
			source = source.toUpperCase();
			for (int i = 0; i < source.length(); i++) {
				char iChar = source.charAt(i);
				if (iChar >= 'A' && iChar <= 'Z' || iChar >= '0' && iChar <= '9') {
					list.add(true);
					continue;
				}
				if (iChar >= HANGUL_INITIALS[0] && iChar <= HANGUL_INITIALS[HANGUL_INITIALS.length - 1]) {
					list.add(true);
					continue;
				}
				if (iChar >= HANGUL_MEDIALS[0] && iChar <= HANGUL_MEDIALS[HANGUL_MEDIALS.length - 1]) {
					list.add(false);
					continue;
				}
				if (iChar >= 0xAC00 && iChar <= 0xD79F) {
					// Each initial spans 0x24C = 588 code points, which is 21 medials times 28
					// finals, the lengths of HANGUL_MEDIALS and HANGUL_FINALS. Each medial spans
					// 0x1C = 28. For an offset of 600 from 0xAC00, the initial is 600 / 588 = 1,
					// the medial is (600 - 588) / 28 = 0, and the final is 12.
					int iIndex = (iChar - 0xAC00) / 0x24C;
					int mIndex = (iChar - 0xAC00 - iIndex * 0x24C) / 0x1C;
					int fIndex = iChar - 0xAC00 - iIndex * 0x24C - mIndex * 0x1C;

					if (iIndex >= 0 && iIndex < HANGUL_INITIALS.length) {
						list.add(true);
					}
					if (mIndex >= 0 && mIndex < HANGUL_MEDIALS.length) {
						list.add(false);
					}
					if (fIndex > 0 && fIndex < HANGUL_FINALS.length) {
						list.add(false);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Rewrites the uppercased source as jamo. Letters, digits and standalone consonant or vowel
	 * jamo are copied. Each syllable expands to its initial, medial and any final from the tables,
	 * and everything else is dropped. The offset-600 syllable emits HANGUL_INITIALS[1],
	 * HANGUL_MEDIALS[0] and HANGUL_FINALS[12].
	 */
	private static String decomposeToJamo(String source) {
		String target = "";
		if (!TextUtils.isEmpty(source)) {
			source = source.toUpperCase();
			for (int i = 0; i < source.length(); i++) {
				char iChar = source.charAt(i);
				if (iChar >= 'A' && iChar <= 'Z' || iChar >= '0' && iChar <= '9') {
					target += iChar;
					continue;
				}
				if (iChar >= HANGUL_INITIALS[0] && iChar <= HANGUL_INITIALS[HANGUL_INITIALS.length - 1]) {
					target += iChar;
					continue;
				}
				if (iChar >= HANGUL_MEDIALS[0] && iChar <= HANGUL_MEDIALS[HANGUL_MEDIALS.length - 1]) {
					target += iChar;
					continue;
				}
				if (iChar >= 0xAC00 && iChar <= 0xD79F) {
					int iIndex = (iChar - 0xAC00) / 0x24C;
					int mIndex = (iChar - 0xAC00 - iIndex * 0x24C) / 0x1C;
					int fIndex = iChar - 0xAC00 - iIndex * 0x24C - mIndex * 0x1C;

					if (iIndex >= 0 && iIndex < HANGUL_INITIALS.length) {
						target += (char) HANGUL_INITIALS[iIndex];
					}
					if (mIndex >= 0 && mIndex < HANGUL_MEDIALS.length) {
						target += (char) HANGUL_MEDIALS[mIndex];
					}
					if (fIndex > 0 && fIndex < HANGUL_FINALS.length) {
						target += (char) HANGUL_FINALS[fIndex];
					}
				}
			}
		}
		return target;
	}

	/**
	 * Reduces text to consonants for the consonant-only search. Letters, digits and standalone
	 * consonant jamo are kept, each syllable becomes its initial, and vowel jamo and other
	 * characters are dropped. The offset-600 syllable becomes HANGUL_INITIALS[1].
	 */
	public static String toSearchKey(String source) {
		String target = "";
		if (!TextUtils.isEmpty(source)) {
			source = source.toUpperCase();
			for (int i = 0; i < source.length(); i++) {
				char iChar = source.charAt(i);
				if (iChar >= 'A' && iChar <= 'Z' || iChar >= '0' && iChar <= '9') {
					target += iChar;
					continue;
				}
				if (iChar >= HANGUL_INITIALS[0] && iChar <= HANGUL_INITIALS[HANGUL_INITIALS.length - 1]) {
					target += iChar;
					continue;
				}
				if (iChar >= 0xAC00 && iChar <= 0xD79F) {
					int iIndex = (iChar - 0xAC00) / 0x24C;
					if (iIndex >= 0 && iIndex < HANGUL_INITIALS.length) {
						target += (char) HANGUL_INITIALS[iIndex];
					}
				}
			}
		}
		return target;
	}

	/**
	 * For example, 21 gives "21st" and 112 gives "112th".
	 */
	public static String formatWithOrdinal(int number) {
		return String.valueOf(number) + ordinalSuffix(number);
	}

	/**
	 * Numbers ending in 11, 12 or 13 switch on 0 and take th. Others use their last digit, so 22
	 * gives nd and 103 gives rd. Negative numbers give a negative remainder, which always falls to
	 * th.
	 */
	public static String ordinalSuffix(int number) {
		String suffix = "";
		switch (number % 100 >= 11 && number % 100 <= 13 ? 0 : number % 10) {
		case 1:
			suffix = "st";
			break;
		case 2:
			suffix = "nd";
			break;
		case 3:
			suffix = "rd";
			break;
		default:
			suffix = "th";
			break;
		}
		return suffix;
	}

	/**
	 * Groups digits and keeps at most two fraction digits, rounded half-even by DecimalFormat's
	 * default. In an English locale, 1234.5678 gives "1,234.57" and 1000.0 gives "1,000".
	 */
	public static String formatDecimal(double dVal) {
		DecimalFormat formatter = new DecimalFormat("###,###.##");
		return formatter.format(dVal);
	}

	/**
	 * The text color is moreColor as given. For hintAlpha 1 to 99, the hint gets an alpha byte of
	 * hintAlpha * 60 / 100: 50 gives 30, written "#1e", so "#336699" becomes "#1e336699". Any
	 * other hintAlpha makes the hint the same color as the text.
	 */
	public static void applyTextColor(TextView textView, String moreColor, int hintAlpha) {
		if (textView == null || TextUtils.isEmpty(moreColor))
			return;

		StringBuilder hintColorBuilder = new StringBuilder();
		if (hintAlpha > 0 && hintAlpha < 100) {
			int alphaHex = hintAlpha * 60 / 100;
			hintColorBuilder.append(String.format("#%02x", alphaHex));
			// substring(1) drops the '#'. moreColor must be six-digit #RRGGBB here, since
			// prefixing an eight-digit value gives ten digits, which Color.parseColor rejects with
			// IllegalArgumentException.
			hintColorBuilder.append(moreColor.substring(1));
		} else {
			hintColorBuilder.append(moreColor);
		}
		textView.setTextColor(Color.parseColor(moreColor));
		textView.setHintTextColor(Color.parseColor(hintColorBuilder.toString()));
	}

	/**
	 * Parses with the Korean locale and the fixed GMT+9 zone, so the result does not depend on the
	 * device zone. Unparseable text or a null date returns 0L. A bad or null format throws from
	 * the constructor, outside the try.
	 */
	public static long parseDate(String date, String format) {
		long timestamp = 0L;
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.KOREA);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		Date parsed = new Date();
		try {
			parsed = dateFormat.parse(date);
			timestamp = parsed.getTime();
		} catch (ParseException | NullPointerException e) {
		}
		return timestamp;
	}

	/**
	 * Drops the dots, pads with three zeros and keeps five digits: "1.2.3" gives 12300, "2.0"
	 * gives 20000 and "1.10.2" gives 11020. Null or empty gives 0. "7" pads to only four
	 * characters, so substring throws and the result is 100, as it is for non-digits.
	 */
	public static int parseVersionCode(String verString) {
		int verCode = 0;
		if (!TextUtils.isEmpty(verString)) {
			try {
				verString = verString.replace(".", "");
				verString = verString.concat("000");
				verString = verString.substring(0, 5);
				verCode = Integer.parseInt(verString);
			} catch (Exception ex) {
				verCode = 100;
			}
		}
		return verCode;
	}

	/**
	 * Uses the device's default zone and locale; the pattern comes from the caller.
	 */
	public static String formatDateWithPattern(Context context, long timestamp, String format) {
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return dateFormat.format(new Date(timestamp));
	}

	/**
	 * Works like formatDateWithPattern but is fixed to GMT+9, so its output lines up with
	 * parseDate's zone whatever the device setting.
	 */
	public static String formatDateInGmt9(Context context, long timestamp, String format) {
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		return dateFormat.format(new Date(timestamp));
	}

	/**
	 * Scales uniformly by the smaller ratio so the result fits inside the box: 2000x1000 into
	 * 500x500 uses 0.25 and gives 500x250. Smaller inputs are enlarged. If a new bitmap is made,
	 * the input is recycled, so use only the returned one.
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bitmap, float fitWidth, float fitHeight) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float rateWidth = fitWidth / width;
		float rateHeight = fitHeight / height;
		float rate = rateWidth < rateHeight ? rateWidth : rateHeight;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (width * rate), (int) (height * rate), true);
		if (bitmap != scaled) {
			bitmap.recycle();
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Rotates about the center, and the result is sized to the rotated bounds, so 90 or 270 swaps
	 * width and height. A zero degree, a null bitmap or an OutOfMemoryError returns the input
	 * unchanged; on success a replaced input is recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (degree != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(degree, ((float) bitmap.getWidth()) / 2, ((float) bitmap.getHeight()) / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * The first pass reads only the bounds; they stay -1 if the file cannot be decoded, which
	 * gives null. The second pass samples by the longer side divided by reqLength, so 4000x3000 at
	 * 1024 uses 3. A smaller image gives 0, which BitmapFactory treats as 1. reqLength must be
	 * positive.
	 */
	public static Bitmap decodeSampledBitmap(String pathName, int reqLength) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		int length = 0;
		if (options.outWidth != -1 && options.outHeight != -1) {
			if (options.outHeight > options.outWidth) {
				length = options.outHeight;
			} else {
				length = options.outWidth;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = length / reqLength;

			bitmap = BitmapFactory.decodeFile(pathName, options);
		}
		return bitmap;
	}

	/**
	 * Decodes, rotates by EXIF and scales to 1024 pixels wide through decodeRotatedBitmap, then
	 * overwrites the same file as quality-100 JPEG. If decoding fails, the null bitmap leaves the
	 * file untouched.
	 */
	public static void resizeAndSaveImage(File target) {
		String pathTarget = target.getAbsolutePath();
		Bitmap bitmap = decodeRotatedBitmap(pathTarget, 1024);
		saveBitmapToFile(target, bitmap);
	}

	/**
	 * Subsamples, applies the EXIF rotation to the pixels and overwrites the file as JPEG. The
	 * rotation is baked in because Bitmap.compress writes no EXIF data. An unreadable EXIF block
	 * is logged, and the unrotated bitmap is still saved.
	 */
	public static void resizeImageFile(File target, int reqLength) {
		String pathTarget = target.getAbsolutePath();
		Bitmap bitmap = decodeSampledBitmap(pathTarget, reqLength);
		if (bitmap != null) {
			ExifInterface exif;
			try {
				exif = new ExifInterface(target.getAbsolutePath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap = rotateBitmap(bitmap, 90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap = rotateBitmap(bitmap, 180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap = rotateBitmap(bitmap, 270);
					break;
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Opening the stream truncates the source file, so decoding and reading EXIF must
			// finish before this point.
			try {
				FileOutputStream fos = new FileOutputStream(target);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				bitmap.recycle();
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes a quality-100 JPEG and recycles the bitmap, so the caller must not use it afterwards.
	 * A null bitmap or target does nothing. If the file cannot be opened, the error is logged and
	 * the bitmap is not recycled.
	 */
	public static void saveBitmapToFile(File target, Bitmap bitmap) {
		if (bitmap != null && target != null) {
			try {
				FileOutputStream fos = new FileOutputStream(target);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				bitmap.recycle();
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes at full resolution, then rotates by readExifRotation and scales so the unrotated
	 * width becomes reqLength, in one createBitmap. A 4000x3000 photo tagged 90 at 1024 uses 0.256
	 * and ends as 768x1024. Smaller images are enlarged. Returns null if the file cannot be
	 * decoded.
	 */
	public static Bitmap decodeRotatedBitmap(String pathName, int reqLength) {
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile(pathName);
		if (bitmap != null) {
			float sizeRate;
			sizeRate = ((float) reqLength) / bitmap.getWidth();
			Matrix matrix = new Matrix();
			int degree = readExifRotation(pathName);
			matrix.postRotate(degree, ((float) bitmap.getWidth()) / 2, ((float) bitmap.getHeight()) / 2);
			matrix.postScale(sizeRate, sizeRate);
			Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (bitmap != converted) {
				bitmap.recycle();
				bitmap = converted;
			}
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, missing, mirrored or
	 * unknown values, and an unreadable file, give 0.
	 */
	public static int readExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int infoRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (infoRotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

}
