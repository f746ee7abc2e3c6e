package com.jalnetec.rieulkorean;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ConjugationActivity extends TabbedPagerActivity {

	ConjugationFragment lookupFragment;
	AutoCompleteTextView searchView;
	boolean showUncontractedConjugations;
	public boolean showGrammaticalLabels;
	
	// preferences
	SharedPreferences preferences;
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
		
	// fills the suggestion box
    AutocompleteWatcher suggestionAdapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conjugation);
		
		// set up the tab pager
		ConjugationPagerAdapter mConjugationPagerAdapter = new ConjugationPagerAdapter(getSupportFragmentManager());
		setupPager(mConjugationPagerAdapter,3,1,"ConjugationActivity");

		// setup custom action bar stuff
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customActionBarView = inflater.inflate(R.layout.action_bar_conjugation, null);
		searchView = (AutoCompleteTextView) customActionBarView.findViewById(R.id.ACTV_actionBar);
		
		// copy over database if it does not already exist, will not overwrite if already exists
		try {copyDatabase("kw.dat");} catch (IOException e) {e.printStackTrace();}
		
		// get default preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(ConjugationActivity.this);

		// get search settings
		boolean includeJamoVariants = preferences.getBoolean("prefsSearchTextProcessing", false);
		showGrammaticalLabels = preferences.getBoolean("prefsShowGrammaticalLabels", true);
		showUncontractedConjugations = preferences.getBoolean("prefsShowUncontractedConjugations", true);
		
	    // create an adapter to that that will fill the suggestion box
		suggestionAdapter = new AutocompleteWatcher(this, searchView, "kw.dat", includeJamoVariants, true);
	   		
	    // Suggestions appear from the first typed character.
	    searchView.setThreshold(1);
	    
	    searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
	            // Suggestions read "word - gloss", so splitting on whitespace-dash-whitespace
	            // keeps the word: "가다 - to go" gives "가다".
	            String dlgString = suggestionAdapter.getSuggestions().get(position).split("\\s-\\s")[0];
	            searchView.setText(dlgString);
	            // Null makes search read the box itself and hide the keyboard.
	            search(null);
	        }
	    });

	    
	    
	    suggestionAdapter.setLimit(20);
	    suggestionAdapter.setNameColumn("WORD");
	    suggestionAdapter.setTable("WORD");
	    
	    
	    // click on search button
	    searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	search(null);
	                handled = true;
	            }
	            // Other editor actions return false so the default handling still runs.
	            return handled;
	        }
	    });
	    
	    final ActionBar actionBar = getActionBar();
	    actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setCustomView(customActionBarView);
	    
	    Button bt = (Button) customActionBarView.findViewById(R.id.BT_clearX);
	    bt.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	searchView.setText("");
	        	searchView.requestFocus();
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);	
	        }
	    });
	    
	}

	@Override
    public void onResume()
    {
        super.onResume();

        // The listener recreates the activity when display preferences change.
        listenForPreferenceChanges();
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A destroyed screen must not be recreated by a later change.
		preferences.unregisterOnSharedPreferenceChangeListener(prefsListener);
	}

	private void listenForPreferenceChanges() {
		// Setup the preference change listener
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One listener a screen: the one of an earlier onResume goes first.
		prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		// Kept in a field, because the preferences hold their listeners only weakly.
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// get updated preferences
				boolean newShowGrammaticalLabels = preferences.getBoolean("prefsShowGrammaticalLabels", true);
				boolean newShowUncontractedConjugations = preferences.getBoolean("prefsShowUncontractedConjugations", true);
				
				// have to recreate if preferences actually changed
				if ( (newShowGrammaticalLabels != showGrammaticalLabels) || (newShowUncontractedConjugations != showUncontractedConjugations)) {
					Log.d("Conj","prefs changed!");
					recreate();
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
	}

	public class ConjugationPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		
		public ConjugationPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}
		
		
		// page count
		@Override
		public int getCount() {
			return 3;
		}
		
		// page title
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
		
		// page fragment
		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new ConjugationLearnFragment();
				case 1:
					// Keeps the instance so search() can reach it; search relies on this page
					// having been created first.
					lookupFragment = new ConjugationFragment();
					return (lookupFragment);
				case 2:
					return new ConjugationTestFragment();
			}
			return null;
		}
	}
	
	
	
	/**
	 * Copies the asset only when the target file is absent, so an existing file is never replaced
	 * by a newer asset.
	 */
	private void copyDatabase (String databaseName) throws IOException {

		String outFileName = getDatabasePath(databaseName).getPath();

		File f = new File(outFileName);
		if (f.exists()) {return;}

		String currDBPath = getFilesDir().getPath();
		// The databases folder sits beside the files folder: "/data/data/pkg/files" becomes
		// "/data/data/pkg/databases".
		String databasePath = currDBPath.substring(0,currDBPath.lastIndexOf("/")) +"/databases";
		f = new File(databasePath);

		if (!f.exists()) {
			f.mkdir();
		}

		//Open your local db as the input stream
		InputStream myInput = this.getAssets().open(databaseName);

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		try {
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException e) {
			// A partial copy is removed, so the next start copies again.
			new File(outFileName).delete();
			throw e;
		} finally {
			//Close the streams
			myOutput.close();
			myInput.close();
		}

	}


	
	public void search (String searchString) {
	
		String searchTerm;
		
		// deal with a regular search if none passed to the subroutine
		if (null == searchString) {
			// Spaces are removed, so "가 다" becomes "가다"; a passed-in string is used as given.
			searchTerm = searchView.getText().toString().replace(" ", "");	
		} else {
			searchTerm = searchString;
		}
			
		// Needs at least one character before a final 다, so "다" alone is rejected.
		if ( (searchTerm.length() >= 2)  && (searchTerm.substring(searchTerm.length() - 1).equals("다"))) {
			// then we have something valid
			lookupFragment.conjugate(searchTerm);
			
			// A passed-in string leaves the keyboard and dropdown as they are.
			if (null == searchString) {
				// only when the search came from the search box
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchView.clearFocus();
				searchView.dismissDropDown();
			}
			
			// jump to lookup fragment
			getActionBar().setSelectedNavigationItem(1);
			
		} else {
			CharSequence text = "Please enter a verb or adjective in dictionary form (ending in 다).";
			int duration = Toast.LENGTH_SHORT;
			Toast.makeText(this, text, duration).show();
		}
	}
	
}
