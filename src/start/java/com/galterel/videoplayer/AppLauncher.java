/*
 * Launches the app's launcher activity the way the system would, then polls the main looper
 * instead of waiting on callbacks. It first waits for the list container to get its ScrollView,
 * then for the last row's thumbnail, and then prints the title, the drawer and the rows before
 * drawing the window into a PNG.
 */
package com.galterel.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.creator.data.TopicInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.YouTubeDataServer;

/**
 * The start, not a test: runs the launcher activity in Robolectric against the Data API stand-in,
 * prints what the home screen shows once its video list has loaded, and saves the window as
 * target/home-screen.png. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Runs before the application is created, so that its client is built for the stand-in. */
    @BeforeClass
    public static void startDataApiStandIn() throws Exception {
        // Points the client at the local YouTubeDataServer; the server is started here and never
        // stopped.
        System.setProperty(VideoApplication.YOUTUBE_ROOT_URL, YouTubeDataServer.start().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();

        // Takes the activity class from the manifest's launch intent rather than naming it, so
        // this follows whatever activity the manifest declares.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // setup drives the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewGroup container = activity.findViewById(R.id.listVideosContainer);
        // At most 500 rounds of idle plus 20 ms, about ten seconds; unlike AppTestBase.idleUntil
        // there is no assertion, so on timeout it goes on with whatever is there.
        for (int i = 0; i < 500 && !(container.getChildAt(0) instanceof ScrollView); i++)
            idle();
        ViewGroup rows = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // Needs at least one row: with none, getChildAt(-1) gives null and findViewById fails.
        ImageView lastThumbnail = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.videoItemThumbnail);
        // Only the last thumbnail is awaited, so earlier rows can still be blank in the picture.
        for (int i = 0; i < 500 && lastThumbnail.getDrawable() == null; i++)
            idle();

        System.out.println("Topic: " + ((TextView) activity.findViewById(R.id.topicTitle)).getText());
        ListView topics = activity.findViewById(R.id.mainLeftListView);
        for (int i = 0; i < topics.getCount(); i++)
            System.out.println("Drawer: " + ((TopicInfo) topics.getItemAtPosition(i)).name);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("Video: " + ((TextView) row.findViewById(R.id.videoItemTitle)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.videoItemDuration)).getText() + ")");
        }

        View decor = activity.getWindow().getDecorView();
        // The native graphics mode set on the class makes this draw real pixels; width and height
        // come from the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, normally the project root under Maven.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Runs the main looper, to which the app's background work posts back. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets worker threads make progress before the next idle.
        Thread.sleep(20);
    }
}
