/*
 * Hosts a swipeable set of dictionary pages, one per dictionary enabled in DictionaryManager,
 * under an action bar that holds an autocomplete search field and, when more than one dictionary
 * is enabled, one tab per page. A query from the field, a suggestion, the history dialog or a word
 * in the contextual bar goes through search(), which shows pronunciation and conjugation toasts,
 * updates the search history and sends the word to every DictionaryFragment page. Pages report
 * readiness through onPageLoaded, and once all have reported, a search stored for launch runs
 * once. The history lives in searchHistory between onResume, which loads it, and onPause, which
 * saves it; the query text and page position are kept in Globals across pauses.
 */
package com.jalnetec.rieulkorean;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A dictionary activity using ViewPager to switch between dictionary pages
 * 
 */
public class DictionaryActivity extends android.support.v4.app.FragmentActivity implements ActionBar.TabListener,
												View.OnClickListener {
	
	/**
	 * Supplies the enabled dictionary ids, their order, their names and the URL builder handed to
	 * each page; page indexes here are positions in its enabled list.
	 */
	private DictionaryManager dictionaryManager;
	AutoCompleteTextView searchField;
	Button clearButton;
	
	/**
	 * Gives the gloss text shown beside each word in the contextual word bar; it is created at the
	 * end of onCreate and used only by populateWordList.
	 */
	private HanjaDictionary hanjaDictionary; 
	
	/**
	 * Both this field and activity hold this same instance, so anonymous listeners and the inner
	 * callback can reach it.
	 */
	private Context context;
	private DictionaryActivity activity;
	/**
	 * Ordered oldest first with the newest search at the end; it is loaded in onResume, saved in
	 * onPause and capped at historyLimit by trimHistory.
	 */
	ArrayList<String> searchHistory;
	
	/**
	 * Non-null while the contextual word bar is shown; showWordActionMode reuses it instead of
	 * starting a second mode, and the callback resets it to null when the mode ends.
	 */
	private ActionMode actionMode;
	
	/**
	 * Overwritten in onResume from the history size preference, which is stored as a string and
	 * parsed as an int.
	 */
	private int historyLimit = 100;

	private SharedPreferences preferences;
	
	private AutocompleteWatcher suggestionHelper;
    private KoreanTextConverter pronunciationHelper;
    private KoreanConjugator conjugationHelper;
	
	/**
	 * Only the entry at currentPageIndex is live; when onResume rebuilds the pager it nulls the
	 * old slot and appends a new adapter.
	 */
	ArrayList<DictionaryPagerAdapter> pagerAdapters;
	DictionaryViewPager viewPager;
	ActionBar actionBar;
	
	/* Used for currently displayed dictionary fragment */
	public boolean loading, hasBack, hasForward, hasRefresh;
	
	private MenuItem backItem, forwardItem;
	int currentPageIndex=0;
	/**
	 * Counts onPageLoaded calls since the last pause; the pending launch search waits until it
	 * equals the enabled dictionary count.
	 */
	private int readyPageCount=0;
	/**
	 * Builds the contextual bar's custom view from the word list it was created with and inflates
	 * its overflow menu.
	 */
	private class ActionModeCallback implements ActionMode.Callback {
		List<String> words;
		int startIndex;
		
		private ActionModeCallback(List<String> words, int startIndex) {
			this.words = words;
			this.startIndex = startIndex;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_modify_dictionaries:
				activity.startActivity(
						new Intent(activity, DictionaryReorderActivity.class));
				return true;
			case R.id.action_reset_reader:
				// Resetting applies only when the visible page is the reader; on any other page
				// the item is consumed without effect.
				android.support.v4.app.Fragment fragment = getCurrentPage();
				if (fragment instanceof ReaderFragment)
					((ReaderFragment) fragment).replaceText("default");
				return true;
			case R.id.action_settings:
				activity.startActivity(
						new Intent(activity, SettingsActivity.class));
				return true;
			default:
				return false;
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// The scroller wraps the word layout so a long list scrolls sideways;
			// showWordActionMode later relies on the scroller's first child being this
			// LinearLayout.
			HorizontalScrollView scroller = new HorizontalScrollView(activity);
			LinearLayout layout = new LinearLayout(activity);
			layout.setGravity(Gravity.CENTER);
			layout = populateWordList(layout, words, startIndex);
			scroller.addView(layout);
			mode.setCustomView(scroller);
			mode.getMenuInflater().inflate(R.menu.reader_action_mode_overflow,
					menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing the field makes the next showWordActionMode start a new mode instead of
			// editing a finished one.
			actionMode = null;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}
		
		
	}
	
	/**
	 * The id "reader" yields a ReaderFragment, and any other id yields a DictionaryFragment; both
	 * receive the page position and the dictionary id as arguments and are wired to
	 * dictionaryManager.
	 */
	private android.support.v4.app.Fragment createPage(String pageId, int id) {
		android.support.v4.app.Fragment mDictionaryFragment;
		if (pageId.equals("reader")) {
			mDictionaryFragment = new ReaderFragment();
			Bundle args = new Bundle();
			args.putInt("position", id);
			args.putString("dictType", pageId);
			mDictionaryFragment.setArguments(args);
			((ReaderFragment) mDictionaryFragment).onDictionaryEvent(dictionaryManager);
		}
		else {
			mDictionaryFragment = new DictionaryFragment();
			Bundle args = new Bundle();
			args.putInt("position", id);
			args.putString("dictType", pageId);
			mDictionaryFragment.setArguments(args);
			((DictionaryFragment) mDictionaryFragment).setUrlBuilder(dictionaryManager);
		}
		// Retained fragments survive configuration changes, so a page's loaded state is kept
		// across rotation.
		mDictionaryFragment.setRetainInstance(true);
		return mDictionaryFragment;
	}
	
	/**
	 * Appends, for each word, a large white label, then its gloss in smaller text when the Hanja
	 * lookup finds one, then a thin divider except after the last word. Three words with one gloss
	 * give three labels, one gloss view and two dividers.
	 */
	private LinearLayout populateWordList(LinearLayout l, List<String> words, 
			final int startIndex) {
		for (int i = 0; i < words.size(); i++) {
			TextView tv = new TextView(activity);
			final String word = words.get(i);
			tv.setText(word);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
		    		getResources().getDimension(R.dimen.sp30));

			// The word label and its gloss share this listener, so tapping either searches the
			// word and moves to the first dictionary page.
			View.OnClickListener listener =
			new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			        activity.search(word);
			        activity.selectStartTab(startIndex);
			    }
			};
			tv.setOnClickListener(listener);
			l.addView(tv);

			// An empty result means no gloss, and then no gloss view is added.
			String gloss = hanjaDictionary.lookup(word, false);
			if (gloss.length()>0) {
				tv = new TextView(activity);
				tv.setText(Html.fromHtml(gloss));
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				parms.setMargins(10, 0, 0, 0);
				tv.setLayoutParams(parms);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
			    		getResources().getDimension(R.dimen.sp15));
				tv.setOnClickListener(listener);
				l.addView(tv);
			}
			
			// The divider is 1 px wide and as tall as the row, with margins on both sides.
			if (i < words.size() - 1) {
				View divider = new View(activity);
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						1, LinearLayout.LayoutParams.MATCH_PARENT);
				parms.setMargins(15, 5, 15, 5);
				divider.setLayoutParams(parms);
				divider.setBackgroundResource(R.color.grey);
				l.addView(divider);
			}
		}
		return l;
	}
	
	/**
	 * Sets tab navigation, then adds one tab per enabled dictionary only when the bar has no tabs
	 * and more than one dictionary is enabled.
	 */
	private void setupTabs() {
		/* Tabs appear if 2+ dictionaries are loaded */
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	// If no tabs exist yet, add one per enabled dictionary
        if ( (actionBar.getTabCount()==0) &&
        		(dictionaryManager.getEnabledCount() > 1)) {
        	// The adapter count equals the enabled count, and each tab is labelled with its
        	// dictionary's name. Tabs are added only when none exist and more than one dictionary
        	// is enabled; with none enabled, tab mode stays with no tabs.
        	for (int i = 0; i < pagerAdapters.get(currentPageIndex).getCount(); i++) {
            	// Tab i carries the name of enabled dictionary i, the same index the adapter uses
            	// for page i, so onTabSelected can pass the tab position straight to the pager.
            	actionBar.addTab(actionBar.newTab()
            			.setText(dictionaryManager.getEnglishName(dictionaryManager.getEnabledId(i)))
            			.setTabListener(this));
            }
        }
        // If only one dictionary is loaded
        else if (dictionaryManager.getEnabledCount() == 1) {
        	// A single page needs no tab strip, so standard navigation hides it.
        	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
	}
	
	/**
	 * Looks the page up by the tag the pager adapter gives it, so the result is null if that page
	 * has not been created.
	 */
	private android.support.v4.app.Fragment getCurrentPage() {
		return getPageAt(viewPager.getCurrentItem());
	}
	
	/**
	 * Returns false for reader pages and missing pages, and otherwise whatever the page's
	 * goBack(true) returns.
	 */
	private boolean goBackInPage() {
		boolean success = false;
		android.support.v4.app.Fragment fragment = getCurrentPage();
		if (fragment instanceof DictionaryFragment)
			success = ((DictionaryFragment) fragment).goBack(true);
		return success;
	}
	
	/**
	 * Mirrors goBackInPage for forward navigation.
	 */
	private boolean goForwardInPage() {
		boolean success = false;
		android.support.v4.app.Fragment fragment = getCurrentPage();
		if (fragment instanceof DictionaryFragment)
			success = ((DictionaryFragment) fragment).goForward(true);
		return success;
	}
	
	/**
	 * Loads a saved list of strings from shared preferences
	 * @param context 
	 * @param name The ID of the preference list to be loaded
	 * @return The loaded list
	 */
	public static ArrayList<String> loadStringList(Context context, String name) {
		// Reads the value stored by saveStringList as a JSON array string. A missing key gives an
		// empty list, and text that does not parse as a JSON array is logged and also gives an
		// empty list.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String jsonText = preferences.getString(name, null);
		ArrayList<String> list = new ArrayList<String>();
		
		if (jsonText != null) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(jsonText);
				for (int i = 0; i < jsonArray.length(); i++)
					list.add(jsonArray.optString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Saves a list to shared preferences as a serialized string
	 * @param context 
	 * @param name The ID of the preference list to be saved
	 * @param list The list to be saved
	 */
	public static void saveStringList(Context context, String name, ArrayList<String> list) {
		// Serializes the list in order as a JSON array and writes it synchronously with commit.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++)
			jsonArray.put(list.get(i));
		// An empty list stores null, which Android's editor treats as removing the key, so
		// loadStringList then returns an empty list.
		editor.putString(name, (!list.isEmpty()) ? jsonArray.toString() : null);
		editor.commit();
	}
	
	/**
	 * Copies the named database from the assets to the databases folder of the app.
	 * @param name The name of the DB file
	 * @throws IOException 
	 */
	private void copyDatabase(String name) throws IOException {
		// Copies only when the target file is missing, so an existing database is never
		// overwritten.
		String outFileName = getDatabasePath(name).getPath();

    	File outFile = new File(outFileName);
    	if (!outFile.exists()) {
    		String destPath = getFilesDir().getPath();
    		// The databases folder is found as a sibling of the files folder, e.g. files at
    		// /data/data/pkg/files gives /data/data/pkg/databases.
    		destPath = destPath.substring(0, destPath.lastIndexOf("/")) + "/databases";
    		File f = new File(destPath);
    		if (!f.exists())
    			f.mkdir();

    		InputStream databaseExtractor = getAssets().open(name);
    		OutputStream output = new FileOutputStream(outFileName);

    		//transfer bytes from the input file to the output file
    		byte[] buffer = new byte[1024];
    		int length;
    		try {
    			// read returns -1 at end of stream, which ends the loop; data moves in chunks of
    			// up to 1024 bytes.
    			while ((length = databaseExtractor.read(buffer)) > 0) {
    				output.write(buffer, 0, length);
    			}
    			output.flush();
    		} catch (IOException e) {
    			// A partial copy is removed, so the next start copies again.
    			outFile.delete();
    			throw e;
    		} finally {
    			//Close the streams
    			output.close();
    			databaseExtractor.close();
    		}
    	}
	}
	
	/**
	 * Removes entries from the front, the oldest end. With 105 entries and a limit of 100, diff is
	 * 5 and the first five searches are dropped.
	 */
	private void trimHistory() {
		if (searchHistory.size() > historyLimit) {
			int diff = searchHistory.size() - historyLimit;
			for (int i = 0; i < diff; i++)
				searchHistory.remove(0);
		}
			
	}
	
	/**
	 * An empty history shows a toast and no dialog; otherwise the dialog lists a reversed copy, so
	 * the newest search appears first.
	 */
	private void showSearchHistory() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.search_history);
		if (searchHistory.size() == 0) {
			Toast.makeText(context, R.string.search_history_empty, Toast.LENGTH_SHORT).show();
		}
		else {
			final ArrayList<String> list = new ArrayList<String>();
	    	for (String k : searchHistory)
	    		list.add(k);
	    	Collections.reverse(list);

	    	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
	    			context,
					  android.R.layout.simple_list_item_1, list);
	    	dialog.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {	
	    		@Override
	    		public void onClick(DialogInterface d, int which) {
	    			d.dismiss();
	    		}
	    	});
	    	dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(DialogInterface d, int which) {
	    			// The adapter item is read back by index, so the order matches the reversed
	    			// list on screen.
	    			String w = adapter.getItem(which);
	    			search(w);
	    			searchField.setText(w);
	    			viewPager.requestFocus();
	    		}
	    	});
	    	dialog.setPositiveButton(R.string.search_history_clear, new DialogInterface.OnClickListener() {
				@Override
	    		public void onClick(DialogInterface d, int which) {
	    			// Both the history and the copy behind the dialog's adapter are emptied, and
	    			// the dialog then closes.
	    			searchHistory.clear();
	    			list.clear();
	    			d.dismiss();
	    		}
	    	});
	    	dialog.show();
		}
	}
	
	/**
	 * Performs a dictionary search or updates the reader text
	 * @param word The text to use, or null to use the search field's text
	 */
	public void search(String word) {
		// A null word means the search field's text is used; a non-null word is also written into
		// the field. Empty text does nothing.
		if (word!=null)
			searchField.setText(word);
		else word = searchField.getText().toString();
		if (word.length()>0) {
			/* Show the pronunciation after rule conversion */
			pronunciationHelper.setTextWithRule(word, false, true, true);
			// The pronunciation toast appears only when conversion changes the text.
			String text = pronunciationHelper.convertText();
			if (!text.equals(word))
				Toast.makeText(context, "Pronunciation: " + text, Toast.LENGTH_LONG).show();
			
			// Words longer than one character that end in the given final syllable get a
			// conjugation toast, except for the two listed words.
			if (word.length() > 1 && word.endsWith("\ub2e4") &&
					!word.equals("\ubc14\ub2e4") &&
					!word.equals("\ub9c8\ub2e4")) {
				conjugationHelper.setWord(word);
				text = "Conjugation: " + conjugationHelper.stemBase;
				// The variant base is appended only when the conjugator produced one.
				if (conjugationHelper.variantBase.length() > 0)
					text += " or " + conjugationHelper.variantBase;
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
			/* Remove previous history search of the same word, if exists */
			int oldIndex;
			// A repeated word moves to the newest end instead of appearing twice: history [a, b,
			// c] searched for a becomes [b, c, a].
			if ((oldIndex = searchHistory.indexOf(word))!=-1) {
				searchHistory.remove(oldIndex);
			}
			searchHistory.add(word);
			
			/* Trim search history */
			trimHistory();
			
			/* Hide the soft keyboard */
        	InputMethodManager imm = (InputMethodManager) 
        			getSystemService(Context.INPUT_METHOD_SERVICE);
        	// The keyboard is hidden only if some view has focus, since its window token is
        	// needed.
        	if (getCurrentFocus() != null)
        		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
        			    InputMethodManager.HIDE_NOT_ALWAYS);
			
			/* Perform search using all loaded dictionaries */
        	for (int i = 0; i < dictionaryManager.enabledIds.size(); i++) {
        		android.support.v4.app.Fragment currentPage = getPageAt(i);
        		if (currentPage instanceof DictionaryFragment) {
 					DictionaryFragment fragment = (DictionaryFragment) currentPage;
        			fragment.search(word);
        		}
        	}
			// Records the latest word and the time of the search in whole seconds since the epoch.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("latestWord", word);
			editor.putLong("latestWordTimestamp", System.currentTimeMillis()/1000);
			editor.commit();
			// Closes any open suggestion list so it does not cover the results.
			searchField.dismissDropDown();
			
			/* Switch away from the reader tab to show the results */
			if (dictionaryManager.enabledIds.contains("reader") 
			&& viewPager.getCurrentItem() ==
			dictionaryManager.indexOfId("reader")) {
				if (dictionaryManager.getEnabledCount() > 1) {
					if (viewPager.getCurrentItem() == 0)
						actionBar.setSelectedNavigationItem(1);
				}
				else
					Toast.makeText(activity, "Add one or more dictionary tabs to " +
							"look up words.", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	
	/**
	 * Displays a contextual action bar listing words for dictionary lookups
	 * @param words The words to list
	 * @param startIndex Passed on when a listed word is clicked
	 */
	void showWordActionMode(List<String> words, int startIndex) {
		/* Display the new text selection options */
		if (actionMode == null)
			actionMode = startActionMode(
					new ActionModeCallback(words, startIndex));
		else {
			// Reuses the open mode by emptying the LinearLayout inside the scroller built in
			// onCreateActionMode and filling it with the new words.
			HorizontalScrollView scroller = 
					(HorizontalScrollView) actionMode.getCustomView();
			LinearLayout l = (LinearLayout) scroller.getChildAt(0);
			l.removeAllViews();
			l = populateWordList(l, words, startIndex);
			actionMode.setCustomView(scroller);
		}
	}
	
	/**
	 * Moves to page 1 when the reader is page 0, else to page 0, and only when more than one
	 * dictionary is enabled; startIndex does not affect the choice.
	 */
	protected void selectStartTab(int startIndex) {
		if (dictionaryManager.getEnabledCount() > 1) {
			/* If reader is the first tab, change to the next tab */
			if (dictionaryManager.getEnabledId(0).equals("reader"))
				viewPager.setCurrentItem(1);
			else
				viewPager.setCurrentItem(0);
		}
	}
	
	public DictionaryManager getDictionaryManager() {
		return dictionaryManager;
	}
	
	/**
	 * Called once per page load; the block runs only on the call that makes the count equal the
	 * enabled count, and later calls skip it until onPause resets the counter.
	 */
	public void onPageLoaded() {
		readyPageCount++;
		if (readyPageCount == dictionaryManager.getEnabledCount()) {
			String intentUpdate = preferences.getString("searchOnDictionaryLaunch", null);
			// The stored launch query is blanked after use, so it runs only once.
			if (intentUpdate != null && intentUpdate.length() > 0) {
					searchField.setText(intentUpdate);
					search(intentUpdate);
					SharedPreferences.Editor editor = preferences.edit();
	                editor.putString("searchOnDictionaryLaunch", "");
	                editor.commit();
			}
			updateActionState();
		}
	}
	
	/**
	 * Copies the visible page's navigation and loading state into the public flags that
	 * onPrepareOptionsMenu reads. Other or missing pages return early and leave the menu
	 * unchanged.
	 */
	public void updateActionState() {
		android.support.v4.app.Fragment page = getCurrentPage();
		if (page instanceof DictionaryFragment) {
			DictionaryFragment fragment = (DictionaryFragment) page;
			// Here the page is called with false, whereas goBackInPage passes true when the user
			// navigates.
			hasBack = fragment.goBack(false);
			hasForward = fragment.goForward(false);
			loading = fragment.loading;
			hasRefresh = true;
		}
		else if (page instanceof ReaderFragment) {
			hasBack = false;
			hasForward = false;
			loading = false;
			hasRefresh = false;
		}
		else
			return;
		// Rebuilds the menu, which calls onPrepareOptionsMenu with the new flags.
		invalidateOptionsMenu();
	}
	
	@Override
	public void onBackPressed() {
		android.support.v4.app.Fragment page = getCurrentPage();
		boolean success = false;
		if (page instanceof DictionaryFragment) {
			DictionaryFragment fragment = (DictionaryFragment) page;
			success = fragment.goBack(true);
		}
		if (!success)
			super.onBackPressed();
	}
	
	/* Listens for click on search-clear button in actionbar */
	@Override
	public void onClick(View view) {
	    // Empties the field, focuses it and asks for the keyboard so a new query can be typed at
	    // once.
	    if (view.getId() == R.id.BT_clearX) {
	    	searchField.setText("");
	    	searchField.requestFocus();
	    	InputMethodManager imm = (InputMethodManager) getSystemService(
	    			Context.INPUT_METHOD_SERVICE);
	    	imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
	    }
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags start false so the first menu shows no back, forward or refresh items.
		hasBack = hasForward = loading = hasRefresh = false;
		super.onCreate(savedInstanceState);
		this.activity = this;
		preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_dictionary);
		
		context=this;
		
		dictionaryManager = new DictionaryManager(this);
		pronunciationHelper = new KoreanTextConverter(this);
		conjugationHelper = new KoreanConjugator(this);
		
		/* Add custom elements to actionbar, including search field */
		actionBar = getActionBar();
		if (Build.VERSION.SDK_INT >= 11) {
			actionBar.setHomeButtonEnabled(true);
		}
		LayoutInflater inflater = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.action_bar_dictionary, null);
    	searchField = (AutoCompleteTextView) v.findViewById(
    			R.id.ACTV_actionBar);
    	
    	try {
			// The database must exist before AutocompleteWatcher is given "kw.dat"; a failed copy
			// is only logged.
			copyDatabase("kw.dat");
		} catch (IOException e) {
			e.printStackTrace();
		}
		boolean includeJamoVariants = preferences.getBoolean("prefsSearchTextProcessing", false);
    	suggestionHelper = new AutocompleteWatcher(this, searchField, "kw.dat", includeJamoVariants, false);
    	searchField.setThreshold(1); //The minimum number of characters to type before the autocomplete references the DB
    	searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    @Override
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	    	// A suggestion is split at a hyphen surrounded by whitespace, and only the first
    	    	// part is searched, e.g. "word - gloss" gives "word".
    	    	String selection = suggestionHelper.getSuggestions().get(position);
    	    	String[] parts = selection.split("\\s-\\s");
    	    	search(parts[0]);
    	    	searchField.setText(parts[0]);
    	    	 viewPager.requestFocus();
    	    }
    	});
    	// Suggestions come from the WORD column of the WORD table, up to 20 at a time.
    	suggestionHelper.setLimit(20);
    	suggestionHelper.setNameColumn("WORD");
    	suggestionHelper.setTable("WORD");
    	
    	clearButton = (Button) v.findViewById(R.id.BT_clearX);
    	clearButton.setOnClickListener(this);
    	
    	searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    	    @Override
    	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	        // Only the keyboard's search action runs a query, taken from the field by passing
    	        // null; other actions are left to the default handling.
    	        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
    	        	 search(null);
    	        	 viewPager.requestFocus();
    	            return true;
    	        }
    	        return false;
    	    }
    	});
		
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(v);
		viewPager = (DictionaryViewPager) findViewById(R.id.pagerDictionary);
		
		/* Instantiate page adapter and specify tab strip */
		pagerAdapters = new ArrayList<DictionaryPagerAdapter>();
		pagerAdapters.add(new DictionaryPagerAdapter(getSupportFragmentManager()));
		viewPager.setAdapter(pagerAdapters.get(currentPageIndex));
		// The offscreen limit equals the page count, so every page stays alive and getPageAt can
		// find each one when search() runs.
		viewPager.setOffscreenPageLimit(dictionaryManager.getEnabledCount());
		viewPager.setPagingEnabled(preferences.getBoolean("prefsEnableSwiping", true));

		// Runs after the adapter is set because it reads the adapter's count.
		setupTabs();
		
		// Keeps the tab bar in step with swipes; the reverse direction is handled in
		// onTabSelected.
		viewPager.setOnPageChangeListener(
				new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// When swiping between pages, select the
						// corresponding tab.
						actionBar.setSelectedNavigationItem(position);
					}
		});
		
		hanjaDictionary = new HanjaDictionary(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dictionary, menu);
		return true;
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case R.id.action_back:
	        	goBackInPage();
	            return true;
	        case R.id.action_forward:
	        	goForwardInPage();
	    	    return true;
		    case R.id.action_paste:
		    	android.support.v4.app.Fragment mDictionaryPage = getCurrentPage();
				if (mDictionaryPage instanceof ReaderFragment)
					((ReaderFragment) mDictionaryPage).pasteFromClipboard();
				return true;    
	    	case R.id.action_refresh:
	    		mDictionaryPage = getCurrentPage();
	    		if (mDictionaryPage instanceof DictionaryFragment)
	    			((DictionaryFragment) mDictionaryPage).reloadOrStop();
	    		return true;
	    	case R.id.action_reset_reader:
	    		mDictionaryPage = getCurrentPage();
				if (mDictionaryPage instanceof ReaderFragment)
					((ReaderFragment) mDictionaryPage).replaceText("default");
				return true;
	    	case R.id.action_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
	    	case R.id.action_history:
	    		showSearchHistory();
	    		return true;
	    	case R.id.action_modify_dictionaries:
        		startActivity(new Intent(this, DictionaryReorderActivity.class));
        		return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onPause() {
		// Resetting the counter lets the pages' load reports after resume trigger the pending
		// launch search again; the query and position kept in Globals are restored in onResume.
		super.onPause();
		readyPageCount = 0;
		saveStringList(context, "prefsSearchHistory", searchHistory);
		((Globals) getApplicationContext()).query = searchField.getText().toString();
		((Globals) getApplicationContext()).position = viewPager.getCurrentItem();
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Back and forward follow the flags; refresh shows only on dictionary pages and switches
		// to a cancel icon while loading, and paste and reset show only when refresh is hidden.
		super.onPrepareOptionsMenu(menu);
		backItem = menu.findItem(R.id.action_back);
		forwardItem = menu.findItem(R.id.action_forward);
		backItem.setVisible(hasBack);
		forwardItem.setVisible(hasForward);
		
		/* Show a stop button instead of reload while loading */
		MenuItem refresh = menu.findItem(R.id.action_refresh);
		int refreshIcon = loading ? R.drawable.ic_action_cancel : R.drawable.ic_action_refresh;
		refresh.setIcon(getResources().getDrawable(refreshIcon));
		refresh.setVisible(hasRefresh);
		
		MenuItem paste = menu.findItem(R.id.action_paste);
		paste.setVisible(!hasRefresh);
		
		MenuItem reset = menu.findItem(R.id.action_reset_reader);
		reset.setVisible(!hasRefresh);

		boolean history = preferences.getBoolean("prefsEnableSearchHistory", true);
		MenuItem historyItem = menu.findItem(R.id.action_history);
		historyItem.setVisible(history);
		
	    return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// When the dictionary order has changed, the pager gets a fresh adapter in a new slot and
		// fresh tabs, and the activity is then recreated.
		if (dictionaryManager.refreshOrder()) {
			viewPager.removeAllViews();
            viewPager = (DictionaryViewPager) findViewById(R.id.pagerDictionary);
            pagerAdapters.set(currentPageIndex, null);
            currentPageIndex++;
            pagerAdapters.add(new DictionaryPagerAdapter(getSupportFragmentManager()));
            viewPager.setAdapter(pagerAdapters.get(currentPageIndex));
            viewPager.setOffscreenPageLimit(dictionaryManager.getEnabledCount());
            actionBar.removeAllTabs();
            setupTabs();
            recreate();
		}
		String query = ((Globals) getApplicationContext()).getQuery();
		int position = ((Globals) getApplicationContext()).getPosition();
		int pageCount = dictionaryManager.getEnabledCount();
		if (query != null) {
			// Clearing then appending leaves the cursor after the restored query.
			searchField.setText("");
			searchField.append(query);
		}
		// A position of -1 means none was saved. Otherwise it is clamped to the last page: saved 4
		// with 3 pages gives 2.
		if (position != -1) {
			/* Clamp to the last page if the saved position is out of range */
			position = (position >= pageCount) ? pageCount-1 : position;
			viewPager.setCurrentItem(position);
		}
		// The history is reloaded on each resume and trimmed, so a smaller size preference takes
		// effect at once.
		searchHistory = loadStringList(context, "prefsSearchHistory");
		historyLimit = Integer.parseInt(preferences.getString("prefsDictionaryHistorySize", "100"));
		trimHistory();
		
		viewPager.setPagingEnabled(
				preferences.getBoolean("prefsEnableSwiping", true));
	}
	
	/*
	 * TabListener Methods (custom tabs for items in tab bar)
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Moves the pager to the tab's page, then refreshes the menu for that page.
		viewPager.setCurrentItem(tab.getPosition());
		updateActionState();
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Ends the contextual word bar when the user leaves a tab, so it does not stay over
		// another page.
		if (actionMode != null)
			actionMode.finish();
	}
	
	/** A pager adapter that creates a page for each enabled dictionary */
	public class DictionaryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		
		/**
		 * Creates a new DictionaryPagerAdapter
		 * @param fm The fragment manager
		 */
		public DictionaryPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}
		
		@Override
	    public int getCount() {
	        // The page count always matches the enabled dictionary count, which is also the tab
	        // count.
	        return dictionaryManager.getEnabledCount();
	    }
	
	    @Override
	    public CharSequence getPageTitle(int position) {
	    	Locale l = Locale.getDefault();
	        // The title is the dictionary's English name in upper case, using the default locale.
	        return dictionaryManager.getEnglishName(dictionaryManager.getEnabledId(position)).toUpperCase(l);
	    }
	
	    @Override
	    public android.support.v4.app.Fragment getItem(int position) {
	    	// The dictionary id at this position decides the page type through createPage.
	    	String id = dictionaryManager.getEnabledId(position);
	    	return createPage(id, position);
		}
	    
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	            // Beyond the superclass handling, the fragment is removed from the manager in a
	            // commit that may happen after state is saved, and the live adapter is told its
	            // data changed.
	            super.destroyItem(container, position, object);
	            android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
	            trans.remove((android.support.v4.app.Fragment)object);
	            trans.commitAllowingStateLoss();
	            pagerAdapters.get(currentPageIndex).notifyDataSetChanged();
	    }
	}

	private android.support.v4.app.Fragment getPageAt(int i) {
		// Builds the tag FragmentPagerAdapter gives the page at position i under the default item
		// ids, so a page that was never instantiated yields null.
		String tag = "android:switcher:" + viewPager.getId() + ":" + i;
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

}
