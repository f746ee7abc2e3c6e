/*
 * Drives Korean autocomplete for an AutoCompleteTextView. When the text begins with a Hangul
 * syllable or jamo, it transcribes the text and runs a WordSearchTask, whose results arrive
 * through showSuggestions. The searching flag allows one lookup at a time. Edits made while a
 * lookup runs post searchRunnable on the Handler, which retries with a growing delay and starts
 * the next lookup once the flag clears. Limit, name column and table are copied into each new
 * task, so set them before typing starts.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

public class AutocompleteWatcher implements TextWatcher {	
	private String table = null;
	private List<String> suggestions;
	private AutoCompleteTextView textView = null;
	private Context context = null;
	private ArrayAdapter<String> adapter = null;
	private String currentText;
	private String previousText;
	private WordSearchTask lookupTask = null;
	private KoreanTranscriber hangulHelper;
	/**
	 * Set when a task starts and cleared only in showSuggestions, so every result, null included,
	 * must reach that method or no later search starts.
	 */
	private boolean searching;
	private String dataFile = null;
	private boolean suppressChange;
	private int limit;
	private String nameColumn;
	private AutocompleteWatcher self;
	private boolean includeJamoVariants;
	private boolean appendSuffix;
	private Handler handler;
	private int attempts;
	/**
	 * Holds the text as typed, before transcription, so the same text is not searched twice in a
	 * row.
	 */
	private String lastQuery;
	
	public AutocompleteWatcher(Context context, AutoCompleteTextView textView, String dataFile, boolean includeJamoVariants, boolean appendSuffix) {
		previousText = "";
		hangulHelper = new KoreanTranscriber();
		handler = new Handler();
		attempts = 0;
		lastQuery = "";
		
		this.dataFile = dataFile;
		this.context = context;
		this.textView = textView;
		this.self = this;
		this.includeJamoVariants = includeJamoVariants;
		this.appendSuffix = appendSuffix;
				
		this.textView.addTextChangedListener(this);
	}
	
	// Retries the search later while a lookup is still running
	private Runnable searchRunnable = new Runnable() {
		
		@Override
		public void run() {
			// While attempts is 3 or less, each retry waits 250 ms; from 4 through 10 it waits
			// 1000 ms; past 10 the counter resets to 0 and nothing is rescheduled. For example,
			// attempts 2 becomes 3 with a 250 ms retry.
			if (searching) {
				if (attempts <= 3) {
					attempts++;
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(searchRunnable, 250);
				} else if (attempts > 10) {
					attempts = 0;
				} else {
					attempts++;
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(searchRunnable, 1000);
				}
			} 
			
			currentText = textView.getText().toString();			
			if (!searching && currentText.length() > 0 && !suppressChange && (hangulHelper.isHangulSyllable(currentText.charAt(0)) || hangulHelper.isJamoChar(currentText.charAt(0)))) {
				if (currentText.equals(lastQuery)) return;
				lastQuery = currentText;
				// The task receives the transcribed text, while lastQuery keeps the raw input.
				currentText = hangulHelper.transcribe(currentText, false, false);		
				searching = true;
				attempts = 0;
				lookupTask = new WordSearchTask(self, context, dataFile, includeJamoVariants, appendSuffix);
				lookupTask.setLimit(limit);
				lookupTask.setNameColumn(nameColumn);
				lookupTask.setTable(table);
				lookupTask.execute(currentText);						
			} 
		}
	};
	
	@Override
	public void afterTextChanged(Editable s) {
		suppressChange = false;		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
		previousText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Texts longer than 11 characters start no lookup and schedule no retry.
		if (s.length() > 11)
			return;
		
		// Matches the text captured in beforeTextChanged, so an edit that leaves the content
		// unchanged is ignored.
		if (previousText.equals(s.toString())) {
			return;
		}
		
		currentText = textView.getText().toString();		
		
		if(s.length() == 0) {
			suppressChange = false;
			return;
		}
		
		if (!searching && s.length() > 0 && !suppressChange && (hangulHelper.isHangulSyllable(currentText.charAt(0)) || hangulHelper.isJamoChar(currentText.charAt(0)))) {
			if (currentText.equals(lastQuery)) return;
			lastQuery = currentText;
			currentText = hangulHelper.transcribe(currentText, false, false);		
			searching = true;
			lookupTask = new WordSearchTask(self, context, dataFile, includeJamoVariants, appendSuffix);
			lookupTask.setLimit(limit);
			lookupTask.setNameColumn(nameColumn);
			lookupTask.setTable(table);
			lookupTask.execute(currentText);						
		} else {
			attempts++;
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(searchRunnable, 250);
		}
	}
	
	public List<String> getSuggestions() {
		return suggestions;
	}

	public void setLimit(int i) {
		limit = i;
	}

	public void setNameColumn(String s) {
		nameColumn = s;
	}	
	
	/**
	 * Each call clears searching and builds a new adapter around the list rather than refilling
	 * the old one.
	 */
	public void showSuggestions(List<String> suggestions) {
		if (suggestions != null && !suppressChange) {
			searching = false;

			if (adapter != null) adapter.clear();
			this.suggestions = suggestions;
			adapter = new ArrayAdapter<String>(context, R.layout.item_autocomplete_result, suggestions);
			textView.setAdapter(adapter);
			
			if (adapter != null) adapter.notifyDataSetChanged();
		} else {
			searching = false;
		}
	}
 
	public void setTable(String table) {
		this.table = table;
	}
}
