/*
 * Shows one video's title, like and dislike counts, description and view count in a page. The view
 * is inflated once and kept in mRootView. Later onCreateView calls return it unchanged, so
 * setCurrentVideo only matters before the first view is built. When the view is destroyed, the
 * kept root is detached from its old container so it can be attached again.
 */
package com.galterel.videoplayer.view.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.util.Util;
import com.google.api.services.youtube.model.Video;

public class InfoFragment extends Fragment {
	public static final String INFO_FRAGMENT = "InfoFragment";
	private Video video;

	/**
	 * Outlives view destruction, and its presence is what makes onCreateView skip inflating and
	 * filling.
	 */
	private View mRootView = null;

	public void setCurrentVideo(Video video) {
		this.video = video;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			Util.log(INFO_FRAGMENT, "Recreate InfoFragment");
			// A fragment that the fragment manager restored has no video: it takes the player's.
			if (video == null)
				video = ((VideoApplication) getActivity().getApplication()).mChoosedVideo;
			// A missing snippet or statistics value stops filling at that field; the remaining
			// fields keep the layout defaults. The view count is filled on its own, likewise.
			try {
				/** Get detail views in fragment view */
				LinearLayout rootView = (LinearLayout) inflater.inflate(
						R.layout.pager_info,
						null);
				// Stored right after inflation so the view-count block can still find it even if
				// filling stops at an earlier field.
				this.mRootView = rootView;
				TextView textView;
				textView = (TextView) rootView.findViewById(R.id.infoVideoName);
				textView.setText(video.getSnippet().getTitle());

				textView = (TextView) rootView.findViewById(R.id.infoVideoLike);
				textView.setText(video.getStatistics().getLikeCount()
						.toString());

				textView = (TextView) rootView
						.findViewById(R.id.infoVideoDislike);
				textView.setText(video.getStatistics().getDislikeCount()
						.toString());

				textView = (TextView) rootView
						.findViewById(R.id.infoVideoDescription);
				textView.setText(video.getSnippet().getDescription());
			} catch (Exception e) {

			}

			try {
				TextView mTextReview = (TextView) mRootView
						.findViewById(R.id.infoVideoReview);
				// A count of 1200 becomes "1200 views".
				mTextReview.setText(video.getStatistics().getViewCount().toString()
						+ " views");
			} catch (Exception e) {

			}

		}
		return mRootView;
	}

	public void onDestroy(){
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup)mRootView.getParent();
			if (null != parent) {
				// Android refuses to add a view that still has a parent. Clearing the parent's
				// children frees the kept root for reuse.
				parent.removeAllViewsInLayout();
			}
		}
		
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup)mRootView.getParent();
			if (null != parent) {
				// The same detaching as in onDestroy, so a returned view can be placed in the
				// pager's next container.
				parent.removeAllViewsInLayout();
			}
		}
	}
}
