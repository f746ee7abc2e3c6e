/*
 * Lists every dictionary id in the stored order, lets the user tick each on or off and move it up
 * or down, and saves both choices when the screen is paused. The order is kept in ids, which the
 * adapter shows directly, while the ticks are the ListView's own checked states, one per position.
 * move() swaps both together so a tick stays with its dictionary. The two preferences are read in
 * onCreate and written back in one edit in onPause, so they always describe the same positions.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every dictionary in the stored order, each to enable or disable and to move up or down. The
 * reader stays first. Both preferences are saved together when the screen is left.
 */
public class DictionaryReorderActivity extends Activity {
	/**
	 * Supplies the English names shown in the rows and the joinIds() that turns the order back
	 * into one string.
	 */
	private DictionaryManager dictionaryManager;
	private SharedPreferences prefs;
	/**
	 * The list the adapter draws from; move() swaps inside it, and onPause saves it in its current
	 * order.
	 */
	private ArrayList<String> ids;
	private ArrayAdapter<String> adapter;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictionary_reorder);
		// Builds the manager first, so that both preferences exist.
		dictionaryManager = new DictionaryManager(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The order preference is one string of ids separated by commas, split here into one row
		// per id.
		ids = new ArrayList<String>(Arrays.asList(prefs.getString("prefsDictionaryOrder", "").split(",")));
		// One character per position of the order: '1' means that dictionary is enabled.
		String enabled = prefs.getString("prefsDictionaryEnabled", "");

		list = (ListView) findViewById(android.R.id.list);
		// Multiple-choice mode lets the ListView hold each row's enabled tick, so the adapter
		// never stores it.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_dictionary, R.id.TV_dictionaryName, ids) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.TV_dictionaryName)).setText(dictionaryManager.getEnglishName(ids.get(position)));
				// The listeners capture this row's position and are attached again on every
				// getView, so after a move each button acts on the row's new place.
				row.findViewById(R.id.BT_moveUp).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						move(position, position - 1);
					}
				});
				row.findViewById(R.id.BT_moveDown).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						move(position, position + 1);
					}
				});
				return row;
			}
		};
		list.setAdapter(adapter);
		for (int i = 0; i < ids.size(); i++) {
			// Position i of the enabled string belongs to position i of ids, so the string needs
			// at least as many characters as there are ids.
			list.setItemChecked(i, enabled.charAt(i) == '1');
		}
	}

	/** Swaps two rows with their checked states. The reader's row, the first, never moves. */
	void move(int from, int to) {
		// Position 0 is the reader: moving it, or moving another row onto it, is ignored, as is
		// moving the last row down; move(1, 0) and move(last, last + 1) both return at once.
		if (from < 1 || to < 1 || to >= ids.size()) {
			return;
		}
		// Ticks belong to positions, not to ids, so they are swapped first to follow their
		// dictionaries.
		boolean fromChecked = list.isItemChecked(from);
		list.setItemChecked(from, list.isItemChecked(to));
		list.setItemChecked(to, fromChecked);
		// ids.set returns the old value, so this swaps in one step: with [a, b, c], move(1, 2)
		// sets index 1 to c, gets b back, and puts b at index 2, giving [a, c, b].
		ids.set(to, ids.set(from, ids.get(to)));
		// Redraws the rows so the names and the captured positions match the new order.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Rebuilds the enabled string in the order now shown, one '1' or '0' per row.
		StringBuilder enabled = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			enabled.append(list.isItemChecked(i) ? '1' : '0');
		}
		// Both keys go in one commit, which writes at once, so the order and the ticks are never
		// saved out of step.
		prefs.edit()
				.putString("prefsDictionaryOrder", dictionaryManager.joinIds(ids.toArray(new String[0])))
				.putString("prefsDictionaryEnabled", enabled.toString())
				.commit();
	}
}
