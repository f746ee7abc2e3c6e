package com.jalnetec.rieulkorean;

import android.os.Bundle;

/**
 * Numbers: a lesson, a lookup of any number, a list of numbers, and the number quizzes, which come
 * last.
 */
public class NumbersActivity extends TabbedPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbed_pager);
		setupPager(new SectionPagerAdapter(this, getSupportFragmentManager(),
				new int[] {R.string.learn, R.string.lookup, R.string.list, R.string.test_yourself},
				new Class<?>[] {NumbersLearnFragment.class, NumbersLookupFragment.class, NumbersListFragment.class,
						TestSettingsFragment.class}),
				4, 1, "NumbersActivity");
	}

	/** Speaks a number's pronunciation. */
	public void playPronunciation(String text) {
		speak(text);
	}
}
