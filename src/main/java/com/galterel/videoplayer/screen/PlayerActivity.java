/*
 * Plays the video stored in the application's mChoosedVideo with a YouTubePlayerFragment, and
 * shows a two-page ViewPager of info and related videos. onCreate sets the title, starts the
 * player's asynchronous initialization and builds the pager. mYouTubePlayer stays null until
 * onInitializationSuccess runs. A related-video tap changes the title, the adapter and the playing
 * video, but leaves mChoosedVideo unchanged. Back first leaves fullscreen; otherwise it shows an
 * ad and finishes with RESULT_PLAYER_BACK.
 */
package com.galterel.videoplayer.screen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.util.Util;
import com.galterel.videoplayer.view.adapter.VideoDetailPagerAdapter;
import com.galterel.videoplayer.view.pager.RelatedFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.api.services.youtube.model.Video;
import com.startapp.sdk.adsbase.StartAppAd;

public class PlayerActivity extends FragmentActivity implements
        YouTubePlayer.OnInitializedListener, RelatedFragment.OnRelatedVideoItemClick, YouTubePlayer.PlaybackEventListener {

    public static final String PLAYER_ACTIVITY_TAG = "PlayerActivity";
    private String TAG = PLAYER_ACTIVITY_TAG;
    private YouTubePlayerFragment mYoutubePlayerFragment;
    private VideoApplication mApplication;
    private VideoDetailPagerAdapter mVideoDetailPagerAdapter;
    private TextView mVideoTitle;
    private FrameLayout mTabInfo;
    private FrameLayout mTabRelated;
    private ViewPager mViewPager;
    /**
     * TAB_INFO and TAB_RELATED are pager positions 0 and 1. TAB_DEFAULT equals TAB_RELATED, so the
     * pager opens on the related page.
     */
    public static final int TAB_INFO = 0;
    public static final int TAB_RELATED = 1;
    public static final int TAB_DEFAULT = 1;
    private View rate;
    private View mButtonBack;
    private YouTubePlayer mYouTubePlayer;
    /**
     * Kept in step with the player by the fullscreen listener, and read by onBackPressed.
     */
    private boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.requestFullScreen(this);
        setContentView(R.layout.activity_player);
        mApplication = (VideoApplication) getApplication();
        mButtonBack = findViewById(R.id.playerButtonBack);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rate = findViewById(R.id.buttonRate);
        rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        mVideoTitle = (TextView) findViewById(R.id.playerVideoTitle);
        // mChoosedVideo must be set before this activity starts; MainActivity.onClickListener does
        // that.
        mVideoTitle.setText(mApplication.mChoosedVideo.getSnippet().getTitle());
        mYoutubePlayerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.playerView);
        // Initialization is asynchronous; the result comes back to onInitializationSuccess or
        // onInitializationFailure.
        mYoutubePlayerFragment.initialize(Util.API_KEY_CURRENT, this);
        initViewPagerAndComponent();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // User-recoverable errors show the library's own error dialog, with request code 1. Other
        // errors show a long toast that includes the result.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = "There a error when initialize YouTubePlayer. Please try again."
                    + result.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youtubePlayer,
                                        boolean wasRestored) {
        this.mYouTubePlayer = youtubePlayer;
        // When wasRestored is true, the player has restored its own state, so the video is not
        // loaded again. Otherwise loadVideo starts playback of the chosen video.
        if (!wasRestored) {
            youtubePlayer.cueVideo(mApplication.mChoosedVideo.getId());
            mYouTubePlayer.loadVideo(mApplication.mChoosedVideo.getId());
        }

        mYouTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

            @Override
            public void onFullscreen(boolean _isFullScreen) {
                // Passes the requested state back to the player and records it, so a later back
                // press can leave fullscreen.
                mYouTubePlayer.setFullscreen(_isFullScreen);
                isFullScreen = _isFullScreen;
            }
        });

        // The playback callbacks at the end of the class are all empty.
        this.mYouTubePlayer.setPlaybackEventListener(this);
    }

    @Override
    public void onRelatedVideoItemClick(Video video) {
        if (Util.checkNetwork(this)) {
            mVideoTitle.setText(video.getSnippet().getTitle());
            mVideoDetailPagerAdapter.refreshAdapter(video);
            mViewPager.setCurrentItem(TAB_RELATED);

            if (mYouTubePlayer != null)
                mYouTubePlayer.loadVideo(video.getId());

        } else {
            showDialogConnectNetwork();
        }

    }

    @Override
    public void onBackPressed() {
        // In fullscreen, the first back press only leaves fullscreen and a second one finishes.
        // For example, two presses during fullscreen playback return to MainActivity.
        if (isFullScreen) {
            isFullScreen = false;
            if (mYouTubePlayer != null) {
                mYouTubePlayer.setFullscreen(false);
            }
        } else {
            StartAppAd.showAd(this);
            setResult(Util.RESULT_PLAYER_BACK);
            PlayerActivity.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The tab frames only change the pager page; onPageSelected updates their images.
     */
    private void initTabControlView() {
        mTabInfo = (FrameLayout) findViewById(R.id.tabControlInfo);
        mTabRelated = (FrameLayout) findViewById(R.id.tabControlRelated);
        mTabInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_INFO);

            }
        });
        mTabRelated.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(TAB_RELATED);
            }
        });
    }

    /**
     * Hides the tabControlImage child of each view passed. enableTab below shows it again.
     */
    private void disableTab(View... tabView) {
        for (View v : tabView) {
            View iv = v.findViewById(R.id.tabControlImage);
            iv.setVisibility(View.GONE);
        }
    }

    private void enableTab(View... tabView) {
        for (View v : tabView) {
            View iv = v.findViewById(R.id.tabControlImage);
            iv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both buttons finish the player. Settings also opens the system settings screen first.
     */
    private void showDialogConnectNetwork() {
        Util.showDialog(PlayerActivity.this, getString(R.string.app_name), getString(R.string.dialog_message_network), "Settings", "Back", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 0);
                ((Dialog) view.getTag()).dismiss();
                finish();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Dialog) view.getTag()).dismiss();
                finish();
            }
        }, false);
    }

    private void initViewPagerAndComponent() {
        mVideoDetailPagerAdapter = new VideoDetailPagerAdapter(
                getSupportFragmentManager(), this,
                mApplication.mChoosedVideo);
        mViewPager = (ViewPager) findViewById(R.id.videoDetailPager);
        mViewPager.setAdapter(mVideoDetailPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps exactly one tab image visible for positions 0 and 1; any other position
            // changes nothing.
            public void onPageSelected(int position) {
                if (position == TAB_INFO) {
                    enableTab(mTabInfo);
                    disableTab(mTabRelated);
                }
                if (position == TAB_RELATED) {
                    enableTab(mTabRelated);
                    disableTab(mTabInfo);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Must follow setAdapter and come before initTabControlFirstTime, because that method and
        // onPageSelected use mTabInfo and mTabRelated.
        initTabControlView();
        initTabControlFirstTime();
    }

    /**
     * Sets both images directly as well, so the tabs match the default page whether or not
     * setCurrentItem triggers onPageSelected.
     */
    private void initTabControlFirstTime() {
        mViewPager.setCurrentItem(TAB_DEFAULT);
        enableTab(mTabRelated);
        disableTab(mTabInfo);
    }

    private void InitInterstitialFacebook() {
    }


    @Override
    public void onPlaying() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onBuffering(boolean isBuffering) {
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
    }
}
