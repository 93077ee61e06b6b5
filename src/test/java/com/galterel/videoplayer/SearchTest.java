/*
 * Tests the search flow: the home screen opens SearchActivity for a result, the search action
 * returns the typed text with result code 1001, and home then lists matching videos under a
 * "Search : " title. It also checks that a topic picked while a search result loads is not
 * overwritten by it, and that leaving by the menu button or back returns RESULT_CANCELED with no
 * intent.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galterel.videoplayer.screen.MainActivity;
import com.galterel.videoplayer.screen.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // Sends the keyboard's search action, as pressing the search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        assertEquals(1001, shadowOf(search).getResultCode());

        // receiveResult calls home's onActivityResult with the code and intent that search set.
        shadowOf(home).receiveResult(opened.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idleUntil(() -> rowTitles(HomeScreenTest.videoList(home)).equals(Collections.singletonList("Guitar Lesson for Beginners")));
        assertEquals("Search : guitar chords", HomeScreenTest.title(home));
    }

    @Test
    public void topicPickedWhileSearchLoadsIsNotReplacedByIt() throws Exception {
        MainActivity home = HomeScreenTest.start(null);
        ViewGroup container = HomeScreenTest.videoList(home);
        List<List<String>> shown = new ArrayList<>();
        // Records the row titles each time a row is added, so a search result shown even briefly
        // would be caught.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(rowTitles(container));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        home.findViewById(R.id.buttonSearch).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // Delivers a result with SearchQuery "guitar" directly, then at once picks the third topic
        // in the left list, before the search finishes loading.
        shadowOf(home).receiveResult(request, 1001, new Intent().putExtra("SearchQuery", "guitar"));
        ((ListView) home.findViewById(R.id.mainLeftListView)).getChildAt(2).performClick();

        // Three rows and the title "Music" show the topic won; the recorded snapshots show the
        // guitar result never appeared.
        idleUntil(() -> rowTitles(container).size() == 3);
        assertEquals("Music", HomeScreenTest.title(home));
        assertFalse(shown.contains(Collections.singletonList("Guitar Lesson for Beginners")));
    }

    @Test
    public void backOrMenuReturnsNoSearch() {
        // way 0 leaves by the menu button, way 1 by back; each pass uses a fresh activity because
        // either way finishes it.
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
