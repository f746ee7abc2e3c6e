/*
 * Shows Korean text as a scrolling list of lines in which each run of Hangul syllables can be
 * tapped to start a dictionary lookup for that word. The host must be a DictionaryActivity.
 * onAttach stores the host together with the preferences and an AssetReader. onActivityCreated
 * fills the list from saved pasted text, from a saved file path, or from built-in default text.
 * onPause records which source is active and the first visible row. A tap builds and runs a
 * WordSuggestTask, and onLookupResults clears the busy flag and hands any matches to the activity.
 * replaceText and pasteFromClipboard swap in new text at run time.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReaderFragment extends android.support.v4.app.ListFragment {
	/**
	 * Set from getListView in onActivityCreated and null before that.
	 */
	ListView lineList;

	/**
	 * Holds this fragment so the anonymous ClickableSpan in createWordSpan can pass it to the
	 * task, since inside the span "this" refers to the span.
	 */
	private ReaderFragment readerFragment;
	private WordSuggestTask lookupTask;
	private DictionaryActivity dictionaryActivity;
	/**
	 * lookupInProgress blocks new lookups until onLookupResults clears it. hasPastedText and
	 * loadedFromFile decide which source onPause stores.
	 */
	private boolean lookupInProgress = false, hasPastedText, loadedFromFile;
	/**
	 * savedText is the pasted text and savedFilePath is the file path that onPause writes back.
	 */
	private String savedText = "", savedFilePath = "";
	private SharedPreferences prefs;
	
	AssetReader fileLoader;
	

	KoreanTranscriber textHelper = new KoreanTranscriber();
	/**
	 * Read from the fragment arguments and passed with lookup results to showWordActionMode.
	 */
	private int tabPosition;
	ArrayList<String> lines;
	LineAdapter lineAdapter;


	/**
	 * Replacing the list works because LineAdapter overrides getCount and getView to read its own
	 * lines field instead of the list given to the ArrayAdapter constructor. The scroll position
	 * then returns to the top row.
	 */
	private void setLines (ArrayList<String> newLines) {
		lineAdapter.setLines(newLines);
		lineAdapter.notifyDataSetChanged();
		lineList.setSelection(0);
	}

	// Makes every run of Hangul syllables a tappable span that looks the word up
	private SpannableStringBuilder buildClickableText(String original) {
		SpannableStringBuilder textSpan = new SpannableStringBuilder (original);
		String currentWord = "";
		int offset = 0;

		// offset marks where the current run began, and a non-Hangul character closes the run as
		// the span [offset, i). For example, three syllables, a space and two syllables give [0,3)
		// from the loop, while the second run reaches the end and is handled after the loop as
		// [4,6).
		for (int i = 0; i < original.length(); i++) {
			char letter = original.charAt(i);
			if (textHelper.isHangulSyllable(letter)) {
				if (currentWord.length() == 0) {
					offset = i;
				}
				
				currentWord += letter;
			} else {
				if (currentWord.trim().length() > 0) {
					textSpan.setSpan(createWordSpan(currentWord), offset, i, 0);	
				}
				currentWord = "";

			}
		}

		// A run that reaches the end of the line has no following character to close it, so it is
		// spanned here up to the line length.
		int end = original.length();
		if (currentWord.trim().length() > 0 && textHelper.startsWithHangul(currentWord.substring(0,1))) {
			textSpan.setSpan(createWordSpan(currentWord), offset, end, 0);	
		}
		return textSpan;
	}


	private ClickableSpan createWordSpan (final String text) { 
		ClickableSpan clickable = new ClickableSpan() {
			// Keeps the word this span was built for, so each span looks up only its own word.
			final String word = text;

			@Override
			public void onClick(View textView) {

				// Only one lookup runs at a time, and taps made while one is pending are ignored.
				if (!lookupInProgress) {
					lookupInProgress = true;

					lookupTask = new WordSuggestTask(
							readerFragment,
							dictionaryActivity,
							"kw.dat");

					String[] columnTitles = {
							"WORD"
					};

					lookupTask.setLimit(5);
					lookupTask.setColumns(columnTitles);
					lookupTask.setTableName("WORD");


					String hangulInput = textHelper.transcribe(word, false, true);
					lookupTask.execute(hangulInput);

				}

			}
			
			// Left empty so the default link color and underline of ClickableSpan are not applied,
			// and the words look like the rest of the text.
			public void updateDrawState(TextPaint p) {

			 }
		};

		return clickable;
	}

	/**
	 * Row adapter for the reader list: one row per line, each drawn with its tappable word spans.
	 */
	public class LineAdapter extends ArrayAdapter<String> {
		ArrayList<String> lines;
		Context context;

		public LineAdapter(Context context, int textViewResourceId, ArrayList<String> lines) {
			super(context, textViewResourceId, lines);
			this.lines = lines;
			this.context = context;
		}

		public void setLines(ArrayList<String> lines) {
			this.lines = lines;
		}

		/**
		 * Tells the ListView that not every row is enabled. isEnabled is inherited unchanged.
		 */
		public boolean areAllItemsEnabled(){
			return false;
		}

		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only otherwise.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_reader, parent, false);
			}
			TextView textView = (TextView) view.findViewById(R.id.TV_readerLine);
			// LinkMovementMethod routes taps to the ClickableSpans. Without it the words would not
			// respond.
			textView.setMovementMethod(LinkMovementMethod.getInstance());

			String line = lines.get(position);

			// Spans are rebuilt each time a row is bound, including when a recycled row shows a
			// different line.
			textView.setText(buildClickableText(line));
			return view;
		}
	}
	
	
	/**
	 * String.split drops trailing empty strings but keeps inner ones. "a\n\nb" gives three rows
	 * with a blank middle row, "a\n" gives one row, and "" gives a single empty row.
	 */
	private ArrayList<String> splitLines(String text) {
		return new ArrayList<String>(Arrays.asList(text.split("\n")));
	}

	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = prefs.edit();
		
		// Only one source is kept. Pasted text clears the path, a file clears the text, and with
		// neither flag set both are cleared, so the default text comes back next time.
		if (hasPastedText && !loadedFromFile) {	
			editor.putString("prefsReaderText", savedText);
			editor.putString("prefsReaderFilePath", "");
		} else if (!hasPastedText && loadedFromFile) {
			editor.putString("prefsReaderText", "");
			editor.putString("prefsReaderFilePath", savedFilePath);
		} else {
			editor.putString("prefsReaderText", "");
			editor.putString("prefsReaderFilePath", "");
		}
		
		// Saves the first visible row so onActivityCreated can scroll back to it.
		editor.putInt("prefsReaderCurrentParagraph", lineList.getFirstVisiblePosition());
		editor.commit();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		dictionaryActivity.onPageLoaded();
		dictionaryActivity.updateActionState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is null if the fragment was created without an arguments Bundle, and this
		// line then throws. A missing "position" entry reads as 0.
		tabPosition = getArguments().getInt("position");

		View view = inflater.inflate(R.layout.fragment_reader_experiment, container, false);
		setHasOptionsMenu(true);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DictionaryActivity, or this cast throws ClassCastException.
		dictionaryActivity = (DictionaryActivity) activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		readerFragment = this;
		fileLoader = new AssetReader(activity);
	}

	public void onDictionaryEvent(DictionaryManager dictionary) {
	}

	public void onLookupResults(List<String> results) {
		lookupInProgress = false;
		// The flag is cleared before the result check, so the next tap can start a lookup whether
		// or not anything was found. A null or empty list only shows a toast.
		if (results != null && results.size() > 0) {
			dictionaryActivity.showWordActionMode(results, tabPosition);
		} else {
			Toast.makeText(dictionaryActivity, "No results", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// Pasted text is checked before the file path, so if both were stored the text wins.
		savedText = prefs.getString("prefsReaderText", "");
		savedFilePath = prefs.getString("prefsReaderFilePath", "");
		
		ArrayList<String> initialLines;
		if (savedText.length() > 0) {
			hasPastedText = true;
			initialLines = splitLines(savedText);
		} else if (savedFilePath.length() > 0) {
			// This stays set even when the file is missing, so onPause keeps saving the path and the
			// file is tried again next time.
			loadedFromFile = true;
			File file = fileLoader.fileAt(savedFilePath);
			// If the saved file no longer exists, the default text is shown instead.
			if (file.exists()) {
				initialLines = fileLoader.readLines(file);
			} else {
				initialLines = splitLines("This is an experimental reader for displaying Korean text with quick access to dictionary lookup. Tap on a Korean word to search for its original form (without endings or conjugations), and then tap on one of the results in the top red bar to search for it in all open dictionary tabs.\n\nExample text:\n\n\uc0ac\uc804(\u8fad\u5178, dictionary)\uc740 \ub0b1\ub9d0\uc758 \ub73b\uc744 \uc11c\uc220\ud558\ub294 \uac83 \ub0b4\uc9c0\ub294 \ub3c4\ud45c\uc640 \ud568\uaed8 \ubaa8\uc544 \ub193\uc740 \uac83, \ub610\ub294 \uc5b4\ub5a4 \ub0b1\ub9d0\uacfc \ub300\uc751\ud558\ub294 \ub2e4\ub978 \ub098\ub77c\ub9d0\uc758 \ub0b1\ub9d0\uc744 \uac00\ub098\ub2e4 \uc21c\uc11c\ub300\ub85c \ubc30\uc5f4\ud55c \uac83\uc774\ub2e4. \ub9ce\uc740 \uc0ac\uc804\ub4e4\uc740 \ubc1c\uc74c\uae30\ud638\ub3c4 \ud3ec\ud568\ud558\uace0 \uc788\uc73c\uba70 \uc751\uc6a9, \uc5ed\uc0ac, \uc5b4\uc6d0, \uadf8\ub9bc, \uc0ac\uc6a9\ubc95, \uc608\ubb38\uc744 \uc11c\uc220\ud558\uace0 \uc788\ub2e4. \uc608\uc804\uc5d0\ub294 \uc885\uc774\ub85c\ub41c \ubb38\uc11c \ud615\uc2dd\uc758 \uc0ac\uc804\uc744 \ub9ce\uc774 \uc0ac\uc6a9\ud588\uc73c\ub098 \uc9c0\uae08\uc740 \uc778\ud130\ub137\uc744 \ub9ce\uc774 \uc0ac\uc6a9\ud55c\ub2e4. \n\nUse the clipboard icon to paste in your own Korean text from the clipboard.");
			}
			
		} else {
			initialLines = splitLines("This is an experimental reader for displaying Korean text with quick access to dictionary lookup. Tap on a Korean word to search for its original form (without endings or conjugations), and then tap on one of the results in the top red bar to search for it in all open dictionary tabs.\n\nExample text:\n\n\uc0ac\uc804(\u8fad\u5178, dictionary)\uc740 \ub0b1\ub9d0\uc758 \ub73b\uc744 \uc11c\uc220\ud558\ub294 \uac83 \ub0b4\uc9c0\ub294 \ub3c4\ud45c\uc640 \ud568\uaed8 \ubaa8\uc544 \ub193\uc740 \uac83, \ub610\ub294 \uc5b4\ub5a4 \ub0b1\ub9d0\uacfc \ub300\uc751\ud558\ub294 \ub2e4\ub978 \ub098\ub77c\ub9d0\uc758 \ub0b1\ub9d0\uc744 \uac00\ub098\ub2e4 \uc21c\uc11c\ub300\ub85c \ubc30\uc5f4\ud55c \uac83\uc774\ub2e4. \ub9ce\uc740 \uc0ac\uc804\ub4e4\uc740 \ubc1c\uc74c\uae30\ud638\ub3c4 \ud3ec\ud568\ud558\uace0 \uc788\uc73c\uba70 \uc751\uc6a9, \uc5ed\uc0ac, \uc5b4\uc6d0, \uadf8\ub9bc, \uc0ac\uc6a9\ubc95, \uc608\ubb38\uc744 \uc11c\uc220\ud558\uace0 \uc788\ub2e4. \uc608\uc804\uc5d0\ub294 \uc885\uc774\ub85c\ub41c \ubb38\uc11c \ud615\uc2dd\uc758 \uc0ac\uc804\uc744 \ub9ce\uc774 \uc0ac\uc6a9\ud588\uc73c\ub098 \uc9c0\uae08\uc740 \uc778\ud130\ub137\uc744 \ub9ce\uc774 \uc0ac\uc6a9\ud55c\ub2e4. \n\nUse the clipboard icon to paste in your own Korean text from the clipboard.");
		}

		lines = initialLines;
		lineAdapter = new LineAdapter(dictionaryActivity, R.layout.list_item_reader, lines);
		// getListView needs the view created in onCreateView, so the list is set up here and not
		// in onAttach.
		lineList = getListView();
		lineList.setAdapter(lineAdapter);
		
		// Restores the row saved by onPause, or the first row if nothing was saved.
		int firstLine = prefs.getInt("prefsReaderCurrentParagraph", 0);

		lineList.setSelection(firstLine);
	}
	
	
	
	/**
	 * The exact string "default" resets both source flags and shows the built-in text, so onPause
	 * will store neither. Any other text only replaces the rows and leaves the flags and savedText
	 * to the caller.
	 */
	public void replaceText(String text) {
		Toast.makeText(dictionaryActivity, "changeText", Toast.LENGTH_SHORT).show();

		if (text.equals("default")) {
			hasPastedText = false;
			loadedFromFile = false;
			text = "This is an experimental reader for displaying Korean text with quick access to dictionary lookup. Tap on a Korean word to search for its original form (without endings or conjugations), and then tap on one of the results in the top red bar to search for it in all open dictionary tabs.\n\nExample text:\n\n\uc0ac\uc804(\u8fad\u5178, dictionary)\uc740 \ub0b1\ub9d0\uc758 \ub73b\uc744 \uc11c\uc220\ud558\ub294 \uac83 \ub0b4\uc9c0\ub294 \ub3c4\ud45c\uc640 \ud568\uaed8 \ubaa8\uc544 \ub193\uc740 \uac83, \ub610\ub294 \uc5b4\ub5a4 \ub0b1\ub9d0\uacfc \ub300\uc751\ud558\ub294 \ub2e4\ub978 \ub098\ub77c\ub9d0\uc758 \ub0b1\ub9d0\uc744 \uac00\ub098\ub2e4 \uc21c\uc11c\ub300\ub85c \ubc30\uc5f4\ud55c \uac83\uc774\ub2e4. \ub9ce\uc740 \uc0ac\uc804\ub4e4\uc740 \ubc1c\uc74c\uae30\ud638\ub3c4 \ud3ec\ud568\ud558\uace0 \uc788\uc73c\uba70 \uc751\uc6a9, \uc5ed\uc0ac, \uc5b4\uc6d0, \uadf8\ub9bc, \uc0ac\uc6a9\ubc95, \uc608\ubb38\uc744 \uc11c\uc220\ud558\uace0 \uc788\ub2e4. \uc608\uc804\uc5d0\ub294 \uc885\uc774\ub85c\ub41c \ubb38\uc11c \ud615\uc2dd\uc758 \uc0ac\uc804\uc744 \ub9ce\uc774 \uc0ac\uc6a9\ud588\uc73c\ub098 \uc9c0\uae08\uc740 \uc778\ud130\ub137\uc744 \ub9ce\uc774 \uc0ac\uc6a9\ud55c\ub2e4. \n\nUse the clipboard icon to paste in your own Korean text from the clipboard.";
		}
		
		setLines(splitLines(text));
	}
	

	/**
	 * android.text.ClipboardManager is the older clipboard API, and the annotation silences its
	 * deprecation warnings.
	 */
	@SuppressWarnings("deprecation")
	public void pasteFromClipboard() {
		ClipboardManager cm = (ClipboardManager) dictionaryActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
		// Both the manager and its text may be null. Whitespace-only text counts as nothing to
		// paste and falls through to the toast.
		if (cm != null && cm.getText() != null) {
			String text = cm.getText().toString();
			if (!text.trim().isEmpty()) {
				replaceText(text);
				// Set after replaceText, because replaceText only changes the flags for "default".
				// savedText is what onPause stores.
				hasPastedText = true;
				loadedFromFile = false;
				savedText = text;
				return;
			}
		}
		
		Toast.makeText(dictionaryActivity, "Nothing on the clipboard to paste.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
}
