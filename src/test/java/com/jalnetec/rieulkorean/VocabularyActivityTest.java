/*
 * Robolectric tests for the vocabulary screen, reached from the main screen's vocabulary button.
 * open() hands the main activity to Host.follow to get the VocabularyActivity. Helpers then read
 * the word list's adapter, type into the action bar's search field, build single rows and pick
 * context menu items. Each test opens a fresh activity. After almost every UI action the tests
 * idle the main looper, so posted filtering, toasts and dialogs finish before the assertions run.
 */
package com.jalnetec.rieulkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VocabularyActivityTest {

	/**
	 * Idles the main looper once the activity is obtained, so work posted during its setup runs
	 * before any test reads the list.
	 */
	private static VocabularyActivity open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_vocabulary).performClick();
		VocabularyActivity activity = Host.follow(main, VocabularyActivity.class);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static ListView list(VocabularyActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/**
	 * Reads the adapter's word objects rather than the row views, so the result is the whole
	 * filtered and sorted list whether or not its rows are laid out; the cast assumes the lookup
	 * fragment's adapter type.
	 */
	private static List<String> words(VocabularyActivity activity) {
		List<String> words = new ArrayList<String>();
		for (VocabularyWord word : ((VocabularyLookupFragment.WordListAdapter) list(activity).getAdapter()).getWords()) {
			words.add(word.getWord());
		}
		return words;
	}

	/**
	 * The tests rely on the text change alone to start the search; idling lets the narrowed list
	 * and its toast appear.
	 */
	private static void search(VocabularyActivity activity, String text) {
		((EditText) activity.getActionBar().getCustomView().findViewById(R.id.ET_actionBar)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds a fresh row with no recycled view, so positions beyond the visible rows can be
	 * checked too.
	 */
	private static View row(VocabularyActivity activity, int position) {
		ListView list = list(activity);
		return list.getAdapter().getView(position, null, list);
	}

	/** Long-presses a row and picks the context menu item whose title starts with the text. */
	private static void contextItem(VocabularyActivity activity, int position, String title) {
		ListView list = list(activity);
		// getChildAt needs the row to be a laid-out child of the list. Under Robolectric the
		// context menu surfaces as the latest alert dialog.
		list.showContextMenuForChild(list.getChildAt(position));
		ShadowLooper.idleMainLooper();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i).toString().startsWith(title)) {
				shadowOf(menu).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Fails the test when no menu entry starts with the given title.
		throw new AssertionError("no item " + title);
	}

	@Test
	public void theListShowsWordsWithHanjaHunAndMeaning() {
		VocabularyActivity activity = open();
		// The unfiltered list holds 42 words, with 학생 first.
		assertEquals(42, list(activity).getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("학생", ((TextView) first.findViewById(R.id.TV_word)).getText().toString());
		assertEquals("student", ((TextView) first.findViewById(R.id.TV_definition)).getText().toString());
		List<String> hanja = Host.texts(first.findViewById(R.id.LL_hanjaTVs));
		assertEquals("學", hanja.get(0));
		assertEquals("배울 학", Host.texts(first.findViewById(R.id.LL_hunTVs)).get(0));
		// 공부하다 has no definition of its own and shows that of 공부.
		assertEquals("study\nlearning", ((TextView) row(activity, 6).findViewById(R.id.TV_definition)).getText().toString());

		((TextView) first.findViewById(R.id.TV_word)).performClick();
		// Tapping a word speaks a pronunciation spelling rather than the written form: 학생 is
		// spoken as 학쌩.
		assertEquals("학쌩", Host.lastSpoken());
	}

	@Test
	public void searchesNarrowTheListAndClearingBringsItBack() {
		VocabularyActivity activity = open();
		// A query changes the list, the toast count, the first tab's title and the reset button's
		// visibility all at once.
		search(activity, "학");
		assertEquals("[학생, 학교, 대학]", words(activity).toString());
		assertEquals("학: 3 matches", ShadowToast.getTextOfLatestToast());
		assertEquals("Lookup: 학", activity.getActionBar().getTabAt(0).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.BT_resetVocabList).getVisibility());

		// The field is emptied between queries, so each search starts from the full list.
		search(activity, "");
		search(activity, "ㅅ");
		// A bare consonant matches a word with any syllable starting with it, not only the first,
		// for example 서술 and 순서.
		assertTrue(words(activity).toString(), words(activity).containsAll(java.util.Arrays.asList("사전", "서술", "순서", "선생")));
		search(activity, "");
		// A hanja query's toast adds its reading: 學 gives "學 (배울 학)".
		search(activity, "學");
		assertEquals("學 (배울 학): 3 matches", ShadowToast.getTextOfLatestToast());
		search(activity, "");
		// English text is matched against definitions: "food" finds only 음식.
		search(activity, "food");
		assertEquals("[음식]", words(activity).toString());
		search(activity, "");
		// With no match, a single placeholder row carries the message in its definition field.
		search(activity, "zebra");
		assertEquals("No matching words found",
				((TextView) row(activity, 0).findViewById(R.id.TV_definition)).getText().toString());
		assertEquals("zebra: 0 matches", ShadowToast.getTextOfLatestToast());

		// Reset brings back all 42 words and the plain tab title.
		activity.findViewById(R.id.BT_resetVocabList).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(42, words(activity).size());
		assertEquals("Showing 42 words", ShadowToast.getTextOfLatestToast());
		assertEquals("Lookup", activity.getActionBar().getTabAt(0).getText().toString());

		search(activity, "학");
		// The clear button in the action bar also restores the full list.
		activity.getActionBar().getCustomView().findViewById(R.id.BT_clearX).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(42, words(activity).size());
	}

	@Test
	public void eachSortOrderReordersTheShownWords() {
		VocabularyActivity activity = open();
		// Expected first words for orders 0 to 5; orders 3 and 4 both start with 세계.
		String[] firsts = {"가족", "형식", "공부하다", "세계", "세계", "음식"};
		// Picks each of the seven sort dialog items in turn. Order 6 returns 학생 to the top, as in
		// the starting list.
		for (int order = 0; order < 7; order++) {
			activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
			ShadowLooper.idleMainLooper();
			if (order < 6) {
				assertEquals("order " + order, firsts[order], words(activity).get(0));
			} else {
				assertEquals("학생", words(activity).get(0));
			}
		}
		// A sort keeps a search and orders its results only.
		search(activity, "학");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		// Order 0 applied to the three matches for 학 yields 대학, 학교, 학생.
		assertEquals("[대학, 학교, 학생]", words(activity).toString());
	}

	@Test
	public void aTappedHanjaSearchesItAlsoAfterAClear() {
		VocabularyActivity activity = open();
		search(activity, "학");
		activity.getActionBar().getCustomView().findViewById(R.id.BT_clearX).performClick();
		ShadowLooper.idleMainLooper();
		View first = row(activity, 0);
		ViewGroup hanja = (ViewGroup) first.findViewById(R.id.LL_hanjaTVs);
		// Child 1 of the first row's hanja is 生 from 學生. Tapping it searches every word containing
		// 生, even though the field was cleared.
		hanja.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[학생, 선생, 생일, 생활, 평생]", words(activity).toString());
	}

	@Test
	public void contextItemsLookUpCopyAndFilter() {
		VocabularyActivity activity = open();
		// Look up starts DictionaryActivity and leaves the word in the preference
		// "searchOnDictionaryLaunch".
		contextItem(activity, 0, "Look up \"학생\"");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DictionaryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("학생", PreferenceManager.getDefaultSharedPreferences(activity).getString("searchOnDictionaryLaunch", null));

		// The parts dialog stores whichever part is chosen in the same preference.
		contextItem(activity, 0, "Look up parts");
		AlertDialog parts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Look up in dictionary", shadowOf(parts).getTitle().toString());
		String part = parts.getListView().getAdapter().getItem(0).toString();
		shadowOf(parts).clickOnItem(0);
		assertEquals(part, PreferenceManager.getDefaultSharedPreferences(activity).getString("searchOnDictionaryLaunch", null));

		// The copy dialog puts the chosen term on the clipboard and confirms with a toast.
		contextItem(activity, 0, "Copy");
		AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
		String term = copy.getListView().getAdapter().getItem(0).toString();
		shadowOf(copy).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(term, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("\"" + term + "\" copied to clipboard", ShadowToast.getTextOfLatestToast());

		// Row 1 is 학교, so its hanja 校 narrows the list to that single word.
		contextItem(activity, 1, "Show only words with 校");
		assertEquals("[학교]", words(activity).toString());
		contextItem(activity, 0, "Show all words");
		assertEquals(42, words(activity).size());

		// Filtering by a definition keeps the words whose meaning includes "school", such as 선생
		// and 교실.
		contextItem(activity, 0, "Show only \"school\"");
		assertEquals("[학생, 학교, 대학, 선생, 교실]", words(activity).toString());
		// The field was emptied by "Show all words"; a hanja filter still searches.
		contextItem(activity, 0, "Show only words with 生");
		assertEquals("[학생, 선생, 생일, 생활, 평생]", words(activity).toString());
	}

	@Test
	public void theTestTabStartsTheHanjaQuizAndExplainsItsLevels() {
		VocabularyActivity activity = open();
		// Page 1 of the pager is found by the tag FragmentPagerAdapter gives its fragments,
		// "android:switcher:<pager id>:<position>".
		View tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		((Spinner) tab.findViewById(R.id.spinner_hanjaTestDifficulty)).setSelection(2);
		ShadowLooper.idleMainLooper();
		// The spinner position chosen above (2) reaches TestActivity as the "difficulty" extra,
		// together with fixed test type and formats.
		tab.findViewById(R.id.BT_startQuiz).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("hanja", intent.getStringArrayListExtra("testTypes").get(0));
		assertEquals("oddoneout", intent.getStringExtra("questionFormat"));
		assertEquals("multipleChoice", intent.getStringExtra("answerFormat"));
		assertEquals(2, intent.getIntExtra("difficulty", -1));

		// Tapping the difficulty labels opens a help dialog whose text begins with the Easy level.
		tab.findViewById(R.id.RL_difficultyTVs).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Difficulty levels", shadowOf(help).getTitle().toString());
		assertTrue(((TextView) shadowOf(help).getView()).getText().toString().startsWith("Easy"));
	}
}
