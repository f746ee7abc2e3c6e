/*
 * Hosts a two-page tabbed pager for vocabulary, a lookup page and a self-test page, using
 * TabbedPagerActivity's pager setup. Selecting a tab moves the pager and switches the action bar
 * between a custom view on the lookup page and the plain title on the test page. The sort menu
 * item opens a dialog whose chosen row index is passed to the lookup fragment to reorder its
 * active words. That fragment is found through the tag FragmentPagerAdapter gives each page.
 */
package com.jalnetec.rieulkorean;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class VocabularyActivity extends TabbedPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocabulary);

		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		super.setupPager(mSectionsPagerAdapter, 2, 0, "VocabularyActivity");
		
		// Stored after the pager setup; showSortDialog builds its dialog and adapter from this
		// context.
		context = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vocabulary_menu, menu);
		return true;
	}
	
	public class SectionsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public SectionsPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new VocabularyLookupFragment();
				case 1:
					return new VocabularyTestFragment();
				default:
					return null;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				// Titles are upper-cased with the device's default locale.
				return getString(R.string.lookup).toUpperCase(l);
			case 1:
				return getString(R.string.test_yourself).toUpperCase(l);
			}
			return null;
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
		ActionBar ab = getActionBar();
		
		// The test page (position 1) shows the plain title; any other page shows the custom view.
		if (tab.getPosition() == 1) {
			ab.setDisplayShowCustomEnabled(false);
			ab.setDisplayShowTitleEnabled(true);
		}
		else {
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sort:
			android.support.v4.app.Fragment activeFrag = getCurrentFragment();
			// Sorting acts only while the lookup page is showing, but the item is consumed either
			// way.
			if (activeFrag instanceof VocabularyLookupFragment)
				showSortDialog(activeFrag);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showSortDialog(final android.support.v4.app.Fragment fragment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.sort_by));
		ArrayList<String> sortByItems = new ArrayList<String>();
		
		// The order of these seven rows gives choices 0 to 6 passed to sortedCopy, e.g. 0 for
		// Hangul ascending and 6 for the default order, so reordering them changes which sort each
		// row triggers.
		sortByItems.add(getString(R.string.hangul_ascending));
		sortByItems.add(getString(R.string.hangul_descending));
		sortByItems.add(getString(R.string.english_ascending));
		sortByItems.add(getString(R.string.english_descending));
		sortByItems.add(getString(R.string.hanja_ascending));
		sortByItems.add(getString(R.string.hanja_descending));
		sortByItems.add(getString(R.string.default_order));

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, sortByItems);

		builder.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dlg, int choice) {
				// Sorts a copy of the words currently shown and displays that copy.
				ArrayList<VocabularyWord> display = 
						((VocabularyLookupFragment) fragment).getActiveWords();
				ArrayList<VocabularyWord> sorted = 
						((VocabularyLookupFragment) fragment).sortedCopy(display, choice);
				((VocabularyLookupFragment) fragment).showList(sorted);
				
				pager.requestFocus();
			}
		});
		
		builder.show();
	}
	
	private android.support.v4.app.Fragment getFragmentAt(int position) {
		// Rebuilds the tag FragmentPagerAdapter assigns, "android:switcher:" plus the pager id and
		// item id, which by default equals the position; the result is null if that page has not
		// been created yet.
		String tag = "android:switcher:" + pager.getId() + ":" + position;
		android.support.v4.app.Fragment activeFrag = getSupportFragmentManager().findFragmentByTag(tag);
		return activeFrag;
	}
	
	private Context context;
	
	private android.support.v4.app.Fragment getCurrentFragment() {
		return getFragmentAt(pager.getCurrentItem());
	}
	
	/**
	 * The index is the tab's position in the action bar.
	 */
	public void setTabTitle(int index, String title) {
		getActionBar().getTabAt(index).setText(title);
	}
}
