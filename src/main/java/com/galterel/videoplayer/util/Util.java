/*
 * Static helpers shared by the screens: window flags, a connectivity check, a custom two-button
 * dialog, store and package helpers, and a rotating pool of API keys. getAPIKey advances the
 * mutable static API_KEY_COUNT and publishes the chosen key in API_KEY_CURRENT, which VideoUtil
 * reads on each YouTube request. The result codes and extra names are the contract between
 * activities; for example, SearchActivity returns RESULT_SEARCH_OK.
 */
package com.galterel.videoplayer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galterel.videoplayer.R;

public class Util {
	public final static String TAG_UTIL = "Util";
	public final static String LIST_VIDEOS = "ListVideos";
	public final static String FRAGMENT_VIDEO_PASS_AGR = "Video";
	/**
	 * Custom result codes for setResult. They differ from Activity.RESULT_OK (-1) and
	 * RESULT_CANCELED (0), so a caller can tell them apart.
	 */
	public final static int RESULT_PLAYER_BACK = 1000;
	public final static int RESULT_SEARCH_OK = 1001;
	/**
	 * Index of the key that getAPIKey will pick next. It is public, mutable and static, so every
	 * caller in the process shares it.
	 */
	public static int API_KEY_COUNT = 0;
	/**
	 * Pool of 35 keys, indexed 0 to 34 by getAPIKey.
	 */
	public final static String API_KEY0 = "YOUR_API_KEY_0";
    public final static String API_KEY1 = "YOUR_API_KEY_1";
    public final static String API_KEY2 = "YOUR_API_KEY_2";
    public final static String API_KEY3 = "YOUR_API_KEY_3";
    public final static String API_KEY4 = "YOUR_API_KEY_4";
    public final static String API_KEY5 = "YOUR_API_KEY_5";
    public final static String API_KEY6 = "YOUR_API_KEY_6";
    public final static String API_KEY7 = "YOUR_API_KEY_7";
    public final static String API_KEY8 = "YOUR_API_KEY_8";
    public final static String API_KEY9 = "YOUR_API_KEY_9";
    public final static String API_KEY10 = "YOUR_API_KEY_10";
    public final static String API_KEY11 = "YOUR_API_KEY_11";
    public final static String API_KEY12 = "YOUR_API_KEY_12";
    public final static String API_KEY13 = "YOUR_API_KEY_13";
    public final static String API_KEY14 = "YOUR_API_KEY_14";
    public final static String API_KEY15 = "YOUR_API_KEY_15";
    public final static String API_KEY16 = "YOUR_API_KEY_16";
    public final static String API_KEY17 = "YOUR_API_KEY_17";
    public final static String API_KEY18 = "YOUR_API_KEY_18";
    public final static String API_KEY19 = "YOUR_API_KEY_19";
    public final static String API_KEY20 = "YOUR_API_KEY_20";
    public final static String API_KEY21 = "YOUR_API_KEY_21";
    public final static String API_KEY22 = "YOUR_API_KEY_22";
    public final static String API_KEY23 = "YOUR_API_KEY_23";
    public final static String API_KEY24 = "YOUR_API_KEY_24";
    public final static String API_KEY25 = "YOUR_API_KEY_25";
    public final static String API_KEY26 = "YOUR_API_KEY_26";
    public final static String API_KEY27 = "YOUR_API_KEY_27";
    public final static String API_KEY28 = "YOUR_API_KEY_28";
    public final static String API_KEY29 = "YOUR_API_KEY_29";
    public final static String API_KEY30 = "YOUR_API_KEY_30";
    public final static String API_KEY31 = "YOUR_API_KEY_31";
    public final static String API_KEY32 = "YOUR_API_KEY_32";
    
    public final static String API_KEY33 = "YOUR_API_KEY_33";
    public final static String API_KEY34 = "YOUR_API_KEY_34";
    
    /**
     * Read by VideoUtil.getVideo. It holds key 0 until getAPIKey selects another key.
     */
    public static String API_KEY_CURRENT = API_KEY0;
    /**
     * Each call selects the key at API_KEY_COUNT, then advances the counter, wrapping after 34.
     * The counter also starts at 0, so the first call re-selects key 0 and only the second call
     * moves to key 1. With a count of 34, the call selects key 34 and resets the count to 0. A
     * count outside 0..34 selects no key; the call only advances the count, or resets it if the
     * count is 35 or more.
     */
    public static void getAPIKey() {
    	if(API_KEY_COUNT == 0) {
    		API_KEY_CURRENT = API_KEY0;
    	}
    	if(API_KEY_COUNT == 1) {
    		API_KEY_CURRENT = API_KEY1;
    	}
    	if(API_KEY_COUNT == 2) {
    		API_KEY_CURRENT = API_KEY2;
    	}
    	if(API_KEY_COUNT == 3) {
    		API_KEY_CURRENT = API_KEY3;
    	}
    	if(API_KEY_COUNT == 4) {
    		API_KEY_CURRENT = API_KEY4;
    	}
    	if(API_KEY_COUNT == 5) {
    		API_KEY_CURRENT = API_KEY5;
    	}
    	if(API_KEY_COUNT == 6) {
    		API_KEY_CURRENT = API_KEY6;
    	}
    	if(API_KEY_COUNT == 7) {
    		API_KEY_CURRENT = API_KEY7;
    	}
    	if(API_KEY_COUNT == 8) {
    		API_KEY_CURRENT = API_KEY8;
    	}
    	if(API_KEY_COUNT == 9) {
    		API_KEY_CURRENT = API_KEY9;
    	}
    	if(API_KEY_COUNT == 10) {
    		API_KEY_CURRENT = API_KEY10;
    	}
    	
    	if(API_KEY_COUNT == 11) {
    		API_KEY_CURRENT = API_KEY11;
    	}
    	if(API_KEY_COUNT == 12) {
    		API_KEY_CURRENT = API_KEY12;
    	}
    	if(API_KEY_COUNT == 13) {
    		API_KEY_CURRENT = API_KEY13;
    	}
    	if(API_KEY_COUNT == 14) {
    		API_KEY_CURRENT = API_KEY14;
    	}if(API_KEY_COUNT == 15) {
    		API_KEY_CURRENT = API_KEY15;
    	}if(API_KEY_COUNT == 16) {
    		API_KEY_CURRENT = API_KEY16;
    	}
    	if(API_KEY_COUNT == 17) {
    		API_KEY_CURRENT = API_KEY17;
    	}
    	if(API_KEY_COUNT == 18) {
    		API_KEY_CURRENT = API_KEY18;
    	}
    	if(API_KEY_COUNT == 19) {
    		API_KEY_CURRENT = API_KEY19;
    	}
    	if(API_KEY_COUNT == 20) {
    		API_KEY_CURRENT = API_KEY20;
    	}
    	
    	if(API_KEY_COUNT == 21) {
    		API_KEY_CURRENT = API_KEY21;
    	}
    	if(API_KEY_COUNT == 22) {
    		API_KEY_CURRENT = API_KEY22;
    	}
    	if(API_KEY_COUNT == 23) {
    		API_KEY_CURRENT = API_KEY23;
    	}
    	if(API_KEY_COUNT == 24) {
    		API_KEY_CURRENT = API_KEY24;
    	}if(API_KEY_COUNT == 25) {
    		API_KEY_CURRENT = API_KEY25;
    	}if(API_KEY_COUNT == 26) {
    		API_KEY_CURRENT = API_KEY26;
    	}
    	if(API_KEY_COUNT == 27) {
    		API_KEY_CURRENT = API_KEY27;
    	}
    	if(API_KEY_COUNT == 28) {
    		API_KEY_CURRENT = API_KEY28;
    	}
    	if(API_KEY_COUNT == 29) {
    		API_KEY_CURRENT = API_KEY29;
    	}if(API_KEY_COUNT == 30) {
    		API_KEY_CURRENT = API_KEY30;
    	}
    	if(API_KEY_COUNT == 31) {
    		API_KEY_CURRENT = API_KEY31;
    	}
    	if(API_KEY_COUNT == 32) {
    		API_KEY_CURRENT = API_KEY32;
    	}
    	if(API_KEY_COUNT == 33) {
    		API_KEY_CURRENT = API_KEY33;
    	}if(API_KEY_COUNT == 34){
    		API_KEY_CURRENT = API_KEY34;
    	}
    	// The increment comes after the selection, so the count names the next key. The bound 35
    	// must match the number of keys above.
    	API_KEY_COUNT++;
    	if(API_KEY_COUNT >= 35 ){
    		API_KEY_COUNT = 0;
    	}
    		
    }
	/**
	 * Hides the title bar and the status bar. Callers must invoke it before setContentView,
	 * because requestWindowFeature is rejected after content is set.
	 */
	public static void requestFullScreen(Activity app) {

		app.requestWindowFeature(Window.FEATURE_NO_TITLE);
		app.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * The flag belongs to this activity's window only, and it stays set until the method is called
	 * again with false.
	 */
	public static void setKeepScreenOn(Activity app, boolean on) {
		if (on) {
			// Keep the screen from going to sleep while the user is
			// watching videos.
			app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		} else {

			app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public static void log(String tag, String content) {
		// Every message is logged at error level, whatever its severity.
		Log.e(tag, content);
	}

	/**
	 * If the app lacks ACCESS_NETWORK_STATE, it cannot query connectivity and reports true, so
	 * callers proceed as if online. Otherwise only a connected active Wi-Fi or mobile network
	 * counts; an active network of any other type returns false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Check the network connection is available or not
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager connManager =

			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connManager.getActiveNetworkInfo();

			if (info == null) {
				// not connected
				return false;
			}

			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_MOBILE) {
				// connected
				return info.isConnected();
			} else
				return false;

		}
		return true;
	}

	public static boolean checkNetwork(Activity activity) {
		// Same check as isNetworkAvailable, with the activity used as the context.
		return isNetworkAvailable(activity);
	}

	public static void showDialog(Context context, String titleContent,
			String messageContent, String positiveMessengerContent,
			String negativeMessengerContent, View.OnClickListener positiveOcl, View.OnClickListener negativeOcl,
			boolean cancelable) {

		final Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		// The title feature must be removed before setContentView; reversing these two calls would
		// throw.
		dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		// The transparent window background lets the custom layout's own background define the
		// dialog's shape.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView title = (TextView) window.findViewById(R.id.dialogtitle);
		title.setText(titleContent);
		TextView message = (TextView) window.findViewById(R.id.message);
		message.setText(messageContent);
		TextView positiveMessenger = (TextView) window.findViewById(R.id.dialog_positive);
		// Each button carries the dialog as its tag, so a listener can call ((Dialog)
		// v.getTag()).dismiss() without holding a reference, as SearchActivity does.
		positiveMessenger.setTag(dialog);
		positiveMessenger.setText(positiveMessengerContent);
		positiveMessenger.setOnClickListener(positiveOcl);
		TextView negativeMessenger = (TextView) window.findViewById(R.id.dialog_negative);
		negativeMessenger.setTag(dialog);
		negativeMessenger.setText(negativeMessengerContent);
		negativeMessenger.setOnClickListener(negativeOcl);
		// A null negative listener hides the second button, which gives a one-button dialog.
		if (negativeOcl == null)
			negativeMessenger.setVisibility(View.GONE);
		dialog.setCancelable(cancelable);
		dialog.show();
	}
	
	public static void  rateApp(Context context, String appPackageName) {
	    try {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        // The market scheme opens the store app. If no app handles it, the
	        // ActivityNotFoundException branch opens the same package's store page in a browser.
	        intent.setData(Uri.parse("market://details?id="+appPackageName));
	        context.startActivity(intent);
	    } catch (ActivityNotFoundException anfe) {
	    	context.startActivity(new Intent(Intent.ACTION_VIEW, 
	        		Uri.parse("http://play.google.com/store/apps/details?id="+appPackageName)));
	    }
	}

	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        // The lookup throws NameNotFoundException when the package is not installed, and that
	        // becomes false.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
}
