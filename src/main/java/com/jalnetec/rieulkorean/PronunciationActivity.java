package com.jalnetec.rieulkorean;

import android.os.Bundle;

import java.util.Locale;

/**
 * Pronunciation: a lesson, a lookup that shows how typed Korean is pronounced, and a flash-card
 * quiz.
 */
public class PronunciationActivity extends TabbedPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbed_pager);
		setupPager(new PronunciationPagerAdapter(getSupportFragmentManager()), 3, 1, "PronunciationActivity");
	}

	public class PronunciationPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public PronunciationPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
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
					return getString(R.string.test_yourself).toUpperCase(l);
			}
			return null;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new PronunciationLearnFragment();
				case 1:
					return new PronunciationLookupFragment();
				case 2:
					return new PronunciationTestFragment();
			}
			return null;
		}
	}
}
