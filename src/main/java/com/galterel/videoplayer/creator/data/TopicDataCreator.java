/*
 * Runs one topic's popular-video query off the main thread and passes the result back on it. The
 * constructor fixes the topic and the application, whose YouTubeService client the query uses. The
 * listener must be set before execute, because onPostExecute calls it without a check.
 */
package com.galterel.videoplayer.creator.data;

import android.os.AsyncTask;

import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.component.SearchVideo;
import com.google.api.services.youtube.model.Video;

import java.util.List;

/**
 * Fetches a topic's most popular videos in the background and hands them to the listener.
 */
public class TopicDataCreator extends AsyncTask<Void, Void, List<Video>> {
    private VideoApplication mApplication;
    private TopicInfo mTopicInfo;
    private OnLoadDataTopicDone mOnLoadDataTopicDone;

    public interface OnLoadDataTopicDone {
        public void onLoadDataTopicDone(List<Video> listVideo);
    }

    public TopicDataCreator(VideoApplication application, TopicInfo topicInfo) {
        mApplication = application;
        mTopicInfo = topicInfo;
    }

    public void setOnTopicDataLoadDone(OnLoadDataTopicDone onLoadDataTopicDone) {
        mOnLoadDataTopicDone = onLoadDataTopicDone;
    }

    @Override
    protected List<Video> doInBackground(Void... params) {
        // Runs on a worker thread; the category comes straight from the topic, so Home and Popular
        // pass -1.
        return SearchVideo.getInstance(mApplication.YouTubeService).getTopicListVideoPopular(mTopicInfo.videoCategory);
    }

    @Override
    protected void onPostExecute(List<Video> listVideo) {
        // Back on the main thread; listVideo may be null, as DataApiTest expects from the chart
        // when every API key is refused.
        mOnLoadDataTopicDone.onLoadDataTopicDone(listVideo);
    }
}
