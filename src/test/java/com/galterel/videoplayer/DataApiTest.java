/*
 * Calls the search and utility code directly against the local YouTubeDataServer, steering which
 * API keys it refuses through a system property. Util's current key and counter are static and
 * shared by every test in the run, so the tests read Util.API_KEY_CURRENT instead of assuming a
 * starting key.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.component.SearchVideo;
import com.galterel.videoplayer.util.Util;
import com.galterel.videoplayer.util.VideoUtil;
import com.google.api.services.youtube.model.Video;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.YouTubeDataServer;

@RunWith(RobolectricTestRunner.class)
public class DataApiTest extends AppTestBase {

    private static VideoApplication application() {
        return (VideoApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Without this, a refused key would carry into the next test and fail its requests.
     */
    @After
    public void acceptAllKeys() {
        System.clearProperty(YouTubeDataServer.REFUSED_KEYS);
    }

    @Test
    public void refusedKeyIsReplacedByTheNextAndRetried() {
        // Refuses whichever key is current, so the next request has to rotate.
        String refused = Util.API_KEY_CURRENT;
        System.setProperty(YouTubeDataServer.REFUSED_KEYS, refused);
        SearchVideo searchVideo = SearchVideo.getInstance(application().YouTubeService);

        // getVideo is expected to give null on a refused key rather than retry.
        assertNull(searchVideo.getVideo("mus00000002"));
        List<Video> found = searchVideo.getListSearchResult("guitar", SearchVideo.ESearchType.NORMAL_TEXT);
        // The search should have moved to another key and retried, ending with one match.
        assertNotEquals(refused, Util.API_KEY_CURRENT);
        assertEquals(1, found.size());
        assertEquals("mus00000002", found.get(0).getId());
        assertNull(searchVideo.getVideo("gone0000000"));

        // Refuses the second key too; the category-25 chart must rotate again and return two
        // videos.
        System.setProperty(YouTubeDataServer.REFUSED_KEYS, Util.API_KEY_CURRENT);
        String second = Util.API_KEY_CURRENT;
        assertEquals(2, searchVideo.getTopicListVideoPopular(25).size());
        assertNotEquals(second, Util.API_KEY_CURRENT);
    }

    @Test
    public void searchAndChartGiveUpWhenEveryKeyIsRefused() throws Exception {
        StringBuilder keys = new StringBuilder();
        // Reads API_KEY0 through API_KEY34 by reflection, which fails if any of the 35 fields is
        // missing.
        for (int i = 0; i < 35; i++)
            keys.append(Util.class.getField("API_KEY" + i).get(null)).append(',');
        System.setProperty(YouTubeDataServer.REFUSED_KEYS, keys.toString());
        SearchVideo searchVideo = SearchVideo.getInstance(application().YouTubeService);

        // With no usable key, the list search and the chart give null, while the id search gives
        // an empty list.
        assertNull(searchVideo.getListSearchResult("guitar", SearchVideo.ESearchType.NORMAL_TEXT));
        assertTrue(searchVideo.getSearchResultListVideoID("guitar", SearchVideo.ESearchType.NORMAL_TEXT).isEmpty());
        assertNull(searchVideo.getTopicListVideoPopular(10));
    }

    @Test
    public void keysGoRoundInOrder() {
        // Counter 34 picks API_KEY34 and wraps to 0, so the next two calls give API_KEY0 and then
        // API_KEY1.
        Util.API_KEY_COUNT = 34;
        Util.getAPIKey();
        assertEquals(Util.API_KEY34, Util.API_KEY_CURRENT);
        assertEquals(0, Util.API_KEY_COUNT);
        Util.getAPIKey();
        assertEquals(Util.API_KEY0, Util.API_KEY_CURRENT);
        Util.getAPIKey();
        assertEquals(Util.API_KEY1, Util.API_KEY_CURRENT);
    }

    @Test
    public void getVideoGivesIdAndSnippetOnly() {
        List<Video> videos = VideoUtil.getVideo(application(), "new00000002");
        assertEquals(1, videos.size());
        assertEquals("new00000002", videos.get(0).getId());
        assertEquals("Weather Report Weekly", videos.get(0).getSnippet().getTitle());
        // Statistics stay null because this call asks only for id and snippet.
        assertNull(videos.get(0).getStatistics());

        System.setProperty(YouTubeDataServer.REFUSED_KEYS, Util.API_KEY_CURRENT);
        assertNull(VideoUtil.getVideo(application(), "new00000002"));
    }

    @Test
    public void durationsParseAsTheirCommentsSay() {
        // Hours, minutes and seconds are joined with colons and no padding, e.g. "PT5M7S" gives
        // "5:7", while a lone "PT4M" becomes "4:00".
        assertEquals("1:2:3", VideoUtil.parseDuration("PT1H2M3S"));
        assertEquals("4:00", VideoUtil.parseDuration("PT4M"));
        assertEquals("0:45", VideoUtil.parseDuration("PT45S"));
        assertEquals("5:7", VideoUtil.parseDuration("PT5M7S"));

        // Returns the text between the two markers, "7" for M…S; when the first marker is missing
        // or the order is reversed the result is "0".
        assertEquals("7", VideoUtil.parseResultFromDuration("PT5M7S", "M", "S"));
        assertEquals("0", VideoUtil.parseResultFromDuration("PT45S", "M", "S"));
        assertEquals("0", VideoUtil.parseResultFromDuration("PT5M7S", "S", "M"));
    }
}
