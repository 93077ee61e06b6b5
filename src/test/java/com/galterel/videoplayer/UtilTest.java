/*
 * Exercises the static helpers in Util on a plain Activity: showDialog with one or two buttons,
 * rateApp with and without a resolvable market intent, isPackageInstalled, setKeepScreenOn and the
 * network checks. Robolectric shadows provide the recorded dialogs, started intents, package
 * manager and connectivity state.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galterel.videoplayer.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void showDialogWithOneOrTwoButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> clicked = new ArrayList<>();
        // A null negative listener hides the negative button; each listener receives the clicked
        // button view, whose tag is its dialog.
        Util.showDialog(activity, "Title", "Message", "OK", "Cancel", clicked::add, null, true);
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) single.findViewById(R.id.dialogtitle)).getText().toString());
        assertEquals("Message", ((TextView) single.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, single.findViewById(R.id.dialog_negative).getVisibility());
        single.findViewById(R.id.dialog_positive).performClick();
        assertSame(single, clicked.get(0).getTag());

        // Here the last argument is false, and the dialog is still showing after the negative
        // click.
        Util.showDialog(activity, "Title", "Message", "Yes", "No", clicked::add, clicked::add, false);
        Dialog both = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, both.findViewById(R.id.dialog_negative).getVisibility());
        assertEquals("No", ((TextView) both.findViewById(R.id.dialog_negative)).getText().toString());
        both.findViewById(R.id.dialog_negative).performClick();
        assertSame(both, clicked.get(1).getTag());
        assertTrue(both.isShowing());
    }

    @Test
    public void rateAppOpensStoreOrElseTheWeb() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.rateApp(activity, "com.example.app");
        // Robolectric by default lets any intent start, so the first rateApp call starts the
        // market URI.
        assertEquals(Uri.parse("market://details?id=com.example.app"),
                shadowOf(activity).getNextStartedActivity().getData());

        // checkActivities(true) makes an intent that nothing resolves fail to start, so the market
        // intent can no longer start; registering a browser for the web URL lets rateApp's web
        // fallback start instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Util.rateApp(activity, "com.example.app");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void packagesScreenAndNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity's own package counts as installed; an unknown name does not.
        assertTrue(Util.isPackageInstalled(activity.getPackageName(), activity));
        assertFalse(Util.isPackageInstalled("com.example.absent", activity));

        Util.setKeepScreenOn(activity, true);
        // The flag is checked by masking, since the window can carry other flags too.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Util.setKeepScreenOn(activity, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network passes checkNetwork, but a connected Ethernet network fails
        // isNetworkAvailable, so that helper does not accept every connected type; no active
        // network fails checkNetwork.
        assertTrue(Util.checkNetwork(activity));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(Util.isNetworkAvailable(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Util.checkNetwork(activity));
    }
}
