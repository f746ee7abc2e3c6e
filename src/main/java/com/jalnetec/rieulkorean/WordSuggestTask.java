/*
 * Finds dictionary entries for a word on a background thread and hands them to a ReaderFragment.
 * doInBackground opens the named database through its own DatabaseHelper, then runs LIKE prefix
 * queries against one column of a table: exact matches for the word, for the word with a particle
 * or listed suffix removed, and for each form that VerbFormBuilder builds. If none of these match,
 * it shortens the word step by step and accepts up to five prefix matches per step. onPostExecute
 * closes the helper and passes the list, or null when no database opened, to onLookupResults.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WordSuggestTask extends AsyncTask<String, Integer, ArrayList<String>> {
	/**
	 * Each task has its own helper, so closing it never closes the database under another task.
	 */
	private DatabaseHelper dbHelper;
	private KoreanTranscriber helper = new KoreanTranscriber();
	private ReaderFragment callback;
	private Context context;
	private String tableName = "cards";
	private String[] columns = new String[] {"name"};
	private int limit = 20;
	/**
	 * isParticle checks whether the last recomposed character is any one of these characters.
	 */
	private String particleChars = "\uc774\uac00\ub294\uc740\ub97c\uc744\ub3c4\ub85c\uc5d0\uc758\uc640\uacfc\ub4e4\uc77c\uaed8\ub098";
	/**
	 * Split on spaces into entries that are compared with the last two recomposed characters.
	 */
	private String suffixWords = "\uc5d0\uc11c \uc5d0\uac8c \uc5d0\ub294 \uae4c\uc9c0 \ud55c\ud14c \uc774\ub2e4 \uc774\uace0 \ubcf4\ub2e4 \uc73c\ub85c \uc778\ub370 \ub4e4\uc774 \ub4e4\uc740 \ub4e4\uc744 \ub77c\ub294 \uc5d0\ub3c4 \ub4e4\uacfc \ub4e4\ub9cc \ub4e4\ub3c4 \uc774\uba70 \ubd80\ud130 \ub85c\uc11c \ub85c\uc368 \ub85c\ub294 \uc640\ub294 \uacfc\ub294 \ub85c\uc758 \uc778\ub4ef \uc774\ub77c";
	private String[] suffixList = suffixWords.split(" ", -1);
	private SQLiteDatabase db = null;
	private String dbName;
	
	public WordSuggestTask(ReaderFragment callback, Context context, String dbName) {
		this.dbName = dbName;
		this.context = context;
		this.callback = callback;
	}
	
	private String trimEnd(String string, int characters) {
		return string.substring(0, string.length() - characters);
	}

	private ArrayList<String> addPrefixMatches(ArrayList<String> list, String prefix, int limit) {
		// The prefix is placed inside a quoted SQL literal, so doInBackground doubles its single
		// quotes first. The row limit is the argument when it is positive, otherwise the field.
		String selection = columns[0] + " LIKE '" + prefix + "%'";
		int querySize = (limit > 0) ? limit : this.limit;
		Cursor cursor = db.query(false, tableName, columns, selection, null, null, null, null, "" + querySize);
		int nameIndex = cursor.getColumnIndex(columns[0]);
		String jamoString;
		while (cursor.moveToNext()) {
			jamoString = cursor.getString(nameIndex);
			// With a limit of 1 only an exact match counts
			if (limit == 1 && !jamoString.equals(prefix)) {
				cursor.close();
				return list;
			}
			String recomposed = helper.recomposeJamo(jamoString);
			// The same list collects results across calls, so a word found by an earlier lookup is
			// not added twice.
			if (list.contains(recomposed)) {
				continue;
			}
			// Rows 4 or more characters longer than the prefix are dropped: a 6-character prefix
			// keeps a 9-character row but not a 10-character one.
			if (jamoString.length() < prefix.length() + 4) {
				list.add(recomposed);
			}
		}
		cursor.close();
		
		return list;
	}
	
	private boolean isParticle(String endLetter) {
		return particleChars.contains(endLetter);
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		//Open database
		if (dbName == null) {
			dbHelper = null;
		} else {
			dbHelper = new DatabaseHelper(context, dbName);
			if (dbHelper.open()) {
				db = dbHelper.getReadableDatabase();
			} else {
				db = null;
			}
		}
		if (db == null) {
			return null;
		}
		
		//Process arguments
		String word = params[0];
		String jamoString = helper.recomposeJamo(word);
		String lastLetter = jamoString.substring(jamoString.length() - 1);
		// Doubling single quotes keeps the word valid inside the literal that addPrefixMatches
		// builds.
		word = word.replace("'", "''");
		//Create return array list
		ArrayList<String> stringList = new ArrayList<String>();
		
		//Add exact match
		addPrefixMatches(stringList, word, 1);
		
		//Check for particle
		if (isParticle(lastLetter)) {
			addPrefixMatches(stringList, trimEnd(word, 3), 1);
		}

		VerbFormBuilder verbFormBuilder = new VerbFormBuilder(jamoString, word);
		ArrayList<String> forms = verbFormBuilder.getResults();
		for (int i = 0; i < forms.size(); i++) {
			String str = helper.transcribe(forms.get(i), false, true);
			addPrefixMatches(stringList, str, 1);
		}
		
		if (jamoString.length() > 2) {
			String lastTwoLetters = jamoString.substring(jamoString.length() - 2);
			List<String> suffixList2 = Arrays.asList(suffixList);
			if (suffixList2.contains(lastTwoLetters)) {
				String wordWithoutSuffix = trimEnd(word, 6);
				addPrefixMatches(stringList, wordWithoutSuffix, 1);
			}
		}

		if (stringList.size() == 0) {
			// Runs only when every exact lookup failed. Each pass removes three characters, so a
			// 9-character word is tried at 9, 6 and 3 characters unless five results gather first.
			while (stringList.size() < 5 && word.length() > 2) {
				addPrefixMatches(stringList, word, 5);
				// Stop once the best match is the shortened word itself
				if (stringList.size() > 0 && word.length() % 3 == 0 && stringList.get(0).equals(helper.recomposeJamo(word))) {
					return stringList;
				}
				word = trimEnd(word, 3);
			}
		}

		return stringList;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (db == null) {
			callback.onLookupResults(null);
			return;
		}
		// Reached only when db was opened through dbHelper, so the helper exists and is closed
		// before results are delivered.
		dbHelper.close();
		callback.onLookupResults(result);
	}
	
	/**
	 * columns[0] is both the LIKE column and the value read from each row.
	 */
	public void setColumns(String[] columns) {
		this.columns = columns;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
