package com.galterel.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galterel.videoplayer.app.VideoApplication;

import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.YouTubeDataServer;

/**
 * Starts the Data API stand-in once for the whole run and points the app at it, before any test's
 * application is created (SearchVideo keeps the first client it is given).
 */
public abstract class AppTestBase {
    protected static YouTubeDataServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = YouTubeDataServer.start();
            System.setProperty(VideoApplication.YOUTUBE_ROOT_URL, server.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds; background tasks post back to it. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The titles of the video rows that a list creator put in the container. */
    protected static List<String> rowTitles(ViewGroup container) {
        List<String> titles = new ArrayList<>();
        if (container.getChildCount() > 0 && container.getChildAt(0) instanceof ViewGroup) {
            ViewGroup scroll = (ViewGroup) container.getChildAt(0);
            if (scroll.getChildCount() > 0) {
                ViewGroup rows = (ViewGroup) scroll.getChildAt(0);
                for (int i = 0; i < rows.getChildCount(); i++)
                    titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.videoItemTitle)).getText().toString());
            }
        }
        return titles;
    }
}
