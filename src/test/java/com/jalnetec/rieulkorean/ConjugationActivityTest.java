/*
 * Robolectric tests of the conjugation screen, reached each time through MainActivity's
 * conjugation button as a user would. Verbs are typed into the action-bar search box, picked from
 * suggestions or sent from lesson links, and the tests read the conjugation tables back as lists
 * of texts. Other tests check the spoken pronunciation of a tapped form, the verb or adjective
 * switch for some words ending in 다, the hand-off to the dictionary, the grammatical-labels
 * setting across restarts and recreation, and the quiz tab's intent extras and saved choices.
 */
package com.jalnetec.rieulkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConjugationActivityTest {
	/**
	 * The default preferences the app itself reads, used to check what the screens save and to
	 * change a setting as the Settings screen would.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Host.runTasksAtOnce();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Clicks the button on the start screen, then starts the activity that click asked for, so the
	 * intent is the app's own.
	 */
	private static ConjugationActivity open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_conjugation).performClick();
		return Host.follow(main, ConjugationActivity.class);
	}

	/**
	 * Starts the screen from the same intent but keeps the controller, so a test can pause, stop,
	 * restart or recreate it.
	 */
	private static ActivityController<ConjugationActivity> openController() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_conjugation).performClick();
		ActivityController<ConjugationActivity> controller =
				Robolectric.buildActivity(ConjugationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// Called after setup, so the screen's text-to-speech engine exists before it is reported
		// ready.
		Host.speechReady();
		return controller;
	}

	private static AutoCompleteTextView searchBox(ConjugationActivity activity) {
		// The search box sits in the action bar's custom view, not in the content layout.
		return (AutoCompleteTextView) activity.getActionBar().getCustomView().findViewById(R.id.ACTV_actionBar);
	}

	/** Focuses the search box, as a tap on it does. */
	private static void focus(ConjugationActivity activity) {
		searchBox(activity).requestFocus();
		// requestFocus alone does not set the activity's current focus under Robolectric, so the
		// shadow is told which view has focus.
		shadowOf(activity).setCurrentFocus(searchBox(activity));
	}

	/** Types the verb into the focused search box and searches. */
	private static void conjugate(ConjugationActivity activity, String verb) {
		focus(activity);
		searchBox(activity).setText(verb);
		// Acts as the keyboard's search key; idling the looper then runs the work the search
		// posted.
		searchBox(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
	}

	private static List<String> table(ConjugationActivity activity, int id) {
		return Host.texts(activity.findViewById(id));
	}

	/**
	 * Looks only in the first table, cell by cell, for exact text, and fails the test if no cell
	 * matches.
	 */
	private static TextView cell(ConjugationActivity activity, String text) {
		ViewGroup table = (ViewGroup) activity.findViewById(R.id.tableLayoutConjugation1);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c) instanceof TextView && ((TextView) row.getChildAt(c)).getText().toString().equals(text)) {
					return (TextView) row.getChildAt(c);
				}
			}
		}
		throw new AssertionError("no cell " + text);
	}

	private static android.support.v4.app.Fragment tab(ConjugationActivity activity, int i) {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" +
		// position, which finds the fragment of tab i.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	@Test
	public void typedVerbsFillTheTablesWithTheirForms() {
		ConjugationActivity activity = open();
		// The screen opens on its second tab, index 1.
		assertEquals(1, activity.pager.getCurrentItem());

		conjugate(activity, "먹다");
		assertEquals("먹다: ", ((TextView) activity.findViewById(R.id.TV_verbBold1)).getText().toString());
		List<String> forms = table(activity, R.id.tableLayoutConjugation1);
		assertTrue(forms.contains("먹어요"));
		assertTrue(forms.contains("먹었어"));
		assertTrue(forms.contains("먹었어?"));
		// Stems such as 먹었 are parts of forms, not cells of their own.
		assertFalse(forms.contains("먹었"));
		// A verb with a single conjugation leaves the second table hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.tableLayoutConjugation2).getVisibility());

		conjugate(activity, "듣다");
		assertTrue(table(activity, R.id.tableLayoutConjugation1).contains("들어요"));

		// 묻다 is 물어 (to ask) and 묻어 (to bury).
		conjugate(activity, "묻다");
		// 묻다 has two conjugations, so the second table appears and each table holds one of them.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayoutConjugation2).getVisibility());
		assertTrue(table(activity, R.id.tableLayoutConjugation1).contains("물어요"));
		assertTrue(table(activity, R.id.tableLayoutConjugation2).contains("묻어요"));

		// Adjectives of the word list (al.dat), 아니다 among them.
		String[][] adjectives = {{"가볍다", "가벼운데", "가볍는다"}, {"아니다", "아닌데", "아닌다"}};
		for (String[] adjective : adjectives) {
			conjugate(activity, adjective[0]);
			forms = table(activity, R.id.tableLayoutConjugation1);
			// The adjective is the failure message, so a failing entry is named.
			assertTrue(adjective[0], forms.contains(adjective[0]) && forms.contains(adjective[1]));
			assertFalse(adjective[0], forms.contains(adjective[2]));
		}
	}

	@Test
	public void aPickedSuggestionIsConjugated() {
		ConjugationActivity activity = open();
		focus(activity);
		searchBox(activity).setText("웃");
		ShadowLooper.idleMainLooper();
		AutoCompleteTextView box = searchBox(activity);
		// Stays -1 if 웃다 is not among the suggestions.
		int position = -1;
		for (int i = 0; i < box.getAdapter().getCount(); i++) {
			if (box.getAdapter().getItem(i).equals("웃다")) {
				position = i;
			}
		}
		// Calls the box's item listener directly with the found position, as a tap on that
		// suggestion does.
		box.getOnItemClickListener().onItemClick(null, null, position, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(table(activity, R.id.tableLayoutConjugation1).contains("웃어요"));
	}

	@Test
	public void aWordNotEndingInDaIsRefused() {
		ConjugationActivity activity = open();
		conjugate(activity, "먹어");
		assertEquals("Please enter a verb or adjective in dictionary form (ending in 다).", ShadowToast.getTextOfLatestToast());
		// A refused word leaves the tables on 하다, the verb shown when the screen opens.
		assertEquals("하다: ", ((TextView) activity.findViewById(R.id.TV_verbBold1)).getText().toString());
	}

	@Test
	public void lessonLinksConjugateAWordAndOpenAList() {
		ConjugationActivity activity = open();
		WebView lesson = (WebView) activity.findViewById(R.id.WV_learnConjugation);
		assertEquals("file:///android_asset/html/learn_conjugation.html", shadowOf(lesson).getLastLoadedUrl());
		shadowOf(lesson).getWebViewClient().shouldOverrideUrlLoading(lesson, "conj://%EB%B0%9B%EB%8B%A4");
		ShadowLooper.idleMainLooper();
		assertTrue(table(activity, R.id.tableLayoutConjugation1).contains("받아요"));

		shadowOf(lesson).getWebViewClient().shouldOverrideUrlLoading(lesson, "list://shiot_regulars");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("ㅅ regulars", shadowOf(dialog).getTitle().toString());
		assertEquals("웃다", dialog.getListView().getAdapter().getItem(0));
		// The second word of the list is picked, and its forms fill the table.
		shadowOf(dialog).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertTrue(table(activity, R.id.tableLayoutConjugation1).contains("벗어요"));
	}

	@Test
	public void aTappedFormIsSpoken() {
		ConjugationActivity activity = open();
		conjugate(activity, "먹다");
		cell(activity, "먹어요").performClick();
		// What is spoken is the pronunciation of the form, not its spelling.
		assertEquals("머거요", Host.lastSpoken());
	}

	@Test
	public void daVerbsSwitchBetweenVerbAndAdjective() {
		ConjugationActivity activity = open();
		TextView notice = (TextView) activity.findViewById(R.id.TV_adjectiveNotice1);
		// Each row: the word, a form it has as a verb, a form it has as an adjective.
		String[][] words = {{"쓰다", "쓴다", "쓴데"}, {"짜다", "짠다", "짠데"}};
		for (String[] word : words) {
			conjugate(activity, word[0]);
			assertEquals(View.VISIBLE, notice.getVisibility());
			assertTrue(notice.getText().toString().endsWith("as an adjective."));
			assertTrue(table(activity, R.id.tableLayoutConjugation1).contains(word[1]));
			// Each tap on the notice flips the reading, and a second tap brings the first one
			// back.
			notice.performClick();
			assertTrue(notice.getText().toString().endsWith("as a verb."));
			List<String> forms = table(activity, R.id.tableLayoutConjugation1);
			assertTrue(forms.contains(word[0]) && forms.contains(word[2]));
			assertFalse(forms.contains(word[1]));
			notice.performClick();
			assertTrue(table(activity, R.id.tableLayoutConjugation1).contains(word[1]));
		}
	}

	@Test
	public void theHeadingOpensTheDictionaryOnTheWord() {
		ConjugationActivity activity = open();
		conjugate(activity, "먹다");
		activity.findViewById(R.id.TV_verbBold1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DictionaryActivity.class.getName(), intent.getComponent().getClassName());
		// The word reaches the dictionary screen through this preference, not through the intent.
		assertEquals("먹다", prefs.getString("searchOnDictionaryLaunch", null));
	}

	@Test
	public void theLabelSettingRecreatesTheScreenOnceAndSearchesGoOnAfterARotation() {
		ActivityController<ConjugationActivity> controller = openController();
		conjugate(controller.get(), "묻다");
		// Labels such as Indicative and Causative are shown while the setting is on.
		assertTrue(table(controller.get(), R.id.tableLayoutConjugation1).contains("Indicative"));
		assertTrue(table(controller.get(), R.id.tableLayoutConjugation2).contains("Causative"));

		// The screen is left and come back to a few times, then the setting is changed in Settings.
		for (int i = 0; i < 3; i++) {
			// The screen is left and resumed several times before the change, and the change must
			// still take effect.
			controller.pause().stop().restart().start().resume();
		}
		controller.pause().stop();
		// Changed while the screen is stopped, as happens when Settings is open on top of it.
		prefs.edit().putBoolean("prefsShowGrammaticalLabels", false).commit();
		ShadowLooper.idleMainLooper();
		controller.restart().start().resume();
		ConjugationActivity activity = controller.get();
		conjugate(activity, "묻다");
		assertFalse(table(activity, R.id.tableLayoutConjugation1).contains("Indicative"));
		assertFalse(table(activity, R.id.tableLayoutConjugation2).contains("Causative"));
		assertTrue(table(activity, R.id.tableLayoutConjugation2).contains("묻어요"));

		// recreate() rebuilds the activity as a rotation does; links in the new instance's lesson
		// must still conjugate.
		activity = controller.recreate().get();
		WebView lesson = (WebView) activity.findViewById(R.id.WV_learnConjugation);
		shadowOf(lesson).getWebViewClient().shouldOverrideUrlLoading(lesson, "conj://%EB%B0%9B%EB%8B%A4");
		ShadowLooper.idleMainLooper();
		assertTrue(table(activity, R.id.tableLayoutConjugation1).contains("받아요"));
	}

	@Test
	public void theTestTabStartsTheQuizWithItsChoicesAndKeepsThem() {
		ActivityController<ConjugationActivity> controller = openController();
		ConjugationActivity activity = controller.get();
		// Index 2 is the quiz tab.
		View tab = tab(activity, 2).getView();
		((Spinner) tab.findViewById(R.id.spinner_conjugationTestQuestionFormat)).setSelection(1);
		((Spinner) tab.findViewById(R.id.spinner_conjugationTestAnswerFormat)).setSelection(2);
		((Spinner) tab.findViewById(R.id.spinner_conjugationTestDifficulty)).setSelection(2);
		((CheckBox) tab.findViewById(R.id.checkbox_strictMode)).setChecked(false);
		((CheckBox) tab.findViewById(R.id.CB_excludeHada)).setChecked(true);
		// Lets the spinner and checkbox listeners run before the quiz is started.
		ShadowLooper.idleMainLooper();
		tab.findViewById(R.id.BT_startQuiz).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("audio", intent.getStringExtra("questionFormat"));
		assertEquals("keyboard", intent.getStringExtra("answerFormat"));
		// The difficulty goes out as the spinner's selected index.
		assertEquals(2, intent.getIntExtra("difficulty", -1));
		assertFalse(intent.getBooleanExtra("strictMode", true));
		assertEquals("conjugation", intent.getStringArrayListExtra("testTypes").get(0));

		controller.pause();
		// Pausing saves the exclusions as ids, each followed by a comma.
		assertEquals("하다,", prefs.getString("prefsConjugationExclusions", null));
		// A freshly opened screen shows the quiz choices made before.
		activity = open();
		tab = tab(activity, 2).getView();
		assertEquals(2, ((Spinner) tab.findViewById(R.id.spinner_conjugationTestDifficulty)).getSelectedItemPosition());
		assertFalse(((CheckBox) tab.findViewById(R.id.checkbox_strictMode)).isChecked());
		assertTrue(((CheckBox) tab.findViewById(R.id.CB_excludeHada)).isChecked());

		// Tapping the difficulty labels opens a dialog that explains the levels.
		tab.findViewById(R.id.RL_difficultyTVs).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Difficulty levels", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
