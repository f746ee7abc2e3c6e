/*
 * Robolectric tests for the pronunciation screen, which is reached from the main screen and holds
 * a lookup page and a quiz page in a view pager. The lookup tests type or paste Hangul, check the
 * converted pronunciation against the flash-card deck in pt2.dat, and check the red-marked HTML
 * and the tap that toggles the result. The quiz tests reveal, speak and look up a card, then
 * advance through the whole deck to check that it starts over. A further test calls the converter
 * directly for each sound-change rule it reports in its notes.
 */
package com.jalnetec.rieulkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executor;


@RunWith(RobolectricTestRunner.class)
public class PronunciationActivityTest {

	@Before
	public void setUp() {
		Host.runTasksAtOnce();
	}

	/**
	 * Launches the main screen and taps its pronunciation button, then catches the started
	 * activity with Host.follow. The main looper is idled before returning so that posted work,
	 * such as attaching the pager's fragments, has run before a test looks for views.
	 */
	private static PronunciationActivity open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_pronunciation).performClick();
		PronunciationActivity activity = Host.follow(main, PronunciationActivity.class);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * A FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
	 * this finds the page at position 1.
	 */
	private static PronunciationLookupFragment lookup(PronunciationActivity activity) {
		return (PronunciationLookupFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}

	private static String result(PronunciationActivity activity) {
		return ((TextView) activity.findViewById(R.id.TV_pronunciationResult)).getText().toString();
	}

	@Test
	public void typedHangulShowsItsPronunciationWithTheChangesMarked() {
		PronunciationActivity activity = open();
		EditText input = (EditText) activity.findViewById(R.id.ET_pronunciation);
		// Every word of the flash-card deck reads as the deck teaches it.
		for (String line : new AssetReader(activity).readAssetLines("pt2.dat")) {
			// Each deck line is "word pronunciation": the first part is typed, and the second is
			// the expected result.
			String[] word = line.split(" ");
			input.setText(word[0]);
			// Sends the keyboard's Done action, so conversion runs without the pronounce button.
			input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
			assertEquals(word[1], result(activity));
		}
		input.setText("국물 맛");
		activity.findViewById(R.id.BT_pronounce).performClick();
		// Only the syllables that change are wrapped in red font tags: 국 becomes 궁 before ㅁ, and
		// the final ㅅ of 맛 reads ㄷ.
		assertEquals("<font color=\"#ff0000\">궁</font>물 <font color=\"#ff0000\">맏</font>", lookup(activity).resultHtml);

		// Tapping the result toggles between the typed text and its pronunciation, and a second
		// tap switches back.
		activity.findViewById(R.id.TV_pronunciationResult).performClick();
		assertEquals("국물 맛", result(activity));
		activity.findViewById(R.id.TV_pronunciationResult).performClick();
		assertEquals("궁물 맏", result(activity));

		activity.findViewById(R.id.BT_clearPronunciationX).performClick();
		assertEquals("", input.getText().toString());
		assertTrue(input.hasFocus());
	}

	@Test
	public void pasteConvertsTheClipboardOrSaysItIsEmpty() {
		PronunciationActivity activity = open();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// A clip holding only spaces counts as nothing to paste.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "  "));
		activity.findViewById(R.id.BT_pronunciationPaste).performClick();
		assertEquals("Nothing on the clipboard to paste.", ShadowToast.getTextOfLatestToast());

		// A non-empty paste fills the input and is converted at once, so 설날 reads 설랄.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "설날"));
		activity.findViewById(R.id.BT_pronunciationPaste).performClick();
		assertEquals("설날", ((EditText) activity.findViewById(R.id.ET_pronunciation)).getText().toString());
		assertEquals("설랄", result(activity));
	}

	@Test
	public void quizCardRevealsSpeaksLooksUpAndMovesOn() {
		PronunciationActivity activity = open();
		assertEquals("file:///android_asset/html/learn_pronunciation.html",
				shadowOf((WebView) activity.findViewById(R.id.WV_learnPronunciation)).getLastLoadedUrl());
		TextView question = (TextView) activity.findViewById(R.id.TV_pronunciationTestQuestion);
		assertEquals(View.VISIBLE, question.getVisibility());
		String word = question.getText().toString();
		String line = null;
		for (String pair : new AssetReader(activity).readAssetLines("pt2.dat")) {
			// The trailing space keeps a longer deck word with the same beginning from matching.
			if (pair.startsWith(word + " ")) {
				line = pair;
			}
		}
		String pronunciation = line.split(" ")[1];

		activity.findViewById(R.id.RL_pronunciationTest).performClick();
		// Tapping the card reveals the answer in the form " word \n[pronunciation]" and speaks the
		// converter's reading of that pronunciation.
		assertEquals(" " + word + " \n[" + pronunciation + "]", question.getText().toString());
		String spoken = Host.lastSpoken();
		assertEquals(new PronunciationConverter(activity).pronounceWord(pronunciation), spoken);
		activity.findViewById(R.id.BT_pronunciationTestPlayAudio).performClick();
		assertEquals(spoken, Host.lastSpoken());

		// The lookup stores the word under searchOnDictionaryLaunch, for the dictionary screen it
		// starts.
		activity.findViewById(R.id.BT_pronunciationTestLookupInDictionary).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DictionaryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(word, PreferenceManager.getDefaultSharedPreferences(activity).getString("searchOnDictionaryLaunch", null));

		activity.findViewById(R.id.RL_pronunciationTest).performClick();
		assertNotEquals(word, question.getText().toString());
		// A second tap moves to a new card that has not been revealed, so it has no bracket.
		assertTrue(question.getText().toString().indexOf('[') < 0);

		// Once every word has been asked, the deck starts over.
		PronunciationTestFragment quiz = (PronunciationTestFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		// Counts the draws and fails past 100000, so a redraw loop that never finds an unasked
		// word ends the test instead of hanging it.
		quiz.random = new java.util.Random() {
			private int draws;

			@Override
			public int nextInt(int bound) {
				assertTrue("no word left to draw", ++draws < 100000);
				return super.nextInt(bound);
			}
		};
		// Two word cards are already drawn at this point. 2 * size taps are size
		// reveal-and-advance pairs, which draw size more words, size + 2 in all; with the deck
		// restarted once, two indices remain asked.
		for (int i = 0; i < 2 * quiz.wordList.size(); i++) {
			activity.findViewById(R.id.RL_pronunciationTest).performClick();
		}
		assertEquals(2, quiz.askedIndices.size());
	}

	@Test
	public void quizTapsBeforeTheWordsHaveLoadedDoNothing() {
		// The word list never finishes loading.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
			}
		});
		PronunciationActivity activity = open();
		activity.findViewById(R.id.RL_pronunciationTest).performClick();
		activity.findViewById(R.id.RL_pronunciationTest).performClick();
		// Taps made while the list is missing leave the loading view shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.TV_pronunciationTestLoading).getVisibility());
	}

	@Test
	public void theConverterAppliesEachSoundChangeRule() {
		PronunciationConverter converter = new PronunciationConverter(RuntimeEnvironment.getApplication());
		// Each row holds the input, its expected reading and, where it is not null, a note name
		// that must appear in converter.notes.
		String[][] cases = {
				{"국물", "궁물", "NASALISATION"}, {"신라", "실라", null}, {"굳이", "구지", null},
				{"학교", "학꾜", null}, {"넓다", "널따", null}, {"맛있다", "마싣따", null}, {"김밥집", "김빱찝", null}};
		for (String[] c : cases) {
			converter.setInput(c[0], true);
			// The input word is the failure message, so a failing row names itself.
			assertEquals(c[0], c[1], converter.convert());
			if (c[2] != null) {
				assertTrue(c[0] + " " + converter.notes, converter.notes.contains(c[2]));
			}
		}
		// Aspiration, also where the word does not start the text.
		converter.setInput("좋고", true);
		assertEquals("조코", converter.convert());
		converter.setInput("좋고", false);
		assertEquals("조코", converter.convert());
		assertTrue(converter.notes.contains("ASPIRATION"));
		// A ㅎ final is dropped before the ㅅ it makes tense.
		converter.setInput("좋소", false);
		assertEquals("조쏘", converter.convert());
		// A final 의 of a word reads 이 when it belongs to the word (eu.dat), 에 as a particle.
		converter.setInput("회의", true);
		assertEquals("회이", converter.convert());
		converter.setInput("나의", true);
		assertEquals("나에", converter.convert());
	}
}
