/*
 * Robolectric tests reach the dictionary screen the way a user does: they click MainActivity's
 * button and build the activity from the intent it started. They then type into the action-bar
 * search box, fire the search action, and check each page's WebView URL, the toasts, the stored
 * preferences and the dialogs. setUp makes AsyncTasks run inline, so each step only has to idle
 * the main looper before asserting. Settings that decide which tabs appear are committed before
 * open() builds the activity. Pager pages are found by the tag a FragmentPagerAdapter gives each
 * position.
 */
package com.jalnetec.rieulkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
	/**
	 * The application's default preferences: tests seed settings here before opening the screen
	 * and read back what the screen saved.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The database tasks run at once; their results reach the screen through the main looper.
		Host.runTasksAtOnce();
		// Taken from the application context, so a value committed here is the one the activity
		// sees, and what it writes, such as latestWord, can be asserted.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens the dictionary from MainActivity's button. */
	private static ActivityController<DictionaryActivity> open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_dictionary).performClick();
		// Building from the started intent, rather than from the class alone, passes on whatever
		// MainActivity put in it; setup() runs create, start and resume.
		ActivityController<DictionaryActivity> controller =
				Robolectric.buildActivity(DictionaryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// Posted work such as tab setup, page creation and the launch search lands only after the
		// looper is idled.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * The search box sits in the action bar's custom view, so it is looked up from there.
	 */
	private static AutoCompleteTextView searchBox(DictionaryActivity activity) {
		return (AutoCompleteTextView) activity.getActionBar().getCustomView().findViewById(R.id.ACTV_actionBar);
	}

	/**
	 * Setting the text alone only drives suggestions; the IME search action runs the search, and
	 * idling delivers the page loads and toasts.
	 */
	private static void typeAndSearch(DictionaryActivity activity, String word) {
		AutoCompleteTextView box = searchBox(activity);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Tags follow "android:switcher:<pager id>:<position>", so i is the tab position: 0 is the
	 * first tab.
	 */
	private static android.support.v4.app.Fragment page(DictionaryActivity activity, int i) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerDictionary + ":" + i);
	}

	/**
	 * The cast holds only for dictionary pages; with the reader enabled, page 0 is a
	 * ReaderFragment, so this must not be called with 0 then.
	 */
	private static WebView webView(DictionaryActivity activity, int i) {
		return ((DictionaryFragment) page(activity, i)).webView;
	}

	/**
	 * Stores every id in DictionaryManager order plus an enabled mask with one character per id.
	 * The mask is padded with '0' up to dictionaryIds.length, so ids past the given pattern are
	 * off. commit() writes synchronously, so open() already sees the reader as the first tab.
	 */
	private void enableReader() {
		StringBuilder enabled = new StringBuilder("11101001");
		while (enabled.length() < DictionaryManager.dictionaryIds.length) {
			enabled.append('0');
		}
		prefs.edit().putString("prefsDictionaryOrder", new DictionaryManager().joinIds(DictionaryManager.dictionaryIds))
				.putString("prefsDictionaryEnabled", enabled.toString()).commit();
	}

	/**
	 * With default settings, one search loads each page's dictionary URL with the URI-encoded
	 * word, shows the pronunciation and conjugation toasts and remembers the word as latestWord.
	 */
	@Test
	public void aSearchLoadsEveryOpenDictionaryAndShowsPronunciationAndConjugation() {
		DictionaryActivity activity = open().get();
		assertEquals("Daum English", activity.getActionBar().getTabAt(0).getText().toString());
		assertEquals("Naver Hanja", activity.getActionBar().getTabAt(3).getText().toString());

		typeAndSearch(activity, "먹다");
		// Uri.encode gives the same percent-encoding the screen puts in its query, so the whole
		// URL compares as a string.
		assertEquals("https://dic.daum.net/search.do?q=" + Uri.encode("먹다") + "&dic=eng", shadowOf(webView(activity, 0)).getLastLoadedUrl());
		assertEquals("https://dict.naver.com/enkodict/#/search?query=" + Uri.encode("먹다"), shadowOf(webView(activity, 1)).getLastLoadedUrl());
		assertEquals("https://dic.daum.net/search.do?q=" + Uri.encode("먹다") + "&dic=kor", shadowOf(webView(activity, 2)).getLastLoadedUrl());
		assertEquals("https://hanja.dict.naver.com/search?query=" + Uri.encode("먹다"), shadowOf(webView(activity, 3)).getLastLoadedUrl());
		assertTrue(ShadowToast.showedToast("Pronunciation: 먹따"));
		assertTrue(ShadowToast.showedToast("Conjugation: 먹어"));
		assertEquals("먹다", prefs.getString("latestWord", null));

		// Zero and numbers past the native words are read in Sino-Korean before 살.
		typeAndSearch(activity, "100살");
		// The expected text shows 100 read as 백, with the ㅅ of 살 tensed after it.
		assertTrue(ShadowToast.showedToast("Pronunciation: 백쌀"));
	}

	/**
	 * An empty query loads no page. The controller is paused before the history check so that any
	 * saving done on pause has run, and the key must still be absent.
	 */
	@Test
	public void anEmptySearchDoesNothing() {
		ActivityController<DictionaryActivity> controller = open();
		DictionaryActivity activity = controller.get();
		typeAndSearch(activity, "");
		assertNull(shadowOf(webView(activity, 0)).getLastLoadedUrl());
		controller.pause();
		assertNull(prefs.getString("prefsSearchHistory", null));
	}

	/**
	 * Suggestions follow typed text once the looper is idled: 가 offers 가다 and 가방 but not 먹다.
	 */
	@Test
	public void typedHangulGetsSuggestionsFromTheWordList() {
		DictionaryActivity activity = open().get();
		searchBox(activity).setText("가");
		ShadowLooper.idleMainLooper();
		ListAdapter adapter = searchBox(activity).getAdapter();
		List<String> suggestions = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			suggestions.add((String) adapter.getItem(i));
		}
		// The whole suggestion list is the failure message, so a miss shows what was offered.
		assertTrue(suggestions.toString(), suggestions.contains("가다"));
		assertTrue(suggestions.contains("가방"));
		assertFalse(suggestions.contains("먹다"));

		// An unbalanced bracket is typed text, not a pattern.
		searchBox(activity).setText("가(");
		// There is no assertion: the test passes as long as filtering "가(" does not throw.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backForwardAndReloadFollowThePageState() {
		DictionaryActivity activity = open().get();
		typeAndSearch(activity, "학교");
		WebView web = webView(activity, 0);
		// The WebViewClient callback is invoked by hand to simulate a page starting, which sets
		// the activity's loading flag.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://dic.daum.net/search.do?q=학교&dic=eng", null);
		assertTrue(activity.loading);
		// Refresh while a page is loading clears the loading flag rather than reloading.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertFalse(activity.loading);

		typeAndSearch(activity, "학생");
		// canGoBack is set before onPageFinished because hasBack is taken from the WebView at that
		// callback.
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://dic.daum.net/search.do?q=학생&dic=eng");
		assertTrue(activity.hasBack);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		// After going back, refresh leaves the 학생 search as the last URL loaded.
		assertEquals("https://dic.daum.net/search.do?q=" + Uri.encode("학생") + "&dic=eng", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void historyKeepsRerunsAndClearsSearches() {
		ActivityController<DictionaryActivity> controller = open();
		DictionaryActivity activity = controller.get();
		typeAndSearch(activity, "학교");
		typeAndSearch(activity, "학생");
		typeAndSearch(activity, "학교");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = dialog.getListView();
		assertEquals("학교", list.getAdapter().getItem(0));
		assertEquals("학생", list.getAdapter().getItem(1));
		assertEquals(2, list.getAdapter().getCount());

		// Tapping a history row reruns that word and moves it to the top, so after pause and
		// resume 학생 is row 0.
		shadowOf(dialog).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("https://dic.daum.net/search.do?q=" + Uri.encode("학생") + "&dic=eng", shadowOf(webView(activity, 0)).getLastLoadedUrl());
		controller.pause().resume();

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("학생", dialog.getListView().getAdapter().getItem(0));
		// The dialog's positive button clears history; the next open only toasts that it is empty.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
		assertTrue(ShadowToast.showedToast("Search history is empty"));
	}

	@Test
	public void aWordHandedOverIsSearchedOnLaunch() {
		prefs.edit().putString("searchOnDictionaryLaunch", "사전").commit();
		DictionaryActivity activity = open().get();
		assertEquals("https://dic.daum.net/search.do?q=" + Uri.encode("사전") + "&dic=eng", shadowOf(webView(activity, 0)).getLastLoadedUrl());
		assertEquals("사전", searchBox(activity).getText().toString());
		assertEquals("", prefs.getString("searchOnDictionaryLaunch", null));
	}

	@Test
	public void readerLooksUpTappedWordsAndPastesAndResets() {
		// Turning the reader on makes it tab 0, showing its built-in introduction text first.
		enableReader();
		DictionaryActivity activity = open().get();
		assertEquals("Reader", activity.getActionBar().getTabAt(0).getText().toString());
		ReaderFragment reader = (ReaderFragment) page(activity, 0);
		assertTrue(reader.lines.get(0).startsWith("This is an experimental reader"));

		// Taps 사전 in the example text; its candidates come with their glosses.
		TextView line = (TextView) reader.lineAdapter.getView(4, null, reader.lineList);
		Spanned text = (Spanned) line.getText();
		ClickableSpan tapped = null;
		// The loop keeps the span whose covered text is exactly 사전.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			String word = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
			if (word.equals("사전")) {
				tapped = span;
			}
		}
		tapped.onClick(line);
		ShadowLooper.idleMainLooper();
		// Host.texts walks the whole window, so the looked-up word and its gloss are found
		// wherever the result bar puts them.
		List<String> bar = Host.texts(activity.getWindow().getDecorView());
		assertTrue(bar.toString(), bar.contains("사전"));
		assertTrue(bar.contains("dictionary"));

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The pasted text has a newline, so paste splits it into two reader lines, with the first
		// line kept as typed.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "학생들이 학교에 간다\n둘째 줄"));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_paste));
		assertEquals("학생들이 학교에 간다", reader.lineAdapter.lines.get(0));
		assertEquals(2, reader.lineAdapter.getCount());
		// Reset brings back the built-in introduction text.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset_reader));
		assertTrue(reader.lineAdapter.lines.get(0).startsWith("This is an experimental reader"));
	}

	@Test
	public void readerStripsTheLongestMatchingEnding() {
		String word = "먹고자";
		// VerbFormBuilder takes the word and its transcription and returns dictionary forms; for
		// 먹고자 the only result is 먹다, so the whole ending 고자 is taken off the stem 먹.
		assertEquals(Arrays.asList("먹다"), new VerbFormBuilder(word, new KoreanTranscriber().transcribe(word, false, true)).getResults());
	}

	@Test
	public void reorderScreenChangesTheTabsOnReturn() {
		ActivityController<DictionaryActivity> controller = open();
		DictionaryActivity activity = controller.get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_modify_dictionaries));
		// The reorder screen is built from the intent the dictionary started, as the launcher
		// would.
		ActivityController<DictionaryReorderActivity> reorder = Robolectric.buildActivity(DictionaryReorderActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		DictionaryReorderActivity screen = reorder.get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The list has one row per known dictionary id, enabled or not.
		assertEquals(DictionaryManager.dictionaryIds.length, list.getCount());
		View naverEnglish = list.getAdapter().getView(2, null, list);
		assertEquals("Naver English", ((TextView) naverEnglish.findViewById(R.id.TV_dictionaryName)).getText().toString());
		naverEnglish.findViewById(R.id.BT_moveUp).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.BT_moveUp).performClick();
		list.setItemChecked(4, false);
		// Pausing the reorder screen is when the new order is written, starting with reader,
		// naverEnglish, daumEnglish.
		reorder.pause();
		assertTrue(prefs.getString("prefsDictionaryOrder", "").startsWith("reader,naverEnglish,daumEnglish,"));

		// Resuming the dictionary rebuilds its tabs from the changed settings.
		controller.pause().resume();
		// The old pages' keyboard tasks (the setting is on by default) would run now.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		// With one row unchecked, three tabs remain, in the new order: Naver English first and
		// Naver Hanja third.
		assertEquals(3, activity.getActionBar().getTabCount());
		assertEquals("Naver English", activity.getActionBar().getTabAt(0).getText().toString());
		assertEquals("Naver Hanja", activity.getActionBar().getTabAt(2).getText().toString());
	}
}
