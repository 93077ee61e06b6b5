/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerFragment: the real player is a
 * service of the YouTube app, which these machines lack. Its view shows the id of the video last
 * cued or loaded, and a full-screen control that reports each change to the OnFullscreenListener.
 * It plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {
    private TextView mVideoView;
    private Button mFullscreenButton;
    private boolean mFullscreen;
    private OnFullscreenListener mOnFullscreenListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new TextView(inflater.getContext());
        mVideoView.setTextColor(Color.WHITE);
        mVideoView.setGravity(Gravity.CENTER);
        root.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullscreenButton = new Button(inflater.getContext());
        mFullscreenButton.setText("Full screen");
        mFullscreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFullscreen(!mFullscreen);
                if (mOnFullscreenListener != null)
                    mOnFullscreenListener.onFullscreen(mFullscreen);
            }
        });
        root.addView(mFullscreenButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        return root;
    }

    @Override
    public void initialize(String developerKey, OnInitializedListener listener) {
        // Answers at once, inside initialize, and fails only on an empty key; the library's
        // fragment connects to the YouTube service and reports later.
        if (TextUtils.isEmpty(developerKey))
            listener.onInitializationFailure(this, YouTubeInitializationResult.BLANK_DEVELOPER_KEY);
        else
            listener.onInitializationSuccess(this, this, false);
    }

    @Override
    public void cueVideo(String videoId) {
        // Only shows the id as text; unlike the library, nothing is cued or played.
        mVideoView.setText(videoId);
    }

    @Override
    public void loadVideo(String videoId) {
        mVideoView.setText(videoId);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        mFullscreenButton.setText(fullscreen ? "Exit full screen" : "Full screen");
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        mOnFullscreenListener = listener;
    }

    /**
     * Ignores the listener, so no playback event is ever reported.
     */
    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
    }
}
