/*
 * Drives PlayerActivity the way a user reaches it: playFirstVideo taps the first home row, checks
 * the request the home screen makes and builds the player from that intent. The fields keep the
 * home activity, that request and the controller for later steps. The tests read the title, the id
 * in the player fragment, the info fields and the related list, then switch tabs, play a related
 * video, recreate the activity, and leave full screen before the player returns a result.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.screen.MainActivity;
import com.galterel.videoplayer.screen.PlayerActivity;
import com.galterel.videoplayer.util.VideoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {

    /**
     * home and opened let the back test hand the player's result to the same home screen;
     * controller lets the recreate test rebuild the same activity.
     */
    private MainActivity home;
    private ShadowActivity.IntentForResult opened;
    private ActivityController<PlayerActivity> controller;

    /** Starts the home screen, taps its first video (the most viewed) and opens the player it asks for. */
    private PlayerActivity playFirstVideo() throws Exception {
        home = HomeScreenTest.start(null);
        ViewGroup list = rows(HomeScreenTest.videoList(home));
        list.getChildAt(0).performClick();
        opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The home screen must start the player for a result with request code 1.
        assertEquals(1, opened.requestCode);
        // Building from the captured intent gives the player exactly the extras the home screen
        // sent.
        controller = Robolectric.buildActivity(PlayerActivity.class, opened.intent).setup();
        PlayerActivity player = controller.get();
        // The related list fills in after setup, so the test idles until at least one row appears
        // instead of asserting at once.
        idleUntil(() -> !rowTitles(player.findViewById(R.id.pageRelatedVideosListContainer)).isEmpty());
        return player;
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The stand-in player's view: the video id, then its full-screen control. */
    private static ViewGroup playerView(PlayerActivity player) {
        return (ViewGroup) player.getFragmentManager().findFragmentById(R.id.playerView).getView();
    }

    private static int indicator(PlayerActivity player, int tab) {
        // Each tab header holds a tabControlImage marker that is VISIBLE on the selected tab and
        // GONE on the other.
        return player.findViewById(tab).findViewById(R.id.tabControlImage).getVisibility();
    }

    @Test
    public void playShowsVideoInfoAndRelatedTabs() throws Exception {
        PlayerActivity player = playFirstVideo();

        assertEquals("Football Match Highlights", text(player, R.id.playerVideoTitle));
        // spo00000001 is the id of the first, most-viewed video, which the fragment's view shows
        // as text.
        assertEquals("spo00000001", ((TextView) playerView(player).getChildAt(0)).getText().toString());
        ViewPager pager = player.findViewById(R.id.videoDetailPager);
        assertEquals(PlayerActivity.TAB_RELATED, pager.getCurrentItem());
        assertEquals(View.VISIBLE, indicator(player, R.id.tabControlRelated));
        assertEquals(View.GONE, indicator(player, R.id.tabControlInfo));
        assertEquals(Collections.singletonList("Marathon Training Tips"),
                rowTitles(player.findViewById(R.id.pageRelatedVideosListContainer)));
        assertEquals("Football Match Highlights", text(player, R.id.infoVideoName));
        // Counts appear as plain integers without grouping, e.g. "1500000 views".
        assertEquals("40000", text(player, R.id.infoVideoLike));
        assertEquals("2000", text(player, R.id.infoVideoDislike));
        assertEquals("Goals and saves from the cup final.", text(player, R.id.infoVideoDescription));
        assertEquals("1500000 views", text(player, R.id.infoVideoReview));

        // Tapping a header moves the pager and swaps the visible marker; tapping the related
        // header returns to the related page.
        player.findViewById(R.id.tabControlInfo).performClick();
        assertEquals(PlayerActivity.TAB_INFO, pager.getCurrentItem());
        assertEquals(View.VISIBLE, indicator(player, R.id.tabControlInfo));
        assertEquals(View.GONE, indicator(player, R.id.tabControlRelated));
        player.findViewById(R.id.tabControlRelated).performClick();
        assertEquals(PlayerActivity.TAB_RELATED, pager.getCurrentItem());
    }

    @Test
    public void relatedTapPlaysThatVideo() throws Exception {
        PlayerActivity player = playFirstVideo();
        ViewGroup related = player.findViewById(R.id.pageRelatedVideosListContainer);
        rows(related).getChildAt(0).performClick();

        assertEquals("Marathon Training Tips", text(player, R.id.playerVideoTitle));
        assertEquals("spo00000002", ((TextView) playerView(player).getChildAt(0)).getText().toString());
        // The related list reloads for the new video and now lists the football video, so it is
        // awaited again.
        idleUntil(() -> rowTitles(player.findViewById(R.id.pageRelatedVideosListContainer))
                .equals(Collections.singletonList("Football Match Highlights")));
        assertEquals("Marathon Training Tips", text(player, R.id.infoVideoName));
        assertEquals("98000 views", text(player, R.id.infoVideoReview));
    }

    @Test
    public void recreatedPlayerKeepsItsTabsWorking() throws Exception {
        playFirstVideo();
        // recreate rebuilds the activity; the test waits for the related list again and checks
        // that a related tap still changes the title.
        PlayerActivity recreated = controller.recreate().get();
        idleUntil(() -> !rowTitles(recreated.findViewById(R.id.pageRelatedVideosListContainer)).isEmpty());
        assertEquals("Football Match Highlights", text(recreated, R.id.infoVideoName));

        rows(recreated.findViewById(R.id.pageRelatedVideosListContainer)).getChildAt(0).performClick();
        assertEquals("Marathon Training Tips", text(recreated, R.id.playerVideoTitle));
    }

    @Test
    public void videoWithoutStatisticsShowsItsName() throws Exception {
        VideoApplication application = (VideoApplication) RuntimeEnvironment.getApplication();
        // With no intent the player takes the application's chosen video, set here directly from
        // VideoUtil.getVideo.
        application.mChoosedVideo = VideoUtil.getVideo(application, "spo00000002").get(0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertEquals("Marathon Training Tips", text(player, R.id.infoVideoName));
    }

    @Test
    public void backLeavesFullScreenFirstAndRateOpensStorePage() throws Exception {
        PlayerActivity player = playFirstVideo();
        // Child 1 of the fragment view is its full-screen control; one click enters full screen.
        playerView(player).getChildAt(1).performClick();
        // The first back press only leaves full screen, so the activity keeps running.
        player.onBackPressed();
        assertFalse(player.isFinishing());

        player.onBackPressed();
        assertTrue(player.isFinishing());
        // The player finishes with result code 1000; handing that code and its intent to home
        // leaves the home title at "Home".
        assertEquals(1000, shadowOf(player).getResultCode());
        shadowOf(home).receiveResult(opened.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertEquals("Home", HomeScreenTest.title(home));

        player.findViewById(R.id.buttonRate).performClick();
        Intent store = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galterel.videoplayer", store.getDataString());
    }
}
