/*
 * Runs the base creator's row building on the results of a search instead of a preset list.
 * setQuery must come before execute, since the worker thread reads both fields.
 */
package com.galterel.videoplayer.creator.view;

import android.view.ViewGroup;

import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.component.SearchVideo;
import com.google.api.services.youtube.model.Video;

import java.util.List;

/**
 * The rows of ListVideoCreator for the videos of a search, run in the background.
 */
public class SearchListVideoCreator extends ListVideoCreator {
    private String mQuery;
    private SearchVideo.ESearchType mSearchType;

    public SearchListVideoCreator(VideoApplication application, ViewGroup container) {
        super(application, container);
    }

    public void setQuery(String query, SearchVideo.ESearchType searchType) {
        mQuery = query;
        mSearchType = searchType;
    }

    @Override
    protected List<Video> doInBackground(Void... params) {
        // A null result, which DataApiTest shows when every API key is refused, leaves the list
        // empty in onPostExecute.
        return SearchVideo.getInstance(mApplication.YouTubeService).getListSearchResult(mQuery, mSearchType);
    }
}
