/*
 * Robolectric tests for the quiz screen, each started through an intent that carries the test
 * type, question format, answer format and type-specific extras. Conjugation, number, counter,
 * time, date, money, age, idiom and Hanja quizzes are each checked by answering through
 * multiple-choice buttons, the keyboard field or flash-card marks, then reading the score and
 * question-count labels. The speech engine is reported ready by Host.speechReady after setup, and
 * what was last spoken is read back with Host.lastSpoken. Other tests cover a failing speech
 * engine, leaving during the automatic advance, the menu items, and how each answer layout changes
 * with orientation.
 */
package com.jalnetec.rieulkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	/**
	 * The Hangul month words in order, so a zero-based month index selects its word.
	 */
	private static final String[] MONTH_WORDS = {"일월", "이월", "삼월", "사월", "오월", "유월", "칠월", "팔월", "구월",
			"시월", "십일월", "십이월"};
	private static final List<String> NATIVE = Arrays.asList("하나", "둘", "셋", "넷", "다섯", "여섯", "일곱", "여덟", "아홉");

	/** A quiz's intent with the extras its launchers send. */
	private static Intent quizIntent(String type, String questionFormat, String answerFormat, Intent extras) {
		// The given extras are copied first, and the three keys set after them overwrite any of
		// the same name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putStringArrayListExtra("testTypes", new ArrayList<String>(Arrays.asList(type)));
		intent.putExtra("questionFormat", questionFormat);
		intent.putExtra("answerFormat", answerFormat);
		return intent;
	}

	/** Starts a quiz and reports the speech engine ready. */
	private static TestActivity quiz(String type, String questionFormat, String answerFormat, Intent extras) {
		// setup() runs the activity through to resumed before speech is reported ready.
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, quizIntent(type, questionFormat, answerFormat, extras)).setup().get();
		Host.speechReady();
		return activity;
	}

	/** Starts a dates quiz in the given date format. */
	private static TestActivity dates(int format, String questionFormat, String answerFormat) {
		Intent extras = new Intent();
		extras.putExtra("dateFormatIndex", format);
		return quiz("dates", questionFormat, answerFormat, extras);
	}

	private static String text(TestActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(TestActivity activity, String answer) {
		((EditText) activity.findViewById(R.id.ET_keyboardAnswer)).setText(answer);
	}

	private static MultipleChoiceFragment multipleChoice(TestActivity activity) {
		// The quiz screen adds its answer fragment under the tag "testFrag" through the platform
		// fragment manager, not the support one.
		return (MultipleChoiceFragment) activity.getFragmentManager().findFragmentByTag("testFrag");
	}

	/**
	 * Returns the first button whose flag matches correct, and throws AssertionError when none
	 * does.
	 */
	private static Button answerButton(TestActivity activity, boolean correct) {
		MultipleChoiceFragment fragment = multipleChoice(activity);
		for (int i = 0; i < fragment.correctFlags.length; i++) {
			if (fragment.correctFlags[i] == correct) {
				return fragment.choiceButtons[i];
			}
		}
		throw new AssertionError("no such button");
	}

	private static Intent conjugation(int difficulty) {
		Intent extras = new Intent();
		extras.putExtra("difficulty", difficulty);
		extras.putExtra("strictMode", true);
		extras.putStringArrayListExtra("exclusions", new ArrayList<String>());
		return extras;
	}

	@Test
	public void conjugationQuizScoresARightAndAWrongTap() {
		TestActivity activity = quiz("conjugation", "hangul", "multipleChoice", conjugation(0));
		assertEquals("Conjugation Test", activity.getTitle().toString());
		String verb = text(activity, R.id.TV_multipleChoiceQuestion);
		assertTrue(Arrays.asList("가다", "먹다", "보다", "공부하다", "하다", "주다", "마시다", "배우다").contains(verb));
		KoreanConjugator conjugator = new KoreanConjugator(activity);
		conjugator.setWord(verb);
		assertTrue(text(activity, R.id.TV_multipleChoiceAnswer).startsWith(conjugator.stemBase));
		assertEquals(3, multipleChoice(activity).choiceButtons.length);

		// The first tap on the right answer scores it, and a second tap on it moves to question 2;
		// the wrong tap that follows adds to Incorrect and leaves Correct at 1.
		answerButton(activity, true).performClick();
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
		answerButton(activity, true).performClick();
		assertEquals("Question 2", text(activity, R.id.TV_questionCount));
		answerButton(activity, false).performClick();
		assertEquals("Incorrect: 1", text(activity, R.id.TV_incorrect));
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
	}

	@Test
	public void siotRegularVerbOffersTheDroppedFormAsTheWrongAnswer() {
		KoreanConjugator conjugator = new KoreanConjugator(RuntimeEnvironment.getApplication());
		conjugator.setWord("웃다");
		assertEquals("웃어", conjugator.stemBase);
		assertEquals("우어", conjugator.irregularInfinitive);
	}

	@Test
	public void quizEndsWithItsToastWhenTheWordsRunOut() {
		// Only 갖다 passes the exclusions, and it has no usable stem, so no question is left.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefsConjugationExclusions", "푸,아니,웃,").commit();
		TestActivity activity = quiz("conjugation", "hangul", "flashcard", conjugation(3));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There are no more questions."));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sinoNumbersAreAnsweredInHangulWithTheKeyboard() {
		Intent extras = new Intent();
		extras.putExtra("numberSystem", "sino");
		extras.putExtra("numberRangeStart", 10);
		extras.putExtra("numberRangeEnd", 19);
		TestActivity activity = quiz("numbers", "numeral", "keyboard", extras);
		assertEquals("Numbers Test", activity.getTitle().toString());
		int value = Integer.parseInt(text(activity, R.id.TV_keyboardQuestion));
		assertTrue(value >= 10 && value <= 19);
		String[] ones = {"", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구"};
		// ones[0] is empty, so 10 reads 십 alone, while 14 reads 십 + ones[4], that is 십사.
		String hangul = "십" + ones[value - 10];
		assertEquals(hangul, text(activity, R.id.TV_keyboardAnswer));

		// A wrong answer typed into the keyboard field is not graded, so the Correct label keeps
		// no count.
		type(activity, "백");
		assertEquals("Correct: ", text(activity, R.id.TV_correct));
		type(activity, hangul);
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
		// A correct typed answer speaks the question set's second answer.
		assertEquals(activity.questionSet.secondAnswer, Host.lastSpoken());
		// A graded question is not graded again when its answer is typed once more.
		type(activity, hangul);
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
	}

	@Test
	public void nativeNumbersAreRevealedAndMarkedOnFlashcards() {
		Intent extras = new Intent();
		extras.putExtra("numberSystem", "native");
		extras.putExtra("numberRangeStart", 1);
		extras.putExtra("numberRangeEnd", 9);
		TestActivity activity = quiz("numbers", "hangul", "flashcard", extras);
		String question = text(activity, R.id.TV_flashcardQuestion);
		// The answer is the one-based position of the native word, so 셋 at index 2 shows "3".
		assertEquals("" + (NATIVE.indexOf(question) + 1), text(activity, R.id.TV_flashcardAnswer));
		assertEquals(activity.questionSet.firstAnswer, Host.lastSpoken());
		// Flash-card answers start hidden until the reveal button is tapped.
		assertTrue(activity.findViewById(R.id.TV_flashcardAnswer).getVisibility() != TextView.VISIBLE);

		activity.findViewById(R.id.BT_revealAnswer).performClick();
		assertEquals(TextView.VISIBLE, activity.findViewById(R.id.TV_flashcardAnswer).getVisibility());
		activity.findViewById(R.id.BT_markIncorrect).performClick();
		assertEquals("Incorrect: 1", text(activity, R.id.TV_incorrect));
		activity.findViewById(R.id.BT_revealAnswer).performClick();
		activity.findViewById(R.id.BT_markCorrect).performClick();
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
		// Marking a card wrong and then one right leaves the quiz on question 3 with a new word.
		assertEquals("Question 3", text(activity, R.id.TV_questionCount));
		assertNotEquals(question, text(activity, R.id.TV_flashcardQuestion));
	}

	@Test
	public void countersAskTheKoreanPhraseAndRevealItsEnglish() {
		TestActivity activity = quiz("counters", "hangul", "flashcard", null);
		assertEquals("Counters Test", activity.getTitle().toString());
		String question = text(activity, R.id.TV_flashcardQuestion);
		String answer = text(activity, R.id.TV_flashcardAnswer);
		// The question must end in one of these counter words, and the English answer must contain
		// a digit.
		assertTrue(question, question.matches(".*(개|명|마리|잔|권|살|층|원)$"));
		assertTrue(answer, answer.matches(".*\\d.*"));
		assertFalse(Host.lastSpoken().isEmpty());
	}

	@Test
	public void timesAcceptTheClockWithAnySeparator() {
		TestActivity activity = quiz("times", "hangul", "keyboard", null);
		assertEquals("Times Test", activity.getTitle().toString());
		String clock = activity.questionSet.choices.get(0);
		assertTrue(clock, clock.matches("\\d{1,2}:\\d\\d"));
		assertTrue(text(activity, R.id.TV_keyboardQuestion).contains("시"));
		// Replacing the colon with a space must still be accepted as the clock time.
		type(activity, clock.replace(":", " "));
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
	}

	@Test
	public void datesAcceptTheTypedFormsOfEachFormat() {
		for (int format = 0; format <= 6; format++) {
			TestActivity activity = dates(format, "hangul", "keyboard");
			String choice = activity.questionSet.choices.get(0);
			String question = text(activity, R.id.TV_keyboardQuestion);
			String typed;
			// The typed form depends on the date format index, and every case below builds the
			// digits a learner would enter from the English choice.
			switch (format) {
			case 0: {
				// The choice reads year-month-day with hyphens; the typed form drops the first two
				// digits of the year and runs the rest together.
				String[] ymd = choice.split("-");
				NumberToHangul sino = new NumberToHangul();
				assertEquals(sino.toSinoKorean(ymd[0]) + "년 " + MONTH_WORDS[Integer.parseInt(ymd[1]) - 1] + " "
						+ sino.toSinoKorean(ymd[2]) + "일", question);
				typed = ymd[0].substring(2) + ymd[1] + ymd[2];
				break;
			}
			case 1: {
				String[] parts = choice.split(" ");
				int month = Arrays.asList(DateQuestionGenerator.MONTH_NAMES).indexOf(parts[0]) + 1;
				assertTrue(question.endsWith("년 " + MONTH_WORDS[month - 1]));
				// The choice is "Month year"; the typed form is the year followed by the two-digit
				// month.
				typed = parts[1] + String.format("%02d", month);
				break;
			}
			case 2:
				// Only the first two characters of the choice are dropped.
				typed = choice.substring(2);
				break;
			case 3:
				assertTrue(choice.startsWith("born in "));
				assertTrue(question.endsWith("년생"));
				// "born in " is eight characters, so substring(8) leaves the year.
				typed = choice.substring(8);
				break;
			case 4: {
				String[] parts = choice.split(" ");
				int month = Arrays.asList(DateQuestionGenerator.MONTH_NAMES).indexOf(parts[0]) + 1;
				assertTrue(question.startsWith(MONTH_WORDS[month - 1] + " "));
				// The choice is "Month day" with a two-letter ordinal suffix; the typed form is
				// the two-digit month followed by the day without its suffix.
				typed = String.format("%02d", month) + parts[1].substring(0, parts[1].length() - 2);
				break;
			}
			case 5:
				assertEquals(MONTH_WORDS[Arrays.asList(DateQuestionGenerator.MONTH_NAMES).indexOf(choice)], question);
				// A bare month name is answered with its one-based number.
				typed = "" + (Arrays.asList(DateQuestionGenerator.MONTH_NAMES).indexOf(choice) + 1);
				break;
			default:
				assertTrue(choice, choice.matches("\\d+(st|nd|rd|th)"));
				// A day ordinal is answered by dropping its two-letter suffix.
				typed = choice.substring(0, choice.length() - 2);
			}
			type(activity, typed);
			assertEquals("format " + format + ": " + choice, "Correct: 1", text(activity, R.id.TV_correct));
		}
	}

	@Test
	public void datesAskedInNumbersTakeOnlyTheWholeHangul() {
		for (int format : new int[] {0, 3}) {
			TestActivity activity = dates(format, "numeral", "keyboard");
			String hangul = activity.questionSet.choices.get(0);
			// When the question is given in numbers, only the whole Hangul answer is accepted, and
			// its first two characters score nothing.
			type(activity, hangul.substring(0, 2));
			assertEquals("Correct: ", text(activity, R.id.TV_correct));
			type(activity, hangul);
			assertEquals("Correct: 1", text(activity, R.id.TV_correct));
		}
	}

	@Test
	public void birthYearsEndingInZeroToNineAreReadDigitByDigit() {
		TestActivity activity = dates(3, "hangul", "keyboard");
		String year = activity.questionSet.choices.get(0).substring(8);
		// Presses next twice per pass until the year's third digit is 0, so the year ends in 00 to
		// 09.
		while (year.charAt(2) != '0') {
			activity.findViewById(R.id.BT_keyboardNext).performClick();
			activity.findViewById(R.id.BT_keyboardNext).performClick();
			year = activity.questionSet.choices.get(0).substring(8);
		}
		// The string's first character is 공 and the rest are the digits 1 to 9, so the index is
		// the last digit: a year ending in 00 reads 공공년생, and one ending in 05 reads 공오년생.
		assertEquals("공" + "공일이삼사오육칠팔구".charAt(year.charAt(3) - '0') + "년생", text(activity, R.id.TV_keyboardQuestion));
		type(activity, year.substring(2));
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
	}

	@Test
	public void datesOfferThreeOtherDatesAsChoices() {
		TestActivity activity = dates(4, "numeral", "multipleChoice");
		assertEquals("Dates Test", activity.getTitle().toString());
		MultipleChoiceFragment fragment = multipleChoice(activity);
		assertEquals(4, fragment.choiceButtons.length);
		String answer = answerButton(activity, true).getText().toString();
		assertTrue(answer.endsWith("일"));
		for (Button button : fragment.choiceButtons) {
			// The answer button is matched by identity, and every other button must show a
			// different date.
			assertTrue(button == answerButton(activity, true) || !button.getText().toString().equals(answer));
		}
	}

	@Test
	public void moneyAcceptsTheAmountWithOrWithoutCommas() {
		TestActivity activity = quiz("money", "hangul", "keyboard", null);
		assertEquals("Money Test", activity.getTitle().toString());
		String won = activity.questionSet.choices.get(0);
		assertTrue(won, won.matches("[\\d,]+ won"));
		// Strips the " won" suffix and the commas, so "12,000 won" becomes "12000".
		String digits = won.replace(" won", "").replace(",", "");
		assertEquals(new NumberToHangul().toSinoKorean(digits) + "원", text(activity, R.id.TV_keyboardQuestion));
		type(activity, digits);
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
	}

	@Test
	public void agesAcceptTheNumberAlone() {
		TestActivity activity = quiz("age", "hangul", "keyboard", null);
		assertEquals("Age Test", activity.getTitle().toString());
		String age = activity.questionSet.choices.get(0);
		assertTrue(text(activity, R.id.TV_keyboardQuestion).endsWith("살"));
		// The answer is the number before the first space of the English age.
		type(activity, age.substring(0, age.indexOf(' ')));
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
	}

	@Test
	public void idiomsStartFromMainActivityAndRevealTheMeaning() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_idioms).performClick();
		TestActivity activity = Host.follow(main, TestActivity.class);
		assertEquals("Idioms Test", activity.getTitle().toString());
		String idiom = text(activity, R.id.TV_flashcardQuestion);
		String meaning = null;
		// Finds the idiom's English meaning in the asset entries, and the last matching entry is
		// kept.
		for (IdEntry entry : new AssetReader(activity).loadIdEntries()) {
			if (entry.getKorean().equals(idiom)) {
				meaning = entry.getEnglish();
			}
		}
		assertEquals(meaning, text(activity, R.id.TV_flashcardAnswer));
		assertEquals(activity.questionSet.firstAnswer, Host.lastSpoken());
		activity.findViewById(R.id.BT_revealAnswer).performClick();
		activity.findViewById(R.id.BT_markCorrect).performClick();
		assertEquals("Correct: 1", text(activity, R.id.TV_correct));
	}

	/**
	 * Native graphics mode gives real text layout and view sizes for assertButtonsShowWhole to
	 * measure.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hanjaAsksEachHanjaOnceWithAnOddWordFromAnother() {
		Intent extras = new Intent();
		extras.putExtra("difficulty", 1);
		TestActivity activity = quiz("hanja", "oddoneout", "multipleChoice", extras);
		assertEquals("Hanja Test", activity.getTitle().toString());
		List<WordEntry2> entries = new AssetReader(activity).loadGhEntries(1);
		List<String> asked = new ArrayList<String>();
		// Runs the quiz until it finishes by itself, collecting the key of each Hanja whose key
		// appears in a question.
		while (!activity.isFinishing()) {
			assertEquals(4, multipleChoice(activity).choiceButtons.length);
			assertButtonsShowWhole(activity);
			String question = text(activity, R.id.TV_multipleChoiceQuestion);
			String odd = answerButton(activity, true).getText().toString();
			for (WordEntry2 entry : entries) {
				if (question.contains(entry.getKey())) {
					asked.add(entry.getKey());
					// The odd word must come from outside this Hanja's options, and every other
					// button must show one of those options.
					assertFalse(entry.options.contains(odd));
					for (Button button : multipleChoice(activity).choiceButtons) {
						assertTrue(button.getText() == odd || entry.options.contains(button.getText().toString()));
					}
				}
			}
			// The first tap on the odd word shows it with a bracketed note, and the second tap
			// moves on.
			answerButton(activity, true).performClick();
			assertTrue(text(activity, R.id.TV_multipleChoiceAnswer).startsWith(odd + " ("));
			answerButton(activity, true).performClick();
		}
		// Equal list and set sizes mean that every entry was asked and that none was asked twice.
		assertEquals(entries.size(), asked.size());
		assertEquals(entries.size(), new java.util.HashSet<String>(asked).size());
	}

	/** Each answer button is tall enough for its text and lies inside the quiz area. */
	private static void assertButtonsShowWhole(TestActivity activity) {
		// Idles the looper so that buttons are laid out before their sizes are read.
		ShadowLooper.idleMainLooper();
		View area = activity.findViewById(R.id.RL_numbers_test);
		for (Button button : multipleChoice(activity).choiceButtons) {
			String label = button.getText().toString();
			// The text layout plus the compound top and bottom padding must fit in the button's
			// height, so no line is cut off.
			assertTrue(label, button.getLayout().getHeight() + button.getCompoundPaddingTop()
					+ button.getCompoundPaddingBottom() <= button.getHeight());
			int[] at = new int[2];
			int[] areaAt = new int[2];
			button.getLocationInWindow(at);
			area.getLocationInWindow(areaAt);
			// Compares window positions: the button's bottom edge must not go below the bottom of
			// the quiz area.
			assertTrue(label, at[1] + button.getHeight() <= areaAt[1] + area.getHeight());
		}
	}

	@Test
	public void aSpeechEngineThatFailsStillStartsTheQuiz() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, quizIntent("age", "hangul", "flashcard", null)).setup().get();
		// Reports a speech engine error in place of Host.speechReady.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
		ShadowLooper.idleMainLooper();
		// Even without speech, the progress dialog is dismissed and the first question is shown.
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(text(activity, R.id.TV_flashcardQuestion).endsWith("살"));
	}

	@Test
	public void leavingDuringTheAutoAdvanceAsksNoFurtherQuestion() {
		ActivityController<TestActivity> controller =
				Robolectric.buildActivity(TestActivity.class, quizIntent("age", "hangul", "keyboard", null)).setup();
		Host.speechReady();
		TestActivity activity = controller.get();
		String age = activity.questionSet.choices.get(0);
		// A correct typed answer starts the automatic advance to the next question.
		type(activity, age.substring(0, age.indexOf(' ')));
		controller.pause().stop().destroy();
		// The activity is destroyed before the main looper runs three seconds ahead, so any
		// pending advance would run here, and the question number must stay 1.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, activity.questionNumber);
	}

	@Test
	public void speakItemRepeatsTheLastSpokenText() {
		TestActivity activity = quiz("age", "hangul", "flashcard", null);
		String spoken = Host.lastSpoken();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_speak));
		assertEquals(spoken, Host.lastSpoken());
		// The settings item starts the settings screen.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rotationRearrangesEachAnswerLayout() {
		Configuration landscape = new Configuration();
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		Configuration portrait = new Configuration();
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;

		// Numbers read in Hangul make long answers.
		Intent numbers = new Intent();
		numbers.putExtra("numberSystem", "sino");
		numbers.putExtra("numberRangeStart", 1000);
		numbers.putExtra("numberRangeEnd", 9999);
		TestActivity activity = quiz("numbers", "numeral", "multipleChoice", numbers);
		// The qualifiers are set before onConfigurationChanged, so that the layouts it inflates
		// come from the landscape resources.
		RuntimeEnvironment.setQualifiers("+land");
		activity.onConfigurationChanged(landscape);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.LL_multipleChoiceScreen)).getOrientation());
		assertButtonsShowWhole(activity);
		RuntimeEnvironment.setQualifiers("+port");
		activity.onConfigurationChanged(portrait);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.LL_multipleChoiceScreen)).getOrientation());
		assertButtonsShowWhole(activity);

		activity = quiz("age", "hangul", "flashcard", null);
		activity.onConfigurationChanged(landscape);
		LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.LL_flashcardButtons);
		// In landscape the flash-card buttons stack vertically, and the mark-correct button moves
		// to the second place, which mark-incorrect holds in portrait.
		assertEquals(LinearLayout.VERTICAL, buttons.getOrientation());
		assertEquals(R.id.BT_markCorrect, buttons.getChildAt(1).getId());
		activity.onConfigurationChanged(portrait);
		assertEquals(R.id.BT_markIncorrect, buttons.getChildAt(1).getId());

		activity = quiz("age", "hangul", "keyboard", null);
		activity.onConfigurationChanged(landscape);
		// The keyboard layout loses its left padding in landscape and gets it back in portrait.
		assertEquals(0, activity.findViewById(R.id.RL_keyboardParent).getPaddingLeft());
		activity.onConfigurationChanged(portrait);
		assertTrue(activity.findViewById(R.id.RL_keyboardParent).getPaddingLeft() > 0);
	}
}
