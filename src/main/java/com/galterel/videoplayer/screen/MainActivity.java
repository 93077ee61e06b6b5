/*
 * Shows a list of videos for a topic or a search query, with a left drawer of topics, and sends a
 * chosen video to PlayerActivity. When the network check passes, onCreate stores the application,
 * adds a banner, wires the views in initActivity and then loads what the launching intent asks for
 * in doSearchActivityCall. Without network it shows a dialog whose buttons both finish the
 * activity. A topic load chains two tasks: TopicDataCreator fetches the videos, and its callback
 * gives them to a ListVideoCreator that fills mListVideoContainer. A search fills the same
 * container through SearchListVideoCreator. The chosen video reaches the player through the shared
 * application field mChoosedVideo.
 */
package com.galterel.videoplayer.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.component.SearchVideo;
import com.galterel.videoplayer.creator.data.TopicDataCreator;
import com.galterel.videoplayer.creator.data.TopicInfo;
import com.galterel.videoplayer.creator.data.TopicMetaData;
import com.galterel.videoplayer.creator.view.ListVideoCreator;
import com.galterel.videoplayer.creator.view.SearchListVideoCreator;
import com.galterel.videoplayer.util.Util;
import com.galterel.videoplayer.view.adapter.LeftTopicAdapter;
import com.google.api.services.youtube.model.Video;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.List;

public class MainActivity extends Activity implements ListVideoCreator.OnVideoItemClickListener, LeftTopicAdapter.OnLeftListItemClick {
    private DrawerLayout mDrawerLayout;
    private ListView mLeftListView;
    /**
     * Static, so it keeps the value set by any earlier instance. onCreate sets it only when the
     * network check passes, and every load method reads TopicManager or passes it to the creators.
     */
    private static VideoApplication mApplication;
    private LeftTopicAdapter mLeftTopicAdapter;
    private View mButtonMenu;
    private FrameLayout mListVideoContainer;
    private View mSearchButton;
    private TextView mTopicTitle;
    private TopicDataCreator mTopicDataCreator;
    private ListVideoCreator mTopicListVideoCreator;
    private SearchListVideoCreator mSearchListVideoCreator;
    private ImageView ivLeftAds;
    boolean adsShown = false;
    /**
     * Built when the field is initialized, with this activity as its context; onResume, onPause
     * and the exit dialog forward to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppAd.showSplash(this, savedInstanceState);
        Util.requestFullScreen(this);
        setContentView(R.layout.activity_main);

        // Without network, none of the views are looked up and no load starts. The network dialog
        // is the only screen content besides the layout.
        if (Util.checkNetwork(MainActivity.this)) {
            mApplication = ((VideoApplication) getApplication());
            showBannerStartapp();
            initActivity();
            doSearchActivityCall();
        } else {
            showDialogConnectNetwork();
        }

        // Runs whatever the network result is, so the ads dialog can show on top of the network
        // dialog.
        if(!isAppInstalled(getString(R.string.ads_packetname))){
            showDialogAdsFull();
        }
    }

    /**
     * Full-screen dialog with a close button and a clickable image. Both dismiss it; the image
     * then opens the ads link. When no app can handle that link, the error is only logged.
     */
    private void showDialogAdsFull() {
        final Dialog adsDialog = new Dialog(MainActivity.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        adsDialog.setContentView(R.layout.ads_bubble_popup);
        adsDialog.findViewById(R.id.btn_bubble_close_ad).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        adsDialog.dismiss();
                    }
                });
        View img = adsDialog.findViewById(R.id.img_bubble_popup);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.dialog_link_ads)));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Log.e("Not Found", "Not found link rate app");
                }

            }
        });

        adsDialog.show();
    }


    /**
     * Adds the banner to layout_main, centred horizontally along the bottom edge, with its size
     * left to wrap its content.
     */
    private void showBannerStartapp() {
        RelativeLayout layoutMain = (RelativeLayout) this.findViewById(R.id.layout_main);
        Banner startAppBanner = new Banner(this.getBaseContext());
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutMain.addView(startAppBanner, bannerParameters);
    }

    private void initLeftDrawerLayout() {
        mLeftListView = (ListView) findViewById(R.id.mainLeftListView);
        // Topic list comes from TopicManager, so mApplication must already be set.
        mLeftTopicAdapter = new LeftTopicAdapter(this, R.layout.left_list_view_item, mApplication.TopicManager.getListTopicInfo());
        // Drawer item taps arrive in onLeftListItemClicked.
        mLeftTopicAdapter.setOnLeftItemClick(this);
        mLeftListView.setAdapter(mLeftTopicAdapter);
    }

    /**
     * The container, title and search button must be looked up before the first topic load below,
     * because onLeftListItemClicked writes to mTopicTitle and loads into mListVideoContainer. The
     * drawer listener does nothing.
     */
    private void initActivity() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int state) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

        mButtonMenu = findViewById(R.id.menuButton);
        mListVideoContainer = (FrameLayout) findViewById(R.id.listVideosContainer);
        mTopicTitle = (TextView) findViewById(R.id.topicTitle);
        mSearchButton = findViewById(R.id.buttonSearch);
        initLeftDrawerLayout();
        // Starts loading the POPULAR topic. doSearchActivityCall then starts a second load in
        // onCreate, and stopTopicLoadingIfExist cancels this one if its list task has not
        // finished.
        onLeftListItemClicked(mApplication.TopicManager.getTopicInfo(TopicMetaData.ETopicID.POPULAR));
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.doButtonSearchClicked();
            }
        });

        mButtonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu button toggles the left drawer.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.closeDrawers();
                else
                    mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is used for both SearchActivity and PlayerActivity, so only the result
        // code decides whether a search runs. In that case data must carry the query.
        if ((requestCode == 1 && resultCode == Util.RESULT_SEARCH_OK)) {
            String str = data.getStringExtra(SearchActivity.SEARCH_QUERY);
            doSearchActionFromSearchActivity(str);
        }
    }

    @Override
    public void onClickListener(Video video) {
        // Stored before the network check, so PlayerActivity's onCreate can read the title and id
        // from the application.
        mApplication.mChoosedVideo = video;
        if (Util.checkNetwork(MainActivity.this)) {
            Intent playVideoIntent = new Intent(getApplicationContext(),
                    PlayerActivity.class);
            MainActivity.this.startActivityForResult(
                    playVideoIntent, 1);

        } else {
            showDialogConnectNetwork();
        }
    }

    @Override
    public void onLeftListItemClicked(TopicInfo topicInfo) {
        if (Util.checkNetwork(this)) {
            createListVideoFromTopic(topicInfo, mListVideoContainer);
            mTopicTitle.setText(topicInfo.name);
        } else {
            showDialogConnectNetwork();
        }

        // An interstitial is requested on every call, including the loads at start-up and calls
        // made with no network.
        StartAppAd.showAd(this);

    }

    /**
     * The ListVideoCreator is created now but only executed from the data callback. Until the data
     * arrives, its status stays PENDING, which stopTopicLoadingIfExist counts as still loading.
     */
    private void createListVideoFromTopic(TopicInfo topicInfo, ViewGroup container) {

        stopTopicLoadingIfExist();
        mTopicDataCreator = new TopicDataCreator(mApplication, topicInfo);
        mTopicListVideoCreator = new ListVideoCreator(mApplication, mListVideoContainer);
        mTopicListVideoCreator.setOnVideoItemClick(MainActivity.this);
        mTopicDataCreator.setOnTopicDataLoadDone(new TopicDataCreator.OnLoadDataTopicDone() {

            @Override
            public void onLoadDataTopicDone(List<Video> listVideo) {
                mTopicListVideoCreator.setListVideosToShow(listVideo);
                mTopicListVideoCreator.execute();
            }
        });
        mTopicDataCreator.execute();
        // The drawer closes right after the load starts, so a drawer tap hides the drawer at once.
        mDrawerLayout.closeDrawers();
    }

    /**
     * Cancels a search still loading, so its results can't replace what is loaded next. A topic's
     * tasks are cancelled only while the list creator is pending or running. The data task is
     * cancelled only inside that case. A field is nulled only when its task was cancelled here.
     */
    private void stopTopicLoadingIfExist() {
        if (mSearchListVideoCreator != null)
            mSearchListVideoCreator.cancel(true);
        if (mTopicDataCreator != null) {
            if (mTopicListVideoCreator != null) {
                if (mTopicListVideoCreator.getStatus() == AsyncTask.Status.PENDING
                        || mTopicListVideoCreator.getStatus() == AsyncTask.Status.RUNNING) {
                    mTopicListVideoCreator.cancel(true);
                    mTopicListVideoCreator = null;

                    // The data task can still be pending or running here, because the list task
                    // stays PENDING until the data callback executes it.
                    if (mTopicDataCreator.getStatus() == AsyncTask.Status.PENDING
                            || mTopicDataCreator.getStatus() == AsyncTask.Status.RUNNING) {
                        mTopicDataCreator.cancel(true);
                        mTopicDataCreator = null;
                    }
                }
            }
        }
    }

    /**
     * Takes a package name. Returns true when getApplicationInfo finds it and false on
     * NameNotFoundException.
     */
    public boolean isAppInstalled(String uri) {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Cancels the background tasks before the activity is torn down, so their results aren't
        // delivered to a destroyed screen.
        cancelAllBgTask();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Exit forwards the back press to startAppAd and then finishes. Come Back only closes the
        // dialog, which relies on the clicked view's tag holding the Dialog.
        Util.showDialog(MainActivity.this, getString(R.string.app_name), getString(R.string.dialog_message_exit), "Exit", "Come Back", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startAppAd.onBackPressed();
                finish();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Dialog) view.getTag()).dismiss();
            }
        }, false);
    }

    /**
     * Settings opens the system settings screen, and the activity then finishes. Quit also
     * finishes, so the activity closes whichever button is pressed.
     */
    private void showDialogConnectNetwork() {
        Util.showDialog(MainActivity.this, getString(R.string.app_name), getString(R.string.dialog_message_network), "Settings", "Quit", new View.OnClickListener() {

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

    /**
     * Download Free opens the ads link and leaves the dialog open. Later dismisses it through the
     * Dialog in the view's tag.
     */
    private void showDialogAds() {
        Util.showDialog(MainActivity.this, getString(R.string.app_name_ads), getString(R.string.dialog_message_ads), "Download Free", "Later", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.dialog_link_ads)));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Log.e("Not Found", "Not found link rate app");
                }
            }
        },

                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ((Dialog) view.getTag()).dismiss();

                    }
                }, false);
    }


    private void doSearchActionFromSearchActivity(String str) {

        // A null query would show as "Search : null".
        mTopicTitle.setText("Search : " + str);
        // Inflated without attaching, so it can be added after the container is cleared. The null
        // check guards only the container edits, not the search itself.
        ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.layout_progressbar_waitting, mListVideoContainer, false);
        if (mListVideoContainer != null) {
            mListVideoContainer.removeAllViews();
            mListVideoContainer.addView(progressBar);
        }

        // Also cancels the previous search task, so a slow earlier query can't overwrite this one.
        stopTopicLoadingIfExist();
        // Each search gets a new SearchListVideoCreator, since an AsyncTask runs only once. The
        // progress bar stays until its list replaces it.
        mSearchListVideoCreator = new SearchListVideoCreator(mApplication, mListVideoContainer);
        mSearchListVideoCreator.setQuery(str, SearchVideo.ESearchType.NORMAL_TEXT);
        mSearchListVideoCreator.setOnVideoItemClick(this);
        mSearchListVideoCreator.execute();
    }

    private void doButtonSearchClicked() {
        if (Util.checkNetwork(this)) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivityForResult(intent, 1);
        } else {
            showDialogConnectNetwork();
        }
    }

    /**
     * When SEARCH_IMPLICIT is false, it loads the TopicInfo passed in SEARCH_TOPIC_TO_LOAD, or the
     * "Home" topic when none was passed. When it is true, it runs the query from SEARCH_QUERY
     * instead.
     */
    private void doSearchActivityCall() {
        Intent intent = getIntent();
        boolean bIsFromSearch = intent.getBooleanExtra(SearchActivity.SEARCH_IMPLICIT, false);
        if (bIsFromSearch == false) {
            TopicInfo info = (TopicInfo) intent.getSerializableExtra(SearchActivity.SEARCH_TOPIC_TO_LOAD);
            if (info == null) {
                info = mApplication.TopicManager.getTopicInfo("Home");
                onLeftListItemClicked(info);
            } else
                onLeftListItemClicked(info);
        } else {
            String str = intent.getStringExtra(SearchActivity.SEARCH_QUERY);
            doSearchActionFromSearchActivity(str);
        }
    }

    /**
     * Unlike stopTopicLoadingIfExist, it cancels every non-null task whatever its status.
     * Cancelling a finished AsyncTask has no effect.
     */
    private void cancelAllBgTask() {
        if (mTopicDataCreator != null)
            mTopicDataCreator.cancel(true);
        if (mTopicListVideoCreator != null)
            mTopicListVideoCreator.cancel(true);
        if (mSearchListVideoCreator != null)
            mSearchListVideoCreator.cancel(true);
    }
}
