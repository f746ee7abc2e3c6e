package com.jalnetec.rieulkorean;

import android.os.Bundle;

import java.util.Locale;

/**
 * Numbers: a lesson, a lookup of any number, a list of numbers, and the number quizzes, which come
 * last.
 */
public class NumbersActivity extends TabbedPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbed_pager);
		setupPager(new NumbersPagerAdapter(getSupportFragmentManager()), 4, 1, "NumbersActivity");
	}

	/** Speaks a number's pronunciation. */
	public void playPronunciation(String text) {
		speak(text);
	}

	public class NumbersPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public NumbersPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
				case 0:
					return getString(R.string.learn).toUpperCase(l);
				case 1:
					return getString(R.string.lookup).toUpperCase(l);
				case 2:
					return getString(R.string.list).toUpperCase(l);
				case 3:
					return getString(R.string.test_yourself).toUpperCase(l);
			}
			return null;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new NumbersLearnFragment();
				case 1:
					return new NumbersLookupFragment();
				case 2:
					return new NumbersListFragment();
				case 3:
					return new TestSettingsFragment();
			}
			return null;
		}
	}
}
