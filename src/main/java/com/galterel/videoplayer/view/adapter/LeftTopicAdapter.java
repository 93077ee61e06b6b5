/*
 * Builds the rows of a category list, each showing a TopicInfo's icon and name. Tapping a row
 * passes its TopicInfo to the registered listener and moves the highlight to that row.
 * mDefaultItemPosition is the state shared by getView and the click handler. setDefaultCategory
 * sets the highlighted row by name, so it must run before rows are built for the highlight to show
 * on first draw.
 */
package com.galterel.videoplayer.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.creator.data.TopicInfo;

import java.util.ArrayList;

public class LeftTopicAdapter extends ArrayAdapter<TopicInfo> {

	public static final String TAG = "LeftTopicAdapter";

	private int mLayoutResourceID;
	
	private Activity activity;
	
	private ArrayList<TopicInfo> mListCategoryItem;
	
	private OnLeftListItemClick mOnLeftItemClickListener;
	
	/**
	 * -1 matches no position, so no row is highlighted until setDefaultCategory finds a name or a
	 * row is tapped.
	 */
	private int mDefaultItemPosition = -1;
	
	public interface OnLeftListItemClick{
		public void onLeftListItemClicked(TopicInfo topicInfo);
	}

	public LeftTopicAdapter(Activity activity,
			int layoutResourceId,
			ArrayList<TopicInfo> listCategoryItem) {
		super(activity, layoutResourceId, listCategoryItem);
		this.activity = activity;
		this.mLayoutResourceID = layoutResourceId;
		this.mListCategoryItem = listCategoryItem;
	}

	public void setOnLeftItemClick(OnLeftListItemClick onLeftListItemClickListener){
		this.mOnLeftItemClickListener = onLeftListItemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row that starts unhighlighted
		// unless its position matches.
		View item = LayoutInflater.from(activity).inflate(mLayoutResourceID, null);
		LinearLayout leftListItemWrapper = (LinearLayout) item
				.findViewById(R.id.leftListItemWrapper);
		
		// The highlighted position is the default one until the first click, then the clicked
		// one, so a rebuilt row keeps its highlight.
		if(position == mDefaultItemPosition){
			leftListItemWrapper.setBackgroundResource(R.drawable.background_select_item_left);
		}
		
		ImageView mImageCategoryView = (ImageView) item
				.findViewById(R.id.leftImageCategory);
		TextView mTextCategoryView = (TextView) item
				.findViewById(R.id.leftTextCategory);

		mImageCategoryView.setImageResource(mListCategoryItem.get(position).resourceId);
		mTextCategoryView.setText(mListCategoryItem.get(position).name);
		
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "Do Click Listener");
				// The listener is optional; without one a tap only moves the highlight.
				if(mOnLeftItemClickListener!=null){
					mOnLeftItemClickListener.onLeftListItemClicked(mListCategoryItem.get(position));
				}
				//Set background color background for all item when is click
				for (int i = 0; i < parent.getChildCount(); i++) {
					// Only rows currently attached to parent are cleared here; rows built later
					// rely on mDefaultItemPosition instead.
					parent.getChildAt(i)
							.findViewById(R.id.leftListItemWrapper)
							.setBackgroundColor(Color.TRANSPARENT);
				}
				leftListItemWrapper.setBackgroundResource(R.drawable.background_select_item_left);
				
				mDefaultItemPosition = position;
			}
		});
		return item;
	}
	
	/**
	 * The first row whose name equals categoryName exactly wins, for example "Music" in ["News",
	 * "Music"] gives 1. With no match the old position stays. Rows already on screen are not
	 * redrawn by this call.
	 */
	public void setDefaultCategory(String categoryName){
		for (int i=0; i<mListCategoryItem.size();i++) {
			if(mListCategoryItem.get(i).name.equals(categoryName)){
				mDefaultItemPosition = i;
				break;
			}
		}
	}
}
