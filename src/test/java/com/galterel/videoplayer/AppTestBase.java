package com.galterel.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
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
    private static YouTubeDataServer server;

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

    /** The video rows that a list creator put in the container, inside its ScrollView. */
    protected static ViewGroup rows(ViewGroup container) {
        return (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /** The titles of those rows; none while the container shows no list. */
    protected static List<String> rowTitles(ViewGroup container) {
        List<String> titles = new ArrayList<>();
        if (container.getChildAt(0) instanceof ScrollView) {
            ViewGroup rows = rows(container);
            for (int i = 0; i < rows.getChildCount(); i++)
                titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.videoItemTitle)).getText().toString());
        }
        return titles;
    }
}
