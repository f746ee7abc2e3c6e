package com.jalnetec.rieulkorean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Queries the database for suggestions given a search query
 */
public class WordSearchTask extends AsyncTask<String, Integer, ArrayList<String>> {

	private AutocompleteWatcher listener;
	private String dbName;
	private Context context;
	private SQLiteDatabase db;
	/**
	 * Each task has its own helper, so closing it never closes the database under another task. A
	 * null dbName makes the task return null.
	 */
	private DatabaseHelper mDb;
	private KoreanTranscriber hangulUtil = new KoreanTranscriber();
	private String table = "cards";
	private String nameColumn = "name";
	private int limit = 20;
	private boolean includeJamoVariants, appendSuffix;
	
	public WordSearchTask(AutocompleteWatcher listener, Context context, String dbName, boolean jamoVar, boolean appSuff) {
		this.listener = listener;
		this.db = null;
		this.dbName = dbName;
		this.context = context;
		this.includeJamoVariants = jamoVar;
		this.appendSuffix = appSuff;
	}
	
	/**
	 * Appends up to limit minus the count already collected. For example, with limit 20 and 7
	 * matches, the query uses LIMIT 13. If allowDuplicates is true, duplicates are not filtered.
	 */
	private ArrayList<String> collectMatches(ArrayList<String> matches, String[] projection, String rawSelection, boolean allowDuplicates) {
		int limitLeft = limit - matches.size();
		String limitStr = "" + limitLeft;
		if(limitLeft == 0) return matches;
		Cursor c = db.query(false, table,
				projection,
				rawSelection, 
				null, 
				null, 
				null,
				null,
				limitStr);
		int nameInt = c.getColumnIndex(nameColumn);
		while(c.moveToNext()) {
			String temp = c.getString(nameInt);
			// Names are recomposed before the duplicate check, so comparisons happen on the
			// recomposed form.
			temp = hangulUtil.recomposeJamo(temp);
			if(!matches.contains(temp) || allowDuplicates) {
				matches.add(temp);
			}
		}
		c.close();
		return matches;
	}

	@Override
	protected ArrayList<String> doInBackground(String... words) {
		if(dbName == null) {
			mDb = null;
		}
		else {
			// Create and open the database
			mDb = new DatabaseHelper(context, dbName);
			if(mDb.open()) db = mDb.getReadableDatabase();
			else db = null;
		}
		if(db == null) {
			return null;
		}
		
		String word = words[0];
		String[] projection = new String[]{nameColumn};
		// The word is inlined into a SQL string literal, so single quotes are doubled to stay
		// inside it.
		word = word.replace("'", "''");
		
		ArrayList<String> matches = new ArrayList<>();
		// Search for a word starting with the given term
		// Display names that start with the search term, then names that contain the search term.
		String baseSelection = nameColumn + " LIKE '" + word + "%'";
		// Drops the closing quote, appends the fixed suffix and restores the quote. For example,
		// "name LIKE 'ab%'" becomes "name LIKE 'ab%" followed by the suffix and "'".
		if(appendSuffix) baseSelection = baseSelection.substring(0, baseSelection.length() - 1) + "\u3137\u314fN'";
		// Prefix matches are collected first and unfiltered. Later substring queries skip names
		// already present, so prefix hits stay at the front.
		collectMatches(matches, projection, baseSelection, true);
		baseSelection = nameColumn + " LIKE '%" + word + "%'";
		if(appendSuffix) baseSelection = baseSelection.substring(0, baseSelection.length() - 1) + "\u3137\u314fN'";
		collectMatches(matches, projection, baseSelection, false);
		
		// Only a trailing consonant triggers the extra search, using the word with that
		// last character replaced by its toReading form.
		if(includeJamoVariants) { // Search for variants that end in double consonants
			String lastChar = word.substring(word.length() - 1);
			if(hangulUtil.isConsonant(lastChar)) {
				String variant = word.substring(0, word.length() - 1) + hangulUtil.toReading(lastChar);
				baseSelection = nameColumn + " LIKE '" + variant + "%'";
				if(appendSuffix) baseSelection = baseSelection.substring(0, baseSelection.length() - 1) + "\u3137\u314fN'";
				collectMatches(matches, projection, baseSelection, false);
				baseSelection = nameColumn + " LIKE '%" + variant + "%'";
				if(appendSuffix) baseSelection = baseSelection.substring(0, baseSelection.length() - 1) + "\u3137\u314fN'";
				collectMatches(matches, projection, baseSelection, false);
			}
		}

		return matches;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public void setNameColumn(String newNameColumn) {
		nameColumn = newNameColumn;
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> results) {
		// A non-null db means the helper was opened, so it is closed here. Otherwise the listener
		// receives null.
		if(db != null) {
			mDb.close();
			listener.showSuggestions(results);
		}
		else {
			listener.showSuggestions(null);
		}
	}
	
	public void setTable(String table) {
		this.table = table;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
