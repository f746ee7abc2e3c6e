package com.jalnetec.rieulkorean;

import android.os.Bundle;

/**
 * Pronunciation: a lesson, a lookup that shows how typed Korean is pronounced, and a flash-card
 * quiz.
 */
public class PronunciationActivity extends TabbedPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbed_pager);
		setupPager(new SectionPagerAdapter(this, getSupportFragmentManager(),
				new int[] {R.string.learn, R.string.lookup, R.string.test_yourself},
				new Class<?>[] {PronunciationLearnFragment.class, PronunciationLookupFragment.class,
						PronunciationTestFragment.class}),
				3, 1, "PronunciationActivity");
	}
}
