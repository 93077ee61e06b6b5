/*
 * Checks that, with no active network, the home and search screens and the player show the network
 * dialog. The positive button opens system settings, the negative one dismisses the dialog, and
 * either way the activity finishes. disconnect clears the active network; networkDialog picks the
 * dialog out of all shown ones by its message text.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.screen.MainActivity;
import com.galterel.videoplayer.screen.PlayerActivity;
import com.galterel.videoplayer.screen.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetworkDialogTest extends AppTestBase {

    /**
     * The permission is granted before the ConnectivityManager is read; a null active network is
     * the offline state the dialog reacts to.
     */
    private static void disconnect() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** The network dialog, which the activity showed before the promotion, if it showed that. */
    private static Dialog networkDialog() {
        // Matching by message text matters because other dialogs may be shown at the same time.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.message);
            if (message != null && message.getText().toString().equals(
                    RuntimeEnvironment.getApplication().getString(R.string.dialog_message_network)))
                return dialog;
        }
        throw new AssertionError("no network dialog");
    }

    private static void assertSettingsOpensSettingsAndFinishes(Activity activity) {
        // getNextStartedActivity takes the most recent started intent off Robolectric's queue,
        // which must be the settings screen.
        networkDialog().findViewById(R.id.dialog_positive).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
    }

    private static void assertOtherButtonDismissesAndFinishes(Activity activity) {
        Dialog dialog = networkDialog();
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeAndSearchShowNetworkDialog() {
        disconnect();
        // Each screen is built twice, once per button, because pressing either button finishes the
        // activity.
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, SearchActivity.class)) {
            assertSettingsOpensSettingsAndFinishes(Robolectric.buildActivity(screen).setup().get());
            // Clears the recorded dialogs so that networkDialog sees only the next activity's
            // dialog.
            ShadowDialog.reset();
            assertOtherButtonDismissesAndFinishes(Robolectric.buildActivity(screen).setup().get());
            ShadowDialog.reset();
        }
    }

    @Test
    public void playerShowsNetworkDialogOnRelatedTap() throws Exception {
        // Starts online so the home list loads and its first row is tapped before the player is
        // built; the network is cut only afterwards, so the dialog comes from the related-video
        // tap.
        MainActivity home = HomeScreenTest.start(null);
        rows(HomeScreenTest.videoList(home)).getChildAt(0).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        disconnect();
        player.onRelatedVideoItemClick(((VideoApplication) player.getApplication()).mChoosedVideo);
        assertSettingsOpensSettingsAndFinishes(player);
    }
}
