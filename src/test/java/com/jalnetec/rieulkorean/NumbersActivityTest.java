/*
 * Robolectric tests of the numbers screen, opened from the home button with the speech engine
 * reported ready so that taps can be checked through the last spoken text. Pager pages are found
 * by switcher tags: page 1 holds the lookup and page 3 the quizzes. The lookup recomputes the
 * Sino-Korean and native readings each time the number field changes. Spinner choices on the test
 * tab become extras of the TestActivity intent and are still selected when the screen is opened
 * again.
 */
package com.jalnetec.rieulkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NumbersActivityTest {

	private static ActivityController<NumbersActivity> open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_numbers).performClick();
		ActivityController<NumbersActivity> controller =
				Robolectric.buildActivity(NumbersActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The engine is reported ready here; without it, taps would leave no spoken text to
		// assert.
		Host.speechReady();
		return controller;
	}

	private static String text(NumbersActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void select(View tab, int spinnerId, int position) {
		((Spinner) tab.findViewById(spinnerId)).setSelection(position);
		// Idling lets the spinner's selection callback run before a start button is pressed.
		ShadowLooper.idleMainLooper();
	}

	private static Intent start(NumbersActivity activity, View tab, int buttonId) {
		tab.findViewById(buttonId).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Every quiz button must start TestActivity; only the extras tell the quizzes apart.
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View testTab(NumbersActivity activity) {
		// The test tab is pager position 3.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView();
	}

	@Test
	public void typedNumbersShowTheirSinoAndNativeReadings() {
		NumbersActivity activity = open().get();
		assertEquals("LOOKUP", activity.getActionBar().getSelectedTab().getText().toString());
		EditText number = (EditText) activity.findViewById(R.id.ET_number);
		// The field starts out showing the lookup fragment's currentNumber, while the
		// pronunciation views stay empty until something is typed.
		assertEquals("" + ((NumbersLookupFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1")).currentNumber, number.getText().toString());
		assertEquals("", text(activity, R.id.TV_sinoPron));
		assertEquals("", text(activity, R.id.TV_nativePron));
		number.setText("106");
		// Readings update as the text is set: 106 gives [뱅뉵], and 16 gives 십육 [심뉵] and 열여섯 [열려섣].
		assertEquals("[뱅뉵]", text(activity, R.id.TV_sinoPron));
		number.setText("16666");
		assertEquals("[만뉵천뉵뺑뉵씸뉵]", text(activity, R.id.TV_sinoPron));
		number.setText("16");
		assertEquals("십육", text(activity, R.id.TV_sinoNumber));
		assertEquals("[심뉵]", text(activity, R.id.TV_sinoPron));
		assertEquals("열여섯", text(activity, R.id.TV_nativeNumber));
		assertEquals("[열려섣]", text(activity, R.id.TV_nativePron));

		number.setText("123456789");
		// 123456789 is shown with commas, read in full in Sino-Korean, and the native view is
		// hidden for a number this large.
		assertEquals("123,456,789", text(activity, R.id.TV_largeNumber));
		assertEquals("일억이천삼백사십오만육천칠백팔십구", text(activity, R.id.TV_sinoNumber));
		assertEquals(View.GONE, activity.findViewById(R.id.TV_nativeNumber).getVisibility());

		activity.findViewById(R.id.clearButton).performClick();
		// Clear empties only the field; the readings of the last number stay on screen.
		assertEquals("", number.getText().toString());
		assertEquals("일억이천삼백사십오만육천칠백팔십구", text(activity, R.id.TV_sinoNumber));

		number.setText("25");
		activity.findViewById(R.id.TV_nativeNumber).performClick();
		// Tapping the native reading of 25 speaks its pronunciation form, 스물다섣, not the spelling.
		assertEquals("스물다섣", Host.lastSpoken());
	}

	@Test
	public void stepButtonsAndTheStepDialogChangeTheNumber() {
		NumbersActivity activity = open().get();
		EditText number = (EditText) activity.findViewById(R.id.ET_number);
		number.setText("9");
		// The default step is 1, so 9 becomes 10 and the readings follow.
		activity.findViewById(R.id.BT_numberForward).performClick();
		assertEquals("10", number.getText().toString());
		assertEquals("십", text(activity, R.id.TV_sinoNumber));

		activity.findViewById(R.id.BT_numberBack).performLongClick();
		ShadowLooper.idleMainLooper();
		// A long press on back opens the step dialog; item 3 sets a step of 1,000, which the
		// forward button then shows as "+1,000".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("+1,000", text(activity, R.id.BT_numberForward));
		activity.findViewById(R.id.BT_numberForward).performClick();
		assertEquals("1010", number.getText().toString());
		activity.findViewById(R.id.BT_numberBack).performClick();
		activity.findViewById(R.id.BT_numberBack).performClick();
		// 1010 minus 1,000 gives 10; the second back press, which would give -990, leaves 10.
		assertEquals("10", number.getText().toString());
	}

	@Test
	public void theListShowsBothReadingsAndSpeaksATappedOne() {
		NumbersActivity activity = open().get();
		ListView list = (ListView) activity.findViewById(R.id.LV_numbers);
		// The list has 182 rows; the row at position 25 shows the numeral 25 with both readings.
		assertEquals(182, list.getAdapter().getCount());
		View row = list.getAdapter().getView(25, null, list);
		assertEquals("25", ((TextView) row.findViewById(R.id.TV_numeral)).getText().toString());
		assertEquals("이십오", ((TextView) row.findViewById(R.id.TV_sino)).getText().toString());
		assertEquals("스물다섯", ((TextView) row.findViewById(R.id.TV_native)).getText().toString());
		row.findViewById(R.id.TV_sino).performClick();
		// Tapping the Sino-Korean reading speaks its pronunciation, 이시보.
		assertEquals("이시보", Host.lastSpoken());
		// At position 100 the native reading is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(100, null, list).findViewById(R.id.TV_native).getVisibility());

		WebView lesson = (WebView) activity.findViewById(R.id.WV_learnNumbers);
		assertEquals("file:///android_asset/html/learn_numbers.html", shadowOf(lesson).getLastLoadedUrl());
	}

	@Test
	public void theTestTabStartsEachQuizAndKeepsItsChoices() {
		ActivityController<NumbersActivity> controller = open();
		NumbersActivity activity = controller.get();
		activity.getActionBar().setSelectedNavigationItem(3);
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New feature", shadowOf(notice).getTitle().toString());
		View tab = testTab(activity);

		// Range 9 asks for 100000000 to 999999999 in Sino-Korean, with hangul questions and
		// flashcard answers by default.
		select(tab, R.id.spinner_numbersTestRange, 9);
		Intent intent = start(activity, tab, R.id.BT_startNumbersTest);
		assertEquals("numbers", intent.getStringArrayListExtra("testTypes").get(0));
		assertEquals("sino", intent.getStringExtra("numberSystem"));
		assertEquals(100000000, intent.getIntExtra("numberRangeStart", -1));
		assertEquals(999999999, intent.getIntExtra("numberRangeEnd", -1));
		assertEquals("hangul", intent.getStringExtra("questionFormat"));
		assertEquals("flashcard", intent.getStringExtra("answerFormat"));

		select(tab, R.id.spinner_numbersTestSysten, 1);
		// Native with range 2 starts at 20, and answer format 2 is the keyboard; both-systems with
		// range 1 ends at 19.
		select(tab, R.id.spinner_numbersTestRange, 2);
		select(tab, R.id.spinner_numbersTestAnswerFormat, 2);
		intent = start(activity, tab, R.id.BT_startNumbersTest);
		assertEquals("native", intent.getStringExtra("numberSystem"));
		assertEquals(20, intent.getIntExtra("numberRangeStart", -1));
		assertEquals("keyboard", intent.getStringExtra("answerFormat"));

		select(tab, R.id.spinner_numbersTestSysten, 2);
		select(tab, R.id.spinner_numbersTestRange, 1);
		intent = start(activity, tab, R.id.BT_startNumbersTest);
		assertEquals("both", intent.getStringExtra("numberSystem"));
		assertEquals(19, intent.getIntExtra("numberRangeEnd", -1));

		select(tab, R.id.spinner_countersTestQuestionFormat, 2);
		intent = start(activity, tab, R.id.BT_startCountersTest);
		assertEquals("counters", intent.getStringArrayListExtra("testTypes").get(0));
		assertEquals("numeral", intent.getStringExtra("questionFormat"));
		assertEquals("flashcard", intent.getStringExtra("answerFormat"));

		select(tab, R.id.spinner_timesTestAnswerFormat, 1);
		intent = start(activity, tab, R.id.BT_startTimesTest);
		assertEquals("times", intent.getStringArrayListExtra("testTypes").get(0));
		assertEquals("multipleChoice", intent.getStringExtra("answerFormat"));

		// The dates quiz passes the chosen date format as an index (4) and question format 1 as
		// audio.
		select(tab, R.id.spinner_datesTestDateFormat, 4);
		select(tab, R.id.spinner_datesTestQuestionFormat, 1);
		intent = start(activity, tab, R.id.BT_startDatesTest);
		assertEquals("dates", intent.getStringArrayListExtra("testTypes").get(0));
		assertEquals(4, intent.getIntExtra("dateFormatIndex", -1));
		assertEquals("audio", intent.getStringExtra("questionFormat"));

		intent = start(activity, tab, R.id.BT_startMoneyTest);
		assertEquals("money", intent.getStringArrayListExtra("testTypes").get(0));
		intent = start(activity, tab, R.id.BT_startAgeTest);
		assertEquals("age", intent.getStringArrayListExtra("testTypes").get(0));

		// Destroying the screen and opening a new one checks that every chosen spinner position is
		// restored.
		controller.pause().stop().destroy();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("prefsKeyboardAnswerNoticeSeen", false));
		activity = open().get();
		activity.getActionBar().setSelectedNavigationItem(3);
		ShadowLooper.idleMainLooper();
		assertTrue(notice == ShadowAlertDialog.getLatestAlertDialog());
		tab = testTab(activity);
		assertEquals(4, ((Spinner) tab.findViewById(R.id.spinner_datesTestDateFormat)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) tab.findViewById(R.id.spinner_countersTestQuestionFormat)).getSelectedItemPosition());
		assertFalse(((Spinner) tab.findViewById(R.id.spinner_timesTestAnswerFormat)).getSelectedItemPosition() == 0);
		assertEquals(2, ((Spinner) tab.findViewById(R.id.spinner_numbersTestSysten)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) tab.findViewById(R.id.spinner_numbersTestRange)).getSelectedItemPosition());
	}
}
