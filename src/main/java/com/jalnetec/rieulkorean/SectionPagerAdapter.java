/*
 * Feeds a pager from two parallel arrays: titles[i] is the string resource for tab i and pages[i]
 * the fragment class shown there. A fragment is created from its class name only when the pager
 * asks for that position.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * Tabs given by their title strings and fragment classes, one page each.
 */
public class SectionPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	private int[] titles;
	private Class<?>[] pages;

	public SectionPagerAdapter(Context context, FragmentManager fm, int[] titles, Class<?>[] pages) {
		super(fm);
		this.context = context;
		this.titles = titles;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		// The count comes from pages, so titles must be at least as long as pages.
		return pages.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Tab titles are shown upper-cased in the device's locale.
		return context.getString(titles[position]).toUpperCase(Locale.getDefault());
	}

	@Override
	public Fragment getItem(int position) {
		// Creates the fragment by class name with no arguments; FragmentPagerAdapter asks for it
		// only when no fragment for that position is held yet.
		return Fragment.instantiate(context, pages[position].getName());
	}
}
