/*
 * Lists videos related to the current one. On the first view creation it starts a
 * SearchListVideoCreator search keyed by the video id, which fills the container and reports taps
 * back here. A tap cancels a still-pending search and then passes the video to the listener. The
 * root view is built once and reused. stopBackgroundTask is used both on a tap and in onDestroy.
 */
package com.galterel.videoplayer.view.pager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.component.SearchVideo;
import com.galterel.videoplayer.creator.view.ListVideoCreator;
import com.galterel.videoplayer.creator.view.SearchListVideoCreator;
import com.galterel.videoplayer.util.Util;
import com.google.api.services.youtube.model.Video;

public class RelatedFragment extends Fragment implements
						ListVideoCreator.OnVideoItemClickListener {
	
	public static final String RELATED_FRAGMENT = "RelatedFragment";
	public static final String ROOT_VIEW = "RootView";

	private VideoApplication mApplication;

	/**
	 * Built once; its presence makes onCreateView skip rebuilding and searching again.
	 */
	private View mRootView = null;
	
	private Video video;

	private ViewGroup pageListVideoContainer;

	private SearchListVideoCreator pageListVideoRelatedCreator;

	private ProgressBar pageSearchProgress;

	private OnRelatedVideoItemClick mOnRelatedItemClickListener;

	public interface OnRelatedVideoItemClick {
		public void onRelatedVideoItemClick(Video video);
	}
	
	public void setOnRelatedItemClickListener(OnRelatedVideoItemClick onRelatedVideoItemClick) {
		mOnRelatedItemClickListener = onRelatedVideoItemClick;
	}
	
	public void setCurrentVideo(Video video){
		this.video = video;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			Util.log(RELATED_FRAGMENT, "Recreate Related Fragment");

			mApplication = ((VideoApplication) this.getActivity()
					.getApplication());
			// A fragment that the fragment manager restored (the activity was recreated) has no
			// video and no listener: it takes the player's video and the player as its listener.
			if (video == null)
				video = mApplication.mChoosedVideo;
			// The activity must implement OnRelatedVideoItemClick, otherwise this cast throws
			// ClassCastException.
			if (mOnRelatedItemClickListener == null)
				mOnRelatedItemClickListener = (OnRelatedVideoItemClick) getActivity();
			mRootView = inflater.inflate(R.layout.pager_related, null);

			// Create wrapper for video list
			pageListVideoContainer = (ViewGroup) mRootView
					.findViewById(R.id.pageRelatedVideosListContainer);

			pageSearchProgress = (ProgressBar) mRootView
					.findViewById(R.id.pageRelatedVideosSearching);

			// Create list video related to current video
			createListVideoRelated();
		}
		return mRootView;
	}

	private void createListVideoRelated() {
		// The progress bar is hidden before the search starts, so it stays hidden while the search
		// runs.
		pageSearchProgress.setVisibility(View.GONE);
		pageListVideoRelatedCreator = new SearchListVideoCreator(
				mApplication, pageListVideoContainer);
		// The query is the video id, with the search type set to related videos.
		pageListVideoRelatedCreator.setQuery(video.getId(),
				SearchVideo.ESearchType.VIDEO_ID_RELATED);
		pageListVideoRelatedCreator.setOnVideoItemClick(this);
		// An AsyncTask runs only once, which is why each search gets a new creator.
		pageListVideoRelatedCreator.execute();
	}

	@Override
	public void onClickListener(Video video) {
		// The search is cancelled before the listener acts on the tapped video.
		stopBackgroundTask();
		mOnRelatedItemClickListener.onRelatedVideoItemClick(video);
	}

	public void onDestroy(){
		Util.log(RELATED_FRAGMENT, "onDestroy called");
		// A related search still running is cancelled, so it does not fill the dropped views.
		stopBackgroundTask();
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup)mRootView.getParent();
			if (null != parent) {
				parent.removeAllViewsInLayout();
			}
		}
		super.onDestroy();
	}

	/**
	 * Does nothing before the first search exists or once it has finished. cancel(true) may
	 * interrupt the running background work.
	 */
	private void stopBackgroundTask() {
		if (pageListVideoRelatedCreator != null) {
			AsyncTask.Status status = pageListVideoRelatedCreator.getStatus();
			if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
				pageListVideoRelatedCreator.cancel(true);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept root from its container, as the info page does, so it can be shown
		// again.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup)mRootView.getParent();
			if (null != parent) {
				parent.removeAllViewsInLayout();
			}
		}
	}
}
