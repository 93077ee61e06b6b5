/*
 * Supplies the two pages of a video's details: an info page and a related-videos page, both built
 * from one Video. The related page reports its item clicks to the PlayerActivity. refreshAdapter
 * builds two new fragments for another video. Because getItemPosition always answers
 * POSITION_NONE, the pager then drops its old pages and asks getItem again.
 */
package com.galterel.videoplayer.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galterel.videoplayer.screen.PlayerActivity;
import com.galterel.videoplayer.util.Util;
import com.galterel.videoplayer.view.pager.InfoFragment;
import com.galterel.videoplayer.view.pager.RelatedFragment;
import com.google.api.services.youtube.model.Video;

public class VideoDetailPagerAdapter extends FragmentStatePagerAdapter {
	
    private static final String[] mTitles = new String[] { "INFO", "RELATED" };
    
    public static final String VIDEO_DETAIL_ADAPTER_TAG = "VideoDetailAdapter";

    private Video mVideo;
    
    private InfoFragment mInfoFragment;
    private RelatedFragment mRelatedFragment;
    
    private PlayerActivity mActivity;
    
    public VideoDetailPagerAdapter(
    		FragmentManager fragmentManager,
    		PlayerActivity activity,
    		Video video) {
    	super(fragmentManager);
    	mActivity = activity;
    	mVideo = video;
    	Util.log(VIDEO_DETAIL_ADAPTER_TAG, "Create Adapter");
    	// The fragments are built once here, and getItem hands back these same instances until
    	// refreshAdapter replaces them.
    	createFragment(video);
    }

    @Override
    public Fragment getItem(int position) {
    	switch (position) {
		case 0:
			return mInfoFragment;
		case 1:
			return mRelatedFragment;

		default:
			break;
		}
		// getCount keeps the pager to positions 0 and 1, so null is not reached through the pager.
		return null;
    }
    
    private void createFragment(Video video) {
    	mVideo = video;
        mInfoFragment	= new InfoFragment();
        mInfoFragment.setCurrentVideo(mVideo);
        
        mRelatedFragment = new RelatedFragment();
        mRelatedFragment.setCurrentVideo(mVideo);
        mRelatedFragment.setOnRelatedItemClickListener(mActivity);
	}

	@Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed directly, so position must be 0 or 1.
        return mTitles[position];
    }

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	public void refreshAdapter(Video video){
		createFragment(video);
		notifyDataSetChanged();
	}
}
