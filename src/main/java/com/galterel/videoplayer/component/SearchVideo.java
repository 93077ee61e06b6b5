package com.galterel.videoplayer.component;

import android.util.Log;

import com.galterel.videoplayer.util.Util;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps YouTube Data API search and video lookups; every request is sent with Util.API_KEY_CURRENT
 * as its key.
 */
public class SearchVideo {

    public static final String SEARCHVIDEO = "SEARCHVIDEO";
    /**
     * Passed to setMaxResults, so one search or chart request yields at most 25 items.
     */
    public static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private YouTube youTube; // Youtube service

    private static SearchVideo INSTANCE;

    /**
     * A failed search or chart request is retried with the next key at most this many times, once
     * per key Util holds (API_KEY0 to API_KEY34); after that the method gives up and returns null,
     * or no IDs.
     */
    private static final int MAX_RETRIES = 35;
    private int retries; // retries under way

    /**
     * Only the first call's youTube is kept; once INSTANCE exists, later arguments are ignored.
     */
    public static SearchVideo getInstance(YouTube youTube) {
        if (INSTANCE == null)
            INSTANCE = new SearchVideo(youTube);
        return INSTANCE;
    }

    private SearchVideo(YouTube youTube) {
        this.youTube = youTube;
    }

    // ESearchType
    public static enum ESearchType {
        NORMAL_TEXT,
        VIDEO_ID_RELATED;
    }


    /**
     * Returns full Video objects for a text query, or for videos related to the video ID given in
     * keyword. A null searchType sets neither filter.
     */
    public List<Video> getListSearchResult(String keyword, ESearchType searchType) {
        // Declare result
        List<Video> res = null;

        try {
            YouTube.Search.List search = youTube.search().list("id");
            search.setKey(Util.API_KEY_CURRENT);
            search.setType("video");
            search.setFields("items(id/kind,id/videoId)"); // tell YouTube which information to send in the response
            search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);

            // Search video
            if (searchType == ESearchType.NORMAL_TEXT) {
                Util.log(SEARCHVIDEO, "Search video: " + keyword);
                search.setQ(keyword);
            }

            // Search related video
            else if (searchType == ESearchType.VIDEO_ID_RELATED) {
                Util.log(SEARCHVIDEO, "Search related video: " + keyword);
                search.setRelatedToVideoId(keyword);
            }

            SearchListResponse searchResponse = search.execute();

            // Get list of video
            List<SearchResult> searchResultList = searchResponse.getItems();
            // Each search hit costs one more videos.list request, so a full page means up to 25
            // extra calls.
            res = getListVideo(searchResultList);

            // Log
            Util.log(SEARCHVIDEO, "Search successed");
        } catch (IOException e) {
            e.printStackTrace();
            // On any IOException, Util.getAPIKey() runs and the same request is repeated by
            // recursion, which reads Util.API_KEY_CURRENT afresh, until a request succeeds or the
            // retries run out; then the result is null.
            Util.getAPIKey();
            if (retries++ < MAX_RETRIES)
                res = getListSearchResult(keyword, searchType);
            retries--;
        }

        return res;
    }

    /**
     * Same search as getListSearchResult, but returns only the IDs and makes no per-video
     * requests.
     */
    public ArrayList<String> getSearchResultListVideoID(String keyword, ESearchType searchType) {
        ArrayList<String> result = new ArrayList<>();

        try {
            YouTube.Search.List search = youTube.search().list("id");
            search.setKey(Util.API_KEY_CURRENT);
            search.setType("video");
            search.setFields("items(id/videoId)"); // tell YouTube which information to send in the response
            search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);

            // Search video
            if (searchType == ESearchType.NORMAL_TEXT) {
                Util.log(SEARCHVIDEO, "Search video: " + keyword);
                search.setQ(keyword);
            }

            // Search related video
            else if (searchType == ESearchType.VIDEO_ID_RELATED) {
                Util.log(SEARCHVIDEO, "Search related video: " + keyword);
                search.setRelatedToVideoId(keyword);
            }

            SearchListResponse searchResponse = search.execute();

            // Log
            Util.log(SEARCHVIDEO, "Search successed");

            // Get list of search result
            List<SearchResult> searchResultList = searchResponse.getItems();
            result = getListVideoID(searchResultList);

        } catch (IOException e) {
            e.printStackTrace();
            Util.getAPIKey();
            // Same recursive retry as getListSearchResult; when the retries run out, the list is
            // empty.
            if (retries++ < MAX_RETRIES)
                result = getSearchResultListVideoID(keyword, searchType);
            retries--;
        }

        return result;
    }

    private ArrayList<String> getListVideoID(List<SearchResult> searchResultList) {
        ArrayList<String> list = new ArrayList<String>();

        Util.log(SEARCHVIDEO, "getListVideo: Parse to get list videos");
        // Get list of video and Get each video
        for (SearchResult sResult : searchResultList) {
            ResourceId rId = sResult.getId();
            // IDs are added in response order, one per search result.
            list.add(rId.getVideoId());
        }

        return list;
    }


    private List<Video> getListVideo(List<SearchResult> searchResultList) {
        Util.log(SEARCHVIDEO, "getListVideo: Parse to get list videos");
        //Declare
        List<Video> res = new ArrayList<>();

        // Get list of video and Get each video
        for (SearchResult sResult : searchResultList) {
            ResourceId rId = sResult.getId();

            // Double check
            if (rId.getKind().equals("youtube#video")) {
                // Get video
                Video video = getVideo(rId.getVideoId());

                // Videos whose lookup failed come back as null and are dropped, so the list may be
                // shorter than the search page.
                if (video != null)
                    res.add(video);
            }
        }

        return res;
    }

    // Get a single video
    public Video getVideo(String videoID) {
        // Unlike the search methods, a failed request is not retried; the caller gets null and
        // must handle it.
        Util.log(SEARCHVIDEO, "getVideo: Get single video");
        Video res = null;
        try {
            YouTube.Videos.List getVideo = youTube.videos()
                    .list("id, snippet, statistics, contentDetails") // tell YouTube which information to send in the response
                    .setId(videoID);
            getVideo.setKey(Util.API_KEY_CURRENT);

            VideoListResponse getVideoResponse = getVideo.execute();
            // Get only one return; none for an ID that is not found
            if (!getVideoResponse.getItems().isEmpty())
                res = getVideoResponse.getItems().get(0);

        } catch (IOException e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }

    // Get list of topic's video, retrying with the next API key on failure
    public List<Video> getTopicListVideoPopular(int topicId) {
        Util.log(SEARCHVIDEO, "getTopicListVideoPopular: Get Topic list videos");
        List<Video> res = null;
        try {
            YouTube.Videos.List getVideo = youTube.videos()
                    .list("id, snippet, statistics, contentDetails"); // tell YouTube which information to send in the response

            // Search the most popular list of video
            getVideo.setChart("mostPopular");

            getVideo.setKey(Util.API_KEY_CURRENT);
            getVideo.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);

            // Video in topic category, no filter for -1
            if (topicId != -1)
                getVideo.setVideoCategoryId(Integer.toString(topicId));

            VideoListResponse getVideoResponse = getVideo.execute();

            // Get list of video
            res = getVideoResponse.getItems();
            Log.d("API KEY status ", "----------------------------------------------- api key success -----------------------------------");
            Log.d("API KEY ", String.format("%d", Util.API_KEY_COUNT));
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("API KEY stt", "----------------------------------------------- api key error -----------------------------------");
            Util.getAPIKey();
            // Same recursive retry as the search methods: Util.getAPIKey() runs first, then the
            // chart request is repeated with the same topicId, and null is left when the retries
            // run out.
            if (retries++ < MAX_RETRIES)
                res = getTopicListVideoPopular(topicId);
            retries--;
        }

        return res;
    }

    // Callback to alert the video result
    public interface OnLoadedVideoInfo {
        public void onLoadedVideoInfo(Video video);
    }
}
