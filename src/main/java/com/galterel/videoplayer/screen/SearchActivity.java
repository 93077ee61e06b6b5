/*
 * Collects a search keyword on a full-screen screen and hands it back to whichever activity
 * started this one. onCreate checks connectivity first: with no network it shows a blocking dialog
 * and skips all view setup, otherwise it wires the menu button and the search box and adds an ad
 * banner. Pressing the keyboard's search action packs the text into a result intent with
 * Util.RESULT_SEARCH_OK and finishes. The menu button and the back key finish without setting a
 * result.
 */
package com.galterel.videoplayer.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galterel.videoplayer.R;
import com.galterel.videoplayer.app.VideoApplication;
import com.galterel.videoplayer.util.Util;
import com.galterel.videoplayer.view.adapter.LeftTopicAdapter;
import com.galterel.videoplayer.view.pager.SearchView;
import com.startapp.sdk.ads.banner.Banner;

public class SearchActivity extends Activity{
	/**
	 * Extra keys shared with the calling activity; startSearchAction writes SEARCH_IMPLICIT and
	 * SEARCH_QUERY into the result intent.
	 */
	public static final String SEARCH_TOPIC_TO_LOAD = "SearchTopicToLoad";
	public static final String SEARCH_QUERY = "SearchQuery";
	public static final String SEARCH_IMPLICIT = "SearchImplicit";
	private boolean networkCheck = false;
	private SearchView mSearchView;
	private EditText mSearchInputBox;
	private ListView mLeftListView;
	private DrawerLayout mDrawerLayout;
	private View mBtMenu;
	private LeftTopicAdapter mLeftTopicAdapter;
	private static VideoApplication mApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFullScreen calls requestWindowFeature, which Android accepts only before
		// setContentView, so these two calls must keep this order.
		Util.requestFullScreen(this);
		setContentView(R.layout.activity_search);
		networkCheck = Util.isNetworkAvailable(this);
		// netcheck
		if (!networkCheck) {
			// Returning here leaves mApplication and every view field null, so later code in this
			// class must not assume initActivity ran.
			showDialogConnectNetwork();
			return;
		} else {
			mApplication = (VideoApplication) getApplication();
			initActivity();
			showBannerStartapp();
		}
	}
	private void showBannerStartapp(){
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.layout_main);
		Banner startAppBanner = new Banner(getBaseContext());
		RelativeLayout.LayoutParams bannerParameters =
		          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.CENTER_VERTICAL);
		// The banner is added last, centred both ways inside layout_main, so it sits above the
		// views already in that layout.
		mLayout.addView(startAppBanner, bannerParameters);
	}
	private void showDialogConnectNetwork() {
		// The final false makes the dialog non-cancelable, so the user must press a button. Both
		// listeners dismiss the Dialog that Util.showDialog stores as each button's tag, then
		// finish this activity.
		Util.showDialog(this, getString(R.string.app_name),
				getString(R.string.dialog_message_network), "Settings", "Quit",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
						startActivityForResult(myIntent, 0);
						((Dialog) v.getTag()).dismiss();
						// The activity finishes right after opening system settings, so when the
						// user comes back they return to the caller, not to this screen.
						finish();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						finish();
					}
				}, false);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initActivity() {
		
		mBtMenu = findViewById(R.id.buttonMenuSearch);
		mBtMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED, so no query is
				// delivered.
				finish();
			}
		});
		initSearchLayout();		
		
	}

	private void initSearchLayout() {
		mSearchView = (SearchView) findViewById(R.id.search_layout);
		mSearchInputBox = (EditText) mSearchView.findViewById(R.id.searchInputText);
		mSearchInputBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Only the IME search action is consumed. Returning false for other actions leaves
				// them to the editor's default handling. An empty box is still sent as an empty
				// keyword.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = textView.getText().toString();
					startSearchAction(keyword);
					return true;
				}
				return false;
			}
		});

		mSearchInputBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (hasFocus) {
					mgr.showSoftInput(mSearchInputBox, InputMethodManager.SHOW_IMPLICIT);
				}
				mgr.toggleSoftInput(0, 0);
			}
		});

		// Gaining focus here fires the focus listener above, so the keyboard is requested as soon
		// as the screen opens.
		mSearchInputBox.requestFocus();
	}

	private void startSearchAction(String keyword) {
		Intent intent = new Intent();
		intent.putExtra(SEARCH_IMPLICIT, true);
		intent.putExtra(SEARCH_QUERY, keyword);
		// The caller must check for RESULT_SEARCH_OK and read the extras. For example, typing cats
		// and pressing search returns SEARCH_IMPLICIT=true and SEARCH_QUERY="cats".
		setResult(Util.RESULT_SEARCH_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Behaves like the menu button: the screen closes and the caller gets no result.
		finish();
	}
}
