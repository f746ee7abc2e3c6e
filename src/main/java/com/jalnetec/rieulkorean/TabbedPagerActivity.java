package com.jalnetec.rieulkorean;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TabbedPagerActivity extends TtsActivity implements ActionBar.TabListener{
	android.support.v4.app.FragmentPagerAdapter adapter;
	ViewPager pager;
	private boolean keyboardNoticeSeen;
	private ActionBar actionBar;
	public String activityName;
	private android.support.v4.app.FragmentManager fragmentManager;
	private SharedPreferences prefs;
	
	/**
	 * Call only after onCreate has set actionBar and once the content view holding R.id.pager is
	 * in place.
	 */
	public void setupPager(android.support.v4.app.FragmentPagerAdapter _adapter, int n, int startTab, String _activityName){
		adapter = _adapter;
		activityName = _activityName;
		
		
		// pager and activityName are set before any tab is added. Adding the first tab selects it
		// and calls onTabSelected, which uses both.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		
		// Keeps up to n-1 pages on each side of the current one, so with n pages none is destroyed
		// while swiping.
		pager.setOffscreenPageLimit(n-1);
		
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// When swiping between screens, select the corresponding
			// tab in actionBar
			@Override
			public void onPageSelected(int position) {
				// Keeps the selected tab in step with swipes. onTabSelected does the reverse.
				actionBar.setSelectedNavigationItem(position);
			}
		});
		
		for (int i = 0; i < adapter.getCount(); i++) {
			actionBar.addTab(actionBar
					.newTab()
					.setText(adapter.getPageTitle(i))
					.setTabListener(this));
		}
		
		// Runs after the tabs exist, so the page change listener can select the matching tab.
		pager.setCurrentItem(startTab);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		keyboardNoticeSeen = prefs.getBoolean("prefsKeyboardAnswerNoticeSeen", false);
		
		actionBar = getActionBar();

		// Enable Up ('<') navigation
		if(Build.VERSION.SDK_INT >= 11){
			actionBar.setHomeButtonEnabled(true);
		}

		// Specify that tabs should be displayed in the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		int i = tab.getPosition();
		pager.setCurrentItem(i);
		
		// NOTICE ABOUT THE FEATURE TO TYPE IN ANSWER TO NUMBERS QUIZ AND CONJUGATION QUIZZES
		// show notice if this is the last tab and the notice was not already seen
		if(!keyboardNoticeSeen && i == adapter.getCount() - 1 && 
				(activityName.equals("NumbersActivity") || activityName.equals("ConjugationActivity")) ){
		
			MainActivity.showWillExpireDialog("New feature", "You can now type in the answers to Conjugation and Numbers quizzes with the keyboard.<br /><br />Select <b>Keyboard</b> under <b>Answer Format</b>.", fragmentManager);

			// marks the notice as seen so it is shown only once
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("prefsKeyboardAnswerNoticeSeen", true);
			editor.commit();
			keyboardNoticeSeen = true;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Only leaving the tab at position 1 hides the soft keyboard. HIDE_NOT_ALWAYS leaves it up
		// if the user opened it explicitly.
		if(tab.getPosition() == 1){
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// check if no view has focus:
			View view = getCurrentFocus();
			// Without a focused view there is no window token to hide the keyboard from.
			if(view == null){
				return;
			}

			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}
}
