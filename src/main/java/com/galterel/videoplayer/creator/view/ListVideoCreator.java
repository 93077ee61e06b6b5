/*
 * Builds one clickable row per video and swaps them into a container on the main thread. The base
 * class has nothing to fetch, so doInBackground just returns the list set beforehand; subclasses
 * override it to fetch instead. onPostExecute builds the whole new tree first and only then clears
 * the container, so the old content stays until the new one is ready. Tests find the rows as the
 * container's child 0, a ScrollView, whose own child 0 is the vertical LinearLayout.
 */
package com.galterel.videoplayer.creator.view;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.component.VideoLoadImageHandler;
import com.galterel.videoplayer.util.VideoUtil;
import com.google.api.services.youtube.model.Video;

import java.util.Collections;
import java.util.List;

/**
 * Replaces the container's content with one row per video: thumbnail, title and duration. A tap
 * on a row hands its video to the listener.
 */
public class ListVideoCreator extends AsyncTask<Void, Void, List<Video>> {
    /**
     * Protected so that subclasses can reach the application's YouTubeService client.
     */
    protected VideoApplication mApplication;
    private ViewGroup mContainer;
    private List<Video> mListVideos;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public interface OnVideoItemClickListener {
        public void onClickListener(Video video);
    }

    public ListVideoCreator(VideoApplication application, ViewGroup container) {
        mApplication = application;
        mContainer = container;
    }

    /**
     * Only used when doInBackground is not overridden; it must be set before execute.
     */
    public void setListVideosToShow(List<Video> listVideos) {
        mListVideos = listVideos;
    }

    public void setOnVideoItemClick(OnVideoItemClickListener onVideoItemClickListener) {
        mOnVideoItemClickListener = onVideoItemClickListener;
    }

    @Override
    protected List<Video> doInBackground(Void... params) {
        // Passes the preset list through, so every view work stays in onPostExecute on the main
        // thread.
        return mListVideos;
    }

    @Override
    protected void onPostExecute(List<Video> listVideos) {
        LayoutInflater inflater = LayoutInflater.from(mContainer.getContext());
        ScrollView scrollView = new ScrollView(mContainer.getContext());
        LinearLayout rows = new LinearLayout(mContainer.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        // A search or chart that failed with every API key gives null: the list stays empty.
        for (final Video video : listVideos == null ? Collections.<Video>emptyList() : listVideos) {
            // Inflated against rows but not attached, so the row gets rows' layout params; addView
            // below attaches it.
            View row = inflater.inflate(R.layout.list_video_item, rows, false);
            // Each row gets its own handler, which fills the thumbnail asynchronously after the
            // row is already shown.
            new VideoLoadImageHandler().startLoadImage(video, (ImageView) row.findViewById(R.id.videoItemThumbnail));
            ((TextView) row.findViewById(R.id.videoItemTitle)).setText(video.getSnippet().getTitle());
            ((TextView) row.findViewById(R.id.videoItemDuration)).setText(
                    VideoUtil.parseDuration(video.getContentDetails().getDuration()));
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it can be set after execute as long as
                    // it is set before the first tap.
                    mOnVideoItemClickListener.onClickListener(video);
                }
            });
            rows.addView(row);
        }
        // Clearing only after the rows are built keeps the previous list visible until now.
        mContainer.removeAllViews();
        mContainer.addView(scrollView);
    }
}
