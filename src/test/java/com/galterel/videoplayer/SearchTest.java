package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galterel.videoplayer.screen.MainActivity;
import com.galterel.videoplayer.screen.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Test
    public void searchActionReturnsTextAndHomeShowsItsVideos() throws Exception {
        MainActivity home = HomeScreenTest.start(null);
        home.findViewById(R.id.buttonSearch).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), opened.intent.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened.intent).setup().get();
        EditText box = search.findViewById(R.id.searchInputText);
        box.setText("guitar chords");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        assertEquals(1001, shadowOf(search).getResultCode());

        shadowOf(home).receiveResult(opened.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idleUntil(() -> rowTitles(HomeScreenTest.videoList(home)).equals(Collections.singletonList("Guitar Lesson for Beginners")));
        assertEquals("Search : guitar chords", HomeScreenTest.title(home));
    }

    @Test
    public void backOrMenuReturnsNoSearch() {
        for (int way = 0; way < 2; way++) {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            if (way == 0)
                search.findViewById(R.id.buttonMenuSearch).performClick();
            else
                search.onBackPressed();
            assertTrue(search.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
            assertNull(shadowOf(search).getResultIntent());
        }
    }
}
