package com.galterel.videoplayer.app;

import android.app.Application;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.creator.data.TopicMetaData;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;

/**
 * Holds what the screens share: the YouTube Data API client, the topics and the video picked to
 * play.
 */
public class VideoApplication extends Application {
    /**
     * System property naming the Data API's root URL; without it the library's own is used.
     */
    public static final String YOUTUBE_ROOT_URL = "youtube.rootUrl";
    public YouTube YouTubeService;
    public TopicMetaData TopicManager = new TopicMetaData();
    public Video mChoosedVideo;

    @Override
    public void onCreate() {
        super.onCreate();
        YouTubeService = new YouTube.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                .setApplicationName(getString(R.string.app_name))
                .setRootUrl(System.getProperty(YOUTUBE_ROOT_URL, YouTube.DEFAULT_ROOT_URL))
                .build();
    }
}
