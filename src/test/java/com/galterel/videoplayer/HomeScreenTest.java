/*
 * Starts MainActivity with various intents against the local YouTubeDataServer and checks what the
 * screen shows and how it reacts to taps. Each start helper call waits until the list container
 * holds at least one titled row, so a test can read rows right away; a test that expects a
 * different list waits again for that list's size. Thumbnail loading runs against a separate HTTP
 * server whose handler can hold one request back. The drawer's slide animation only moves when
 * computeScroll is called, which settleDrawer does by hand.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.component.VideoLoadImageHandler;
import com.galterel.videoplayer.screen.MainActivity;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.startapp.sdk.ads.banner.Banner;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubs.YouTubeDataServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {

    /**
     * Expected Home row titles in the server's order; Home's -1 category means no filter, so all
     * twelve videos appear.
     */
    private static final String[] ALL_BY_VIEWS = {"Football Match Highlights", "Summer Festival Highlights",
            "Piano Evening Live", "Speedrun World Record", "Short Animated Film", "Guitar Lesson for Beginners",
            "Morning News Summary", "Strategy Game Tutorial", "Retro Console Review", "Weather Report Weekly",
            "Marathon Training Tips", "Film Making Behind the Scenes"};

    static MainActivity start(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.listVideosContainer);
        // idleUntil asserts on timeout, so a list that never loads fails here rather than later.
        idleUntil(() -> !rowTitles(container).isEmpty());
        return activity;
    }

    static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.topicTitle)).getText().toString();
    }

    static ViewGroup videoList(MainActivity activity) {
        return activity.findViewById(R.id.listVideosContainer);
    }

    @Test
    public void startShowsHomeTopicFullScreenWithBannerAndDrawer() throws Exception {
        MainActivity activity = start(null);

        assertEquals("Home", title(activity));
        assertEquals(Arrays.asList(ALL_BY_VIEWS), rowTitles(videoList(activity)));
        View firstRow = rows(videoList(activity)).getChildAt(0);
        // The first row's duration, parsed from the server's ISO string into minutes and seconds.
        assertEquals("6:30", ((TextView) firstRow.findViewById(R.id.videoItemDuration)).getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup layoutMain = activity.findViewById(R.id.layout_main);
        // The banner is expected as the last child, so it sits below everything else in
        // layout_main.
        assertTrue(layoutMain.getChildAt(layoutMain.getChildCount() - 1) instanceof Banner);
        ListView drawer = activity.findViewById(R.id.mainLeftListView);
        // Seven entries, one per topic in TopicMetaData; child 2 is Music in drawer order.
        assertEquals(7, drawer.getCount());
        assertEquals("Music", ((TextView) drawer.getChildAt(2).findViewById(R.id.leftTextCategory)).getText().toString());
    }

    @Test
    public void rowThumbnailsLoad() throws Exception {
        MainActivity activity = start(null);
        ViewGroup list = rows(videoList(activity));
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView thumbnail = list.getChildAt(i).findViewById(R.id.videoItemThumbnail);
            // Waits row by row, because each thumbnail arrives on its own.
            idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
            assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
    }

    @Test
    public void thumbnailOfAReplacedLoadIsDropped() throws Exception {
        // Two latches: the handler reports that the first request has arrived, then holds it until
        // the test releases it.
        CountDownLatch firstAsked = new CountDownLatch(1);
        CountDownLatch firstReleased = new CountDownLatch(1);
        byte[] png = YouTubeDataServer.class.getResourceAsStream("thumbnail.png").readAllBytes();
        // Port 0 picks a free port on the loopback address.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/first.png")) {
                firstAsked.countDown();
                try {
                    firstReleased.await();
                } catch (InterruptedException e) {
                    // On interrupt the exchange is left unanswered.
                    return;
                }
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        // A pool lets the held first request block one thread while the second is served; the
        // default executor would run handlers one at a time.
        images.setExecutor(Executors.newCachedThreadPool());
        images.start();
        try {
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            VideoLoadImageHandler handler = new VideoLoadImageHandler();
            handler.startLoadImage(thumbnailed(url + "first.png"), view);
            // Lets anything the first load posts run, then waits until the server has actually
            // received the first request.
            shadowOf(Looper.getMainLooper()).idle();
            firstAsked.await();
            // The second load on the same view starts while the first is still held, and completes
            // first.
            handler.startLoadImage(thumbnailed(url + "second.png"), view);
            idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
            Bitmap second = ((BitmapDrawable) view.getDrawable()).getBitmap();

            firstReleased.countDown();
            // Releases the first download and gives its result time to post back; the view must
            // still hold the second bitmap object.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(second, ((BitmapDrawable) view.getDrawable()).getBitmap());
        } finally {
            // Releasing again in finally keeps a failed assertion from leaving a handler thread
            // blocked.
            firstReleased.countDown();
            images.stop(0);
        }
    }

    /**
     * A Video with nothing but a snippet whose medium thumbnail points at url.
     */
    private static Video thumbnailed(String url) {
        return new Video().setSnippet(new VideoSnippet().setThumbnails(
                new ThumbnailDetails().setMedium(new Thumbnail().setUrl(url))));
    }

    /**
     * Runs the drawer's slide to its end: the slide advances in computeScroll, which drawing calls,
     * and nothing draws here.
     */
    private static void settleDrawer(DrawerLayout drawerLayout) {
        // Twenty rounds of 50 ms give the slide one second of looper time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void menuTogglesDrawerAndTopicTapLoadsItsVideos() throws Exception {
        MainActivity activity = start(null);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout_main);
        // The menu button opens the closed drawer; the test later checks that a second tap closes
        // it.
        activity.findViewById(R.id.menuButton).performClick();
        settleDrawer(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.LEFT));

        ListView drawer = activity.findViewById(R.id.mainLeftListView);
        View music = drawer.getChildAt(2);
        // Child 2 is Music; the tap should load its three videos and close the drawer.
        music.performClick();
        idleUntil(() -> rowTitles(videoList(activity)).size() == 3);
        settleDrawer(drawerLayout);

        assertEquals("Music", title(activity));
        assertEquals(Arrays.asList("Summer Festival Highlights", "Piano Evening Live", "Guitar Lesson for Beginners"),
                rowTitles(videoList(activity)));
        // The selected item's wrapper gets a bitmap background, and Home loses it.
        assertTrue(music.findViewById(R.id.leftListItemWrapper).getBackground() instanceof BitmapDrawable);
        assertFalse(drawer.getChildAt(0).findViewById(R.id.leftListItemWrapper).getBackground() instanceof BitmapDrawable);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.LEFT));

        activity.findViewById(R.id.menuButton).performClick();
        settleDrawer(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.LEFT));
        activity.findViewById(R.id.menuButton).performClick();
        settleDrawer(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void launchIntentChoosesTopicOrSearch() throws Exception {
        VideoApplication application = (VideoApplication) RuntimeEnvironment.getApplication();
        // The topic travels as a Serializable extra, using the same TopicInfo the app looks up by
        // name.
        Intent topic = new Intent().putExtra("SearchTopicToLoad", application.TopicManager.getTopicInfo("Gaming"));
        MainActivity activity = start(topic);
        // start returns on the first non-empty list, so wait again until the three Gaming rows are
        // there.
        idleUntil(() -> rowTitles(videoList(activity)).size() == 3);
        assertEquals("Gaming", title(activity));
        assertEquals(Arrays.asList("Speedrun World Record", "Strategy Game Tutorial", "Retro Console Review"),
                rowTitles(videoList(activity)));

        // An implicit search with a query should put "Search : " plus the query into the title and
        // show only its matches.
        Intent search = new Intent().putExtra("SearchImplicit", true).putExtra("SearchQuery", "short film");
        MainActivity searched = start(search);
        assertEquals("Search : short film", title(searched));
        assertEquals(Arrays.asList("Short Animated Film", "Film Making Behind the Scenes"), rowTitles(videoList(searched)));
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        MainActivity activity = start(null);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_message_exit),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString());

        // The negative button closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Exit", ((TextView) again.findViewById(R.id.dialog_positive)).getText().toString());
        // The positive button, labelled "Exit", finishes the activity.
        again.findViewById(R.id.dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotionShowsWhenItsPackageIsMissing() throws Exception {
        // With the promoted package not installed, a promotion dialog is expected on start.
        MainActivity activity = start(null);
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion.isShowing());
        promotion.findViewById(R.id.btn_bubble_close_ad).performClick();
        assertFalse(promotion.isShowing());

        MainActivity again = start(null);
        Dialog second = ShadowDialog.getLatestDialog();
        // Tapping the image closes the dialog and opens the link as an ACTION_VIEW intent.
        second.findViewById(R.id.img_bubble_popup).performClick();
        assertFalse(second.isShowing());
        Intent link = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(again.getString(R.string.dialog_link_ads), link.getDataString());

        PackageInfo promoted = new PackageInfo();
        promoted.packageName = again.getString(R.string.ads_packetname);
        // Installing the package should stop the dialog; reset clears the last dialog so a null
        // result means no new one was shown.
        shadowOf(again.getPackageManager()).installPackage(promoted);
        ShadowDialog.reset();
        start(null);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
