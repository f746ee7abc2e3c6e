package com.jalnetec.rieulkorean;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * App UI component allowing user to search a vocabulary database
 * using an auto-updating search field in the action bar.
 * Searchable by:
 * 		- English definition,
 *  	- Korean Hangul (in full-character blocks)
 *  	- Korean Hangul (starting with a jamo character)
 *  	- Hanja
 */
public class VocabularyLookupFragment extends ListFragment{
	VocabularyActivity activity;
	AssetReader database;
	ListView listView;
	WordListAdapter adapter;
	/**
	 * isSearching is true while search() runs. cancelSearch asks the running search loop to stop
	 * at its next candidate.
	 */
	boolean isSearching;
	boolean cancelSearch;
	private Button resetButton;
	private EditText searchField;
	private ActionBar actionBar;
	private SharedPreferences preferences;
	ArrayList<VocabularyWord> allWords;
	ArrayList<VocabularyWord> displayedWords;
	ArrayList<VocabularyWord> searchResults;
	
	ArrayList<WordEntry2> hanjaEntries;
	
	private Toast statusToast;
	KoreanTextConverter pronouncer;
	
	/**
	 * This is the first visible row of the full displayedWords list, captured before a search
	 * replaces it.
	 */
	int savedScrollPosition;
	// Special indices to refer to custom context menu tasks
	int menuIdSearchWord = 90;
	int menuIdDictionaryLookup = 91;
	int menuIdCopy = 92;
	int menuIdFilterByNote = 95;
	int menuIdResetFilter = 96;
	/**
	 * This is a group id, not an item id. Hanja entries use their character index (0 up to the
	 * hanja length) as item id. Item ids are checked before the group in the menu handler, so the
	 * item ids above must stay out of that range.
	 */
	int menuIdHanjaFilterGroup = 100;
	
	KoreanTranscriber hangulUtils = new KoreanTranscriber();

	
	
	/**
	 * Saves the chosen sort type as the vocabulary order preference and returns
	 * a sorted copy of sourceEntries. Unknown sort types return an unsorted copy
	 * of allWords.
	 */
	public ArrayList<VocabularyWord> sortedCopy(ArrayList<VocabularyWord> sourceEntries, final int sortType) {
		// Sort type: 0 = word asc, 1 = word desc, 2 = definition asc,
		// 3 = definition desc, 4 = hangul asc, 5 = hangul desc, 6+ unchanged
		SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
		sharedPreferencesEditor.putInt("vocabOrderPreference", sortType);
		// Saved even for unknown sort types. commit() blocks until the value is written.
		sharedPreferencesEditor.commit();
		
		ArrayList<VocabularyWord> sortedEntries = new ArrayList<VocabularyWord>(sourceEntries);
		Comparator<VocabularyWord> comparator;
		
		// Define rules for sorting words
		if (sortType == 0)
			comparator = new Comparator<VocabularyWord>() {
				@Override
				public int compare(VocabularyWord object1, VocabularyWord object2) {
					return object1.getWord().compareToIgnoreCase(object2.getWord());
				}
			};
		else if (sortType == 1)
			comparator = new Comparator<VocabularyWord>() {
				@Override
				public int compare(VocabularyWord object1, VocabularyWord object2) {
					return object2.getWord().compareToIgnoreCase(object1.getWord());
				}
			};
		else if (sortType == 2)
			comparator = new Comparator<VocabularyWord>() {
				@Override
				public int compare(VocabularyWord object1, VocabularyWord object2) {
					return object1.getDefinition().compareToIgnoreCase(object2.getDefinition());
				}
			};
		else if (sortType == 3)
			comparator = new Comparator<VocabularyWord>() {
				@Override
				public int compare(VocabularyWord object1, VocabularyWord object2) {
					return object2.getDefinition().compareToIgnoreCase(object1.getDefinition());
				}
			};
		else if (sortType == 4)
			comparator = new Comparator<VocabularyWord>() {
				@Override
				public int compare(VocabularyWord object1, VocabularyWord object2) {
					return object1.getHanja().compareToIgnoreCase(object2.getHanja());
				}
			};
		else if (sortType == 5)
			comparator = new Comparator<VocabularyWord>() {
				@Override
				public int compare(VocabularyWord object1, VocabularyWord object2) {
					return object2.getHanja().compareToIgnoreCase(object1.getHanja());
				}
			};
		else
			return (new ArrayList<VocabularyWord>(allWords));
		
		// Sort the entries
		Collections.sort(sortedEntries, comparator);
		return sortedEntries;
	}

	/**
	 * Replaces currently displayed words in the ListView adapter with a copy of
	 * the passed entries parameter. The adapter also updates the visibility of
	 * the "Clear list" resetButton.
	 */
	public void showList(ArrayList<VocabularyWord> entries) {

		// The adapter receives its own copy and does not share the caller's list, such as
		// displayedWords.
		ArrayList<VocabularyWord> wordList = new ArrayList<VocabularyWord>(entries);
		adapter.setWords(wordList);
		adapter.notifyDataSetChanged();
	}


	
	/**
	 * Compares the index of menu entry clicked with the presets saved in this
	 * fragment and triggers the requested action: mostly opening a dictionary
	 * page for the selected vocabulary word in the user's preferred dictionary.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The position refers to the list the adapter currently shows, not allWords.
		VocabularyWord word = adapter.getWords().get(info.position);
		
		if (item.getItemId() == menuIdSearchWord)
			openDictionary(word.getWord());
		else if (item.getItemId() == menuIdCopy)
			showCopyDialog(word);
		else if (item.getItemId()  == menuIdDictionaryLookup)
			showLookupDialog(word);
		else if (item.getGroupId() == menuIdHanjaFilterGroup) {
			String text = normalizeWord(word.getHanja());
			
			// With no hanja there is no character to filter by, so nothing happens.
			if (!text.isEmpty()) {
				resetSearch();
				// The item id is the character index into normalizeWord(hanja), as assigned in
				// onCreateContextMenu. The same normalization is used in both places so the
				// indices line up.
				search("" + text.charAt(item.getItemId()));
			}
		}
		else if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(activity, SettingsActivity.class));
			return true;

		} else if (item.getItemId() == menuIdFilterByNote)
			filterByNote(word.getNote());
		else if (item.getItemId() == menuIdResetFilter) {
			resetSearch();
			searchField.setText("");
		}
		else {
			Toast.makeText(activity, getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
			
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Opens alert dialog containing ArrayList of separable search terms related
	 * to findWord. Presented to allow user to copy the text of any search term.
	 */
	private void showCopyDialog(VocabularyWord findWord) {
		// Build alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.dialog_copy_title));
		
		ArrayList<String> searchTerms = buildSearchTokens(findWord);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, searchTerms);
		builder.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		
		// Clicking a search term copies it to the clipboard
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				String itemText = adapter.getItem(which);
				ClipData clip = ClipData.newPlainText("text", itemText);
				clipboardManager.setPrimaryClip(clip);
				
				Toast.makeText(activity, "\"" + itemText + getString(R.string.toast_copied), Toast.LENGTH_SHORT).show();
			}
		});
		builder.show();
	}
	
	/**
	 * Opens alert dialog containing ArrayList of separable search terms related
	 * to findWord. Clicking a search term opens it in the dictionary.
	 */
	private void showLookupDialog(VocabularyWord findWord) {
		// Build alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.dialog_dictionary_lookup_title));
		
		ArrayList<String> searchTerms = buildSearchTokens(findWord);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, searchTerms);
		builder.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		
		// Clicking a search term will trigger dictionary lookup
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openDictionary(adapter.getItem(which));
			}
		});
		builder.show();
	}
	
	/**
	 * Returns ArrayList of Strings containing a big array of all possible
	 * separable search terms related to word in VocabularyWord object passed in.
	 */
	private ArrayList<String> buildSearchTokens(VocabularyWord findWord) {
		ArrayList<String> searchTerms = new ArrayList<String>();
		
		// Grab some Korean word strings from word without undesired characters
		String noCommasWord = stripPunctuation(findWord.getHanja());
		String strippedWord = normalizeWord(findWord.getHanja());
		String[] wordSegments = noCommasWord.split(" ");
		
		
		String korRom = findWord.getWord();
		// Only the first '(' and the first ')' are used. For example, "공부(하다)" gives the segments
		// "공부", "하다" and "", plus the joined "공부하다" first.
		if (korRom.contains("(") && korRom.contains(")")) {
			// Three base segments: before '(', in parentheses', and at end
			ArrayList<String> wordSegments2 = new ArrayList<String>();
			wordSegments2.add(korRom.substring(0, korRom.indexOf("(")).trim());
			wordSegments2.add(korRom.substring(korRom.indexOf("(") + 1, korRom.indexOf(")")).trim());
			wordSegments2.add(korRom.substring(korRom.indexOf(")")+1).trim());
			
			// First slice is the whole korRom string without parentheses
			korRom = korRom.replaceAll("\\(|\\)", "");
			searchTerms.add(korRom);
			
			// Add all three, each preceded by its space-separated tokens if applicable
			for (String wordSegment : wordSegments2) {
				if (!wordSegment.isEmpty()) {
					if (wordSegment.contains(" ")) {
						String[] wordTokens = wordSegment.split(" ");
						for (String wordToken : wordTokens) {
							if (!wordToken.isEmpty())
								searchTerms.add(wordToken);
						}
					}
					searchTerms.add(wordSegment);
				}
			}
		}
		else {
			boolean tokenizeKorRom = korRom.contains(" ");
			searchTerms.add(korRom);
			
			// Tokenize by spaces if tokenizeKorRom flag is true
			if (tokenizeKorRom) {
				String[] korRomTokens = korRom.split(" ");
				for (String korRomToken : korRomTokens) {
					if (!korRomToken.isEmpty())
						searchTerms.add(korRomToken);
				}
			}
		}
		
		// Detach -하다, -되다 and -시키다 endings from searchTerms if found
		if (korRom.endsWith("하다") || korRom.endsWith("되다")) {
			// "하다" and "되다" are two chars and "시키다" is three, hence the cut lengths. The suffixes
			// match those that enable the lookup option in onCreateContextMenu.
			String noEndingKorRom = korRom.substring(0, korRom.length()-2);
			searchTerms.add(noEndingKorRom);
		}
		else if (korRom.endsWith("시키다")) {
			String noEndingKorRom = korRom.substring(0, korRom.length()-3);
			searchTerms.add(noEndingKorRom);
		}
		
		// Add the space-separated segments, then each character of strippedWord
		for (String wordSegmentWithoutSpaces : wordSegments) {
			// Consecutive spaces in the Hangul split into empty strings, which are dropped here.
			if (!wordSegmentWithoutSpaces.isEmpty())
				searchTerms.add(wordSegmentWithoutSpaces);
		}
		for (int i = 0; i < strippedWord.length(); i++) {
			// Avoid consecutive duplication (in the case of 것이 / 것)
			if (searchTerms.size() > 0) {
				String str = searchTerms.get(searchTerms.size()-1);
				String str2 = strippedWord.charAt(i) + ""; // char appended to empty string
				if (!str.equals(str2))
						searchTerms.add(str2);
			}
		}
		return searchTerms;
	}
	
	
	/**
	 * Receives raw vocabulary word Korean/Hangul text and returns more searchable
	 * string cut at the first forward slash ("/") and without commas, spaces
	 * or parentheses
	 */
	private String normalizeWord(String korText) {
		// Only the part before the first "/" is kept. For example, "가 (나)/다" becomes "가나".
		return ((korText.contains("/")) ? korText.substring(0, korText.indexOf("/")) : korText)
				.replace(",", "").replace(" ", "").replace("(", "").replace(")", "");
	}
	
	/**
	 * This is the same as normalizeWord, except that spaces are kept so the result can be split
	 * into segments.
	 */
	private String stripPunctuation(String korText) {
		return ((korText.contains("/")) ? korText.substring(0, korText.indexOf("/")) : korText)
				.replace(",", "").replace("(", "").replace(")", "");
	}
	
	/**
	 * Triggered by user choosing "Show only words like this" Context menu option.
	 * Displays all active words whose note contains the passed words argument.
	 */
	private void filterByNote(String words) {
		ArrayList<VocabularyWord> filteredWords = new ArrayList<VocabularyWord>();

		for (VocabularyWord entry : getActiveWords()) {
			// An empty note is contained in every string, so it matches all active words.
			if (entry.getNote().contains(words))
				filteredWords.add(entry);
		}
		showList(filteredWords);
	}
	
	/**
	 * Returns a VocabularyWord item in displayedWords whose word equals the
	 * passed entry value. If no match is found null is returned.
	 */
	private VocabularyWord findWordByEntry(String entry) {
		for (VocabularyWord word : displayedWords) {
			// First match wins. A null entry never matches, so null is returned.
			if (word.getWord() != null && word.getWord().equals(entry))
				return word;
		}
		return null;
	}
	
	/**
	 * Inflates the vocabulary lookup layout and prepares the status toast.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vocabView = inflater.inflate(R.layout.fragment_vocabulary_lookup, container, false);
		// A single Toast is kept and re-texted for every status message, so each message replaces
		// the previous one instead of queueing.
		statusToast = Toast.makeText(vocabView.getContext(), "", Toast.LENGTH_SHORT);
		setHasOptionsMenu(true);
		return vocabView;
	}
	
	/**
	 * Resets the search process to blank state, showing displayedWords again.
	 * searchResults is also cleared.
	 */
	private void resetSearch() {
		isSearching = false;
		showList(displayedWords);
		
		searchResults.clear();
	}
	
	/**
	 * Caches preferences, loads the vocabulary words in the saved order, and
	 * attaches a custom auto-updating search field to the action bar.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = getListView();
		activity = (VocabularyActivity) getActivity();
		resetButton = (Button)activity.findViewById(R.id.BT_resetVocabList);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field cancels any running search and restores displayedWords
				// through the TextWatcher.
				searchField.setText("");
			}
		});
		
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		database = new AssetReader(activity);
		pronouncer = new KoreanTextConverter(activity);
		allWords = database.loadVoEntries();
		
		// When no preference is saved, the default 6 keeps the load order. Any value of 6 or more
		// does the same.
		int vocaPref = preferences.getInt("vocabOrderPreference", 6);
		if (vocaPref < 6) {
			displayedWords = sortedCopy(allWords, vocaPref);
		}
		else
			displayedWords = new ArrayList<VocabularyWord>(allWords);
		
		searchResults = new ArrayList<VocabularyWord>();
		// The adapter holds displayedWords itself until the first showList, and originalCount
		// becomes its full size.
		adapter = new WordListAdapter(activity, R.layout.list_item_vocabulary_old, displayedWords);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		
		registerForContextMenu(listView);
		
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.action_bar_vocabulary, null);
		
		// Live search entry field in action bar
		searchField = (EditText) view.findViewById(R.id.ET_actionBar);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) { }
			@Override
			public void beforeTextChanged(CharSequence charSequence,
					int arg1, int arg2, int arg3) { }
			
			// Search on text change event
			@Override
			public void onTextChanged(CharSequence searchTerms, int arg1, int arg2, int arg3) {
				// While a search is running, further typing is ignored. Emptying the field always
				// gets through, and while a search runs it raises cancelSearch, which each search
				// loop checks on every candidate.
				if (!isSearching && searchTerms.length() > 0) {
					cancelSearch = false;
					search(searchTerms.toString());
				} else if (searchTerms.length() == 0) {
					// Cancel a running search when the searchField is emptied
					cancelSearch = isSearching;
					resetSearch();
				}
			}
		});

		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager searchFieldManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					searchFieldManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The search action is consumed. Other actions return false and get the
					// default handling.
					return true;
				}
				return false;
			}
		});

		actionBar = activity.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);
		
		Button clearButton = (Button) view.findViewById(R.id.BT_clearX);
		
		// Set listener to clear searchField text on click
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchField.setText("");
			}
		});

		
		// Cache hanja entries for hun look-ups
		hanjaEntries = database.loadHfEntries();
	}
	
	/**
	 * Saves the passed text as the search to run on dictionary launch and
	 * starts DictionaryActivity.
	 */
	public void openDictionary(String dictionaryText) {
		// Empty text is ignored. The text travels in a shared preference, not in the intent.
		if (dictionaryText.length() > 0) {
			
			Intent intent = new Intent(activity, DictionaryActivity.class);
			SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
			sharedPreferencesEditor.putString("searchOnDictionaryLaunch", dictionaryText);
			// commit() writes synchronously, so the value is stored before the activity starts.
			sharedPreferencesEditor.commit();
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Initiates search based on the kind of the first character of the passed
	 * searchTerms input String.
	 */
	public void search(String searchTerms) {
		// Set before anything else so that text changes made during the search, including the
		// setText in the hanja branch, are ignored by the watcher.
		isSearching = true;
		
		// The scroll position is captured only while the full displayedWords list is shown.
		// Narrowing an existing search therefore keeps the position of the unfiltered list, which
		// notifyDataSetChanged restores once getCount() equals originalCount again.
		if (adapter.getCount() == displayedWords.size())
			savedScrollPosition = listView.getFirstVisiblePosition();
		
		// Searches always run over allWords in load order, so results ignore the sort chosen for
		// displayedWords.
		ArrayList<VocabularyWord> words = new ArrayList<VocabularyWord>(allWords);
		ArrayList<VocabularyWord> searchWords = new ArrayList<VocabularyWord>();
		
		// The first character alone picks the mode for the whole string. Jamo is tested before
		// full syllables, then hanja, then definitions.
		if (hangulUtils.isJamoChar(searchTerms.charAt(0))) {
			// Match words whose jamo text starts with the typed jamo
			for (VocabularyWord wordCandidate : words) {
				if (cancelSearch) {
					// A cancelled search returns without showing anything. Both flags are cleared
					// so the next search starts fresh.
					isSearching = false;
					cancelSearch = false;
					return;
				}
				if (wordCandidate.getJamo().length() > 0) {
					// Only the first typed character is compared against the first jamo, so extra
					// characters do not narrow this result.
					if (wordCandidate.getJamo().charAt(0) == searchTerms.charAt(0))
						searchWords.add(wordCandidate);
				}
			}
		} else if (hangulUtils.isHangulSyllable(searchTerms.charAt(0))) {
			// Match words whose jamo text contains the transcribed search terms
			String afterTranscribe = hangulUtils.transcribe(searchTerms, false, false);
			for (VocabularyWord wordCandidate : words) {
				if (cancelSearch) {
					isSearching = false;
					cancelSearch = false;
					return;
				}
				if (wordCandidate.getJamo().contains(afterTranscribe))
					searchWords.add(wordCandidate);
			}
		} else if (hangulUtils.isHanja(searchTerms.charAt(0))) {
			// Auto-populate the searchField before search via hanja entry
			searchField.setText(searchTerms);
			for (VocabularyWord wordCandidate : words) {
				if (cancelSearch) {
					isSearching = false;
					cancelSearch = false;
					return;
				}
				if (wordCandidate.getHanja().contains(searchTerms))
					searchWords.add(wordCandidate);
			}
		} else {
			// Otherwise match against the definitions
			for (VocabularyWord wordCandidate : words) {
				if (cancelSearch) {
					isSearching = false;
					cancelSearch = false;
					return;
				}
				// This is a case-sensitive substring match on the raw definition.
				if (wordCandidate.getDefinition().contains(searchTerms))
					searchWords.add(wordCandidate);
			}
		}
		
		// Kept for sorting and filtering, without the no results entry
		searchResults = new ArrayList<VocabularyWord>(searchWords);
		// Add informative no results entry
		if (searchWords.size() == 0)
			searchWords.add(new VocabularyWord("", "", getString(R.string.vocab_search_no_results), "", "", "", "", ""));

		isSearching = false;
		showList(searchWords);
	}
	
	/**
	 * Returns searchResults if it is non-empty, otherwise displayedWords.
	 */
	public ArrayList<VocabularyWord> getActiveWords() {
		return (searchResults.isEmpty() ? displayedWords : searchResults);
	}
	
	/**
	 * Builds the context menu for a long-pressed vocabulary word: dictionary
	 * lookups, copying, filtering by note or hanja, and resetting a filter.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		VocabularyWord word = adapter.getWords().get(info.position);
		String wordText = word.getWord();
		String hanjaText = normalizeWord(word.getHanja());
		
		// Parentheses are removed from the label, as they are for the first search term of
		// buildSearchTokens.
		menu.add(0, menuIdSearchWord, 0, getString(R.string.context_dictionary_lookup_1) + wordText.replaceAll("\\(|\\)", "")
				+ getString(R.string.context_dictionary_lookup_2));
		// The dictionary lookup option appears only when there is hanja or one of the endings
		// buildSearchTokens detaches.
		if (!hanjaText.isEmpty() || wordText.endsWith("하다") || wordText.endsWith("되다")
				|| wordText.endsWith("시키다"))
			menu.add(0, menuIdDictionaryLookup, 1, getString(R.string.context_dictionary_lookup_3));
		menu.add(0, menuIdCopy, 2, getString(R.string.context_copy));
		menu.add(0, menuIdFilterByNote, menu.size(),
				getString(R.string.context_only_list_type_1) + word.getNote() + getString(R.string.context_only_list_type_2));
		if (adapter.isFiltered())
			menu.add(0, menuIdResetFilter, menu.size(), getString(R.string.context_reset_filtered_list));
		
		// One filter entry per hanja character, labelled with its hun
		for (int i = 0; i < hanjaText.length(); i++) {
			String hunText = KoreanTranscriber.findValueByChar(hanjaEntries, hanjaText.charAt(i));
			// Item id i is read back as a character index by the menu handler. Order menu.size() +
			// i keeps the hanja entries after the fixed options, in character order.
			menu.add(menuIdHanjaFilterGroup, i, menu.size() + i,
					getString(R.string.context_filter_by_hanja) + hanjaText.charAt(i) + " (" + hunText + ")");
		}
	}
	
	/**
	 * Custom adapter showing each vocabulary word with its hanja and hun rows.
	 */
	public class WordListAdapter extends ArrayAdapter<VocabularyWord> {
		
		ArrayList<VocabularyWord> words;
		Context context;
		final int originalCount;
		
		public WordListAdapter(Context context, int rowLayoutId, ArrayList<VocabularyWord> words) {
			super(context, rowLayoutId, words);
			this.words = words;
			this.context = context;
			this.originalCount = this.words.size();
		}
		
		public void setWords(ArrayList<VocabularyWord> words) {
			this.words = words;
			// originalCount is fixed at construction to the size of the first list (all of
			// displayedWords). Any shorter list, including a single no-results entry, shows the
			// reset button.
			resetButton.setVisibility(words.size() < originalCount ? View.VISIBLE : View.GONE);
		}
		
		public boolean isFiltered() {
			return getCount() < originalCount;
		}
		
		public ArrayList<VocabularyWord> getWords() {
			return words;
		}
		
		@Override
		public int getCount() {
			// getCount and getView read this field rather than the list handed to the superclass
			// constructor, so setWords changes what is shown.
			return words.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cache word data from vocab item and create strings for final fields
			final VocabularyWord item = words.get(position);
			final String pre = item.getPreWord();
			final String word = item.getWord();
			final String post = item.getPostWord();
			String meaning = item.getDefinition();
			String hanjaCluster = item.getHanja();
			
			// Entry without a definition takes the definition of its linked word
			if (meaning.trim().isEmpty()) {
				// The linked word is looked up only in displayedWords, and the first match wins.
				// If nothing matches, the definition stays empty.
				VocabularyWord pairedWord = findWordByEntry(item.getLinkedWord());
				
				if (pairedWord != null)
					meaning = pairedWord.getDefinition();
			}
			
			// Check for not null convertView obj to recycle, set it if null
			View vocabView = convertView;
			if (vocabView == null) {
				LayoutInflater vocabCellInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vocabView = vocabCellInflater.inflate(R.layout.list_item_vocabulary_old, parent, false);
			}
			
			// Initialize all subviews relevant to word list item
			TextView preWordTV = (TextView) vocabView.findViewById(R.id.TV_preWord);
			TextView postWordTV = (TextView) vocabView.findViewById(R.id.TV_postWord);
			LinearLayout hanjaLayout = (LinearLayout) vocabView.findViewById(R.id.LL_hanjaTVs);
			LinearLayout hunLayout = (LinearLayout) vocabView.findViewById(R.id.LL_hunTVs);
			TextView wordTV = (TextView) vocabView.findViewById(R.id.TV_word);
			TextView descriptionTV = (TextView) vocabView.findViewById(R.id.TV_definition);
			
			// Set permanent content of subviews based off vocab tag values
			wordTV.setText(word);
			descriptionTV.setText(Html.fromHtml(meaning));
			
			if (!pre.trim().isEmpty()) {
				preWordTV.setText(pre);
				preWordTV.setVisibility(View.VISIBLE);
			} else {
				// Both branches set text and visibility because a recycled row may still hold the
				// previous word's values.
				preWordTV.setText("");
				preWordTV.setVisibility(View.GONE);
			}
			
			if (!post.trim().isEmpty()) {
				postWordTV.setText(post);
				postWordTV.setVisibility(View.VISIBLE);
			} else {
				postWordTV.setText("");
				postWordTV.setVisibility(View.GONE);
			}
			
			// Rows are recycled, so the glyph and hun views from a previous word must be removed,
			// or they accumulate.
			hanjaLayout.removeAllViews();
			hunLayout.removeAllViews();
			
			if (hanjaCluster.length() > 0) {
				hanjaLayout.setVisibility(View.VISIBLE);
				hunLayout.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < hanjaCluster.length(); i++) {
					final char ch = hanjaCluster.charAt(i);
					final char prevCh = ((i - 1) > -1) ? hanjaCluster.charAt(i - 1) : 0;
					final TextView hanjaTV = new TextView(activity);
					final TextView hunTV = new TextView(activity);
					
					if (hangulUtils.isHanja(ch)) {
						// Adjust formatting and styling for all hanja glyph TextViews
						hanjaTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp20));
						hanjaTV.setBackgroundResource(R.drawable.hanja_tv_selector);
						hanjaTV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Search for the clicked hanja
								search("" + ch);
							}
						});
						
						// Set params with a default margin
						LinearLayout.LayoutParams hanjaTVparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						hanjaTVparams.setMargins(0, 0, 5, 0);
						hanjaTV.setLayoutParams(hanjaTVparams);
						
						// Append hun text, prepending a comma when the previous character is hanja
						String hunText = KoreanTranscriber.findValueByChar(hanjaEntries, ch);
						// A comma is prepended only when the previous character is hanja. A
						// non-hanja character between two hanja therefore starts a new run without
						// a comma.
						hunTV.setText(((hangulUtils.isHanja(prevCh)) ? ", " : "") + hunText);
						hunTV.setLayoutParams(hanjaTVparams);
						hunLayout.addView(hunTV);
					} else {
						// Non-hanja characters are shown in grey
						hanjaTV.setTextColor(getResources().getColor(R.color.grey));
					}
					hanjaTV.setText("" + ch);
					hanjaLayout.addView(hanjaTV);
				}
			}
			else {
				// Hide subviews when there are no hanja entries
				hanjaLayout.setVisibility(View.GONE);
				hunLayout.setVisibility(View.GONE);
			}
			
			// On click, convert the word to its pronunciation and pass it to the activity
			wordTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pronouncer.setText(word, false, true);
					String result = pronouncer.convertText();
					
					// Display the pronunciation if it differs from the word
					if (!result.equals(word)) {
						statusToast.setText(getString(R.string.title_activity_pronunciation) + ": " + result);
						statusToast.show();
					}
					// Parentheses are removed only for speech. The toast above still shows them.
					result = result.replace("(", "").replace(")", "");
					activity.speak(result);
				}
			});
			return vocabView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
			// The toast and tab title reflect the search field's current text, not necessarily the
			// search that produced the list.
			String toastText = searchField.getText().toString();
			if (toastText.length() > 0) {
				if (hangulUtils.startsWithHanja(toastText)) {
					// Append hanja value to the search text if applicable
					String hanjaVal = KoreanTranscriber.findValue(hanjaEntries, toastText);
					if (hanjaVal.length() > 0)
						toastText += " (" + hanjaVal + ")";
				}
				
				// A search with no matches shows only the "no matching words" row.
				statusToast.setText(toastText + ": " + (searchResults.isEmpty() ? 0 : getCount()) + getString(R.string.toast_matches));
				statusToast.show();

				activity.setTabTitle(0, getString(R.string.lookup) + ": " + toastText);
			} else {
				// No search text entered
				activity.setTabTitle(0, getString(R.string.lookup));
				statusToast.setText(getString(R.string.toast_showing_results_1) + getCount() + getString(R.string.toast_showing_results_2));
				statusToast.show();
			}
			
			// Restore scroll position for the full list, otherwise scroll to top
			listView.post(new Runnable() {
				@Override
				public void run() {
					if (getCount() == originalCount)
						listView.setSelection(savedScrollPosition);
					else
						listView.setSelection(0);
				}
			});
		}
	}
}
