/*
 * Lets the user pick settings for six kinds of test (numbers, counters, times, dates, money and
 * age) and starts TestActivity with them. onAttach keeps the activity and its default shared
 * preferences. onCreateView fills the option lists and binds each spinner. onResume restores the
 * saved spinner positions and onPause writes them back, so the choices persist between visits. For
 * the numbers test, two listeners chain the spinners: the question format decides the number
 * system list, and the number system decides the range list. onClick turns the positions of the
 * pressed button's spinners into the extras that TestActivity receives.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class TestSettingsFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach and used as the context for every adapter and intent, so it must be set
	 * before onCreateView and onClick run.
	 */
	Activity activity;
	/**
	 * The activity's default shared preferences, holding one int position per spinner under the
	 * keys written in onPause.
	 */
	SharedPreferences prefs;

	Spinner numbersQuestionSpinner;
	Spinner countersQuestionSpinner;
	Spinner timesQuestionSpinner;
	Spinner datesQuestionSpinner;
	Spinner moneyQuestionSpinner;
	Spinner ageQuestionSpinner;
	Spinner numbersAnswerSpinner;
	Spinner countersAnswerSpinner;
	Spinner timesAnswerSpinner;
	Spinner datesAnswerSpinner;
	Spinner moneyAnswerSpinner;
	Spinner ageAnswerSpinner;
	Spinner numberSystemSpinner;
	Spinner numberRangeSpinner;
	Spinner dateFormatSpinner;

	Button startNumbersButton;
	Button startCountersButton;
	Button startTimesButton;
	Button startDatesButton;
	Button startMoneyButton;
	Button startAgeButton;

	/**
	 * Shared by the numbers, times, dates, money and age question spinners, so its order must
	 * match the positions that questionFormatOf maps.
	 */
	ArrayList<String> numberQuestionFormats;
	ArrayList<String> counterQuestionFormats;
	/**
	 * Holds a single entry, which matches onClick: it always sends flashcard for counters.
	 */
	ArrayList<String> counterAnswerFormats;
	/**
	 * The order must match answerFormatOf: flashcard, multiple choice, keyboard.
	 */
	ArrayList<String> answerFormats;
	ArrayList<String> numberSystemOptions;
	/**
	 * Same as numberSystemOptions but without the third entry, so "both" can't be chosen while the
	 * third question format is selected.
	 */
	ArrayList<String> numberSystemOptionsAlt;
	ArrayList<String> dateFormatOptions;
	/**
	 * Ten sino ranges; onClick maps each position to its bounds, so the order here and in onClick
	 * must stay in step.
	 */
	ArrayList<String> sinoRangeOptions;
	/**
	 * Three native ranges, which onClick's native branch maps as 1-9, 10-19 and 20-99.
	 */
	ArrayList<String> nativeRangeOptions;

	/**
	 * Sets a fresh adapter over stringList and returns it, so listeners can notify it after a
	 * swap.
	 */
	private ArrayAdapter<String> bindSpinner(Spinner spinnerView, ArrayList<String> stringList) {
		// A spinner bound again keeps its selection where the new list has that position.
		int position = spinnerView.getSelectedItemPosition();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, stringList);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerView.setAdapter(arrayAdapter);
		// Position 0 needs no call, since a spinner given a non-empty adapter starts on its first
		// entry. A position past the end of the new list also falls back to the first entry: range
		// position 5 on the ten sino ranges becomes 0 when rebound to the three native ranges.
		if (position > 0 && position < stringList.size()) {
			spinnerView.setSelection(position);
		}
		return arrayAdapter;
	}

	/**
	 * Positions follow the order of the question format lists built in onCreateView(inflater, ...); any other
	 * position gives null.
	 */
	private String questionFormatOf(Spinner spinner) {
		// getSelectedItemPosition gives -1 when there is no selection, which falls through to the
		// null return.
		int selectedItem = spinner.getSelectedItemPosition();
		if (selectedItem == 0) {
			return "hangul";
		} else if (selectedItem == 1) {
			return "audio";
		} else if (selectedItem == 2) {
			return "numeral";
		}
		return null;
	}

	/**
	 * Maps answerFormats positions 0, 1 and 2 to flashcard, multipleChoice and keyboard; any other
	 * position, such as -1 with no selection, gives null.
	 */
	private String answerFormatOf(Spinner spinner) {
		int selectedItem = spinner.getSelectedItemPosition();
		if (selectedItem == 0) {
			return "flashcard";
		} else if (selectedItem == 1) {
			return "multipleChoice";
		} else if (selectedItem == 2) {
			return "keyboard";
		}
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Raw positions are saved, not values, so their meaning on restore depends on which list
		// is bound then. For the number system and range spinners, that list is chosen by the
		// listeners.
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("prefsNumbersQuestionFormat", numbersQuestionSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsNumbersAnswerFormat", numbersAnswerSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsNumberSystem", numberSystemSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsNumberRange", numberRangeSpinner.getSelectedItemPosition());
		
		prefsEditor.putInt("prefsCountersQuestionFormat", countersQuestionSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsCountersAnswerFormat", countersAnswerSpinner.getSelectedItemPosition());

		prefsEditor.putInt("prefsTimesQuestionFormat", timesQuestionSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsTimesAnswerFormat", timesAnswerSpinner.getSelectedItemPosition());

		prefsEditor.putInt("prefsDatesQuestionFormat", datesQuestionSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsDatesAnswerFormat", datesAnswerSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsDateFormat", dateFormatSpinner.getSelectedItemPosition());

		prefsEditor.putInt("prefsMoneyQuestionFormat", moneyQuestionSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsMoneyAnswerFormat", moneyAnswerSpinner.getSelectedItemPosition());

		prefsEditor.putInt("prefsAgeQuestionFormat", ageQuestionSpinner.getSelectedItemPosition());
		prefsEditor.putInt("prefsAgeAnswerFormat", ageAnswerSpinner.getSelectedItemPosition());
		// commit writes synchronously, so the positions are stored before the pause completes.
		prefsEditor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the positions saved in onPause; a missing key selects the first entry.
		numbersQuestionSpinner.setSelection(prefs.getInt("prefsNumbersQuestionFormat", 0));
		numbersAnswerSpinner.setSelection(prefs.getInt("prefsNumbersAnswerFormat", 0));
		// The saved position is applied to whatever list is bound at that moment: the three-entry
		// system list and the sino range list that onCreateView binds, unless a listener has
		// rebound them.
		numberSystemSpinner.setSelection(prefs.getInt("prefsNumberSystem", 0));
		numberRangeSpinner.setSelection(prefs.getInt("prefsNumberRange", 0));

		countersQuestionSpinner.setSelection(prefs.getInt("prefsCountersQuestionFormat", 0));
		countersAnswerSpinner.setSelection(prefs.getInt("prefsCountersAnswerFormat", 0));

		timesQuestionSpinner.setSelection(prefs.getInt("prefsTimesQuestionFormat", 0));
		timesAnswerSpinner.setSelection(prefs.getInt("prefsTimesAnswerFormat", 0));

		datesQuestionSpinner.setSelection(prefs.getInt("prefsDatesQuestionFormat", 0));
		datesAnswerSpinner.setSelection(prefs.getInt("prefsDatesAnswerFormat", 0));
		dateFormatSpinner.setSelection(prefs.getInt("prefsDateFormat", 0));

		moneyQuestionSpinner.setSelection(prefs.getInt("prefsMoneyQuestionFormat", 0));
		moneyAnswerSpinner.setSelection(prefs.getInt("prefsMoneyAnswerFormat", 0));

		ageQuestionSpinner.setSelection(prefs.getInt("prefsAgeQuestionFormat", 0));
		ageAnswerSpinner.setSelection(prefs.getInt("prefsAgeAnswerFormat", 0));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The lists are rebuilt each time the view is created, before any spinner is bound to
		// them.
		numberQuestionFormats = new ArrayList<>();
		numberQuestionFormats.add(getString(R.string.hangul_to_numbers));
		numberQuestionFormats.add(getString(R.string.korean_audio_to_numbers));
		numberQuestionFormats.add(getString(R.string.numbers_to_hangul));

		counterQuestionFormats = new ArrayList<>();
		counterQuestionFormats.add(getString(R.string.korean_to_english));
		counterQuestionFormats.add(getString(R.string.korean_audio_to_english));
		counterQuestionFormats.add(getString(R.string.english_to_korean));

		counterAnswerFormats = new ArrayList<>();
		counterAnswerFormats.add(getString(R.string.flashcard));
		
		answerFormats = new ArrayList<>();
		answerFormats.add(getString(R.string.flashcard));
		answerFormats.add(getString(R.string.multiple_choice));
		answerFormats.add(getString(R.string.keyboard));

		numberSystemOptions = new ArrayList<>();
		// The ranges in these labels are fixed text appended to the localized names and do not
		// drive onClick, which uses its own tables.
		numberSystemOptions.add(getString(R.string.sino_korean_numbers) + " (0-999,999,999)");
		numberSystemOptions.add(getString(R.string.native_korean_numbers) + " (1-99)");
		numberSystemOptions.add(getString(R.string.both) + " (1-99)");

		numberSystemOptionsAlt = new ArrayList<>();
		numberSystemOptionsAlt.add(getString(R.string.sino_korean_numbers) + " (0-999,999,999)");
		numberSystemOptionsAlt.add(getString(R.string.native_korean_numbers) + " (1-99)");

		sinoRangeOptions = new ArrayList<>();
		sinoRangeOptions.add("0-9");
		sinoRangeOptions.add("10-19");
		sinoRangeOptions.add("20-99");
		sinoRangeOptions.add("100-999");
		sinoRangeOptions.add("1,000-9,999");
		sinoRangeOptions.add("10,000-99,999");
		sinoRangeOptions.add("100,000-999,999");
		sinoRangeOptions.add("1,000,000-9,999,999");
		sinoRangeOptions.add("10,000,000-99,999,999");
		sinoRangeOptions.add("100,000,000-999,999,999");

		nativeRangeOptions = new ArrayList<>();
		nativeRangeOptions.add("1-9");
		nativeRangeOptions.add("10-19");
		nativeRangeOptions.add("20-99");

		dateFormatOptions = new ArrayList<>();
		dateFormatOptions.add("YYYY년 MM월 DD일");
		dateFormatOptions.add("YYYY년 MM월");
		dateFormatOptions.add("YYYY년");
		dateFormatOptions.add("YY년생");
		dateFormatOptions.add("MM월 DD일");
		dateFormatOptions.add("MM월");
		dateFormatOptions.add("DD일");

		// attachToRoot is false because the fragment's container adds the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_numbers_test, container, false);
		numbersQuestionSpinner = rootView.findViewById(R.id.spinner_numbersTestQuestionFormat);
		numbersAnswerSpinner = rootView.findViewById(R.id.spinner_numbersTestAnswerFormat);
		numberSystemSpinner = rootView.findViewById(R.id.spinner_numbersTestSysten);
		numberRangeSpinner = rootView.findViewById(R.id.spinner_numbersTestRange);
		bindSpinner(numbersQuestionSpinner, numberQuestionFormats);
		bindSpinner(numbersAnswerSpinner, answerFormats);
		bindSpinner(numberSystemSpinner, numberSystemOptions);
		// The range spinner starts on the sino list, matching the number system's first entry.
		bindSpinner(numberRangeSpinner, sinoRangeOptions);
		numbersQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				Spinner ws;
				ArrayList<String> stringList;
				// Question positions 0 and 1 show all three systems; the third format shows the
				// two-entry list, so a selected "both" (position 2) resets to the first entry
				// through bindSpinner.
				switch (pos) {
					case 0:
					case 1:
						ws = numberSystemSpinner;
						stringList = numberSystemOptions;
						break;
					default:
						ws = numberSystemSpinner;
						stringList = numberSystemOptionsAlt;
				}
				// Each change binds a new adapter to the spinner, which keeps its selection.
				bindSpinner(ws, stringList).notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		numberSystemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				Spinner ws;
				ArrayList<String> stringList;
				// System positions 1 and 2 (native and both) get the three native ranges; position
				// 0 or any other gets the ten sino ranges.
				switch (pos) {
					case 1:
					case 2:
						ws = numberRangeSpinner;
						stringList = nativeRangeOptions;
						break;
					default:
						ws = numberRangeSpinner;
						stringList = sinoRangeOptions;
				}
				bindSpinner(ws, stringList).notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		countersQuestionSpinner = rootView.findViewById(R.id.spinner_countersTestQuestionFormat);
		countersAnswerSpinner = rootView.findViewById(R.id.spinner_countersTestAnswerFormat);
		bindSpinner(countersQuestionSpinner, counterQuestionFormats);
		// Bound to a one-entry list, so this spinner never offers a choice and onClick does not
		// read it.
		bindSpinner(countersAnswerSpinner, counterAnswerFormats);

		timesQuestionSpinner = rootView.findViewById(R.id.spinner_timesTestQuestionFormat);
		timesAnswerSpinner = rootView.findViewById(R.id.spinner_timesTestAnswerFormat);
		// Times, dates, money and age reuse the number question and answer lists, so
		// questionFormatOf and answerFormatOf apply to them unchanged.
		bindSpinner(timesQuestionSpinner, numberQuestionFormats);
		bindSpinner(timesAnswerSpinner, answerFormats);

		datesQuestionSpinner = rootView.findViewById(R.id.spinner_datesTestQuestionFormat);
		datesAnswerSpinner = rootView.findViewById(R.id.spinner_datesTestAnswerFormat);
		dateFormatSpinner = rootView.findViewById(R.id.spinner_datesTestDateFormat);
		bindSpinner(datesQuestionSpinner, numberQuestionFormats);
		bindSpinner(datesAnswerSpinner, answerFormats);
		bindSpinner(dateFormatSpinner, dateFormatOptions);

		moneyQuestionSpinner = rootView.findViewById(R.id.spinner_moneyTestQuestionFormat);
		moneyAnswerSpinner = rootView.findViewById(R.id.spinner_moneyTestAnswerFormat);
		bindSpinner(moneyQuestionSpinner, numberQuestionFormats);
		bindSpinner(moneyAnswerSpinner, answerFormats);

		ageQuestionSpinner = rootView.findViewById(R.id.spinner_ageTestQuestionFormat);
		ageAnswerSpinner = rootView.findViewById(R.id.spinner_ageTestAnswerFormat);
		bindSpinner(ageQuestionSpinner, numberQuestionFormats);
		bindSpinner(ageAnswerSpinner, answerFormats);

		startNumbersButton = rootView.findViewById(R.id.BT_startNumbersTest);
		startCountersButton = rootView.findViewById(R.id.BT_startCountersTest);
		startTimesButton = rootView.findViewById(R.id.BT_startTimesTest);
		startDatesButton = rootView.findViewById(R.id.BT_startDatesTest);
		startMoneyButton = rootView.findViewById(R.id.BT_startMoneyTest);
		startAgeButton = rootView.findViewById(R.id.BT_startAgeTest);

		// All six buttons share this fragment's onClick, which branches on the view id.
		startNumbersButton.setOnClickListener(this);
		startCountersButton.setOnClickListener(this);
		startTimesButton.setOnClickListener(this);
		startDatesButton.setOnClickListener(this);
		startMoneyButton.setOnClickListener(this);
		startAgeButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity and prefs are kept for building intents and adapters and for saving
		// settings in onPause.
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public void onClick(View view) {
		// Values stay at these defaults for any unmatched view id; enabled is then false and
		// nothing is started.
		Intent intent = new Intent(this.activity, TestActivity.class);
		String questionFormat = "";
		String answerFormat = "";
		ArrayList<String> testTypes = new ArrayList<>();
		boolean enabled = true;
		int rangeStart = 0, rangeEnd = 0;

		if (view.getId() == R.id.BT_startNumbersTest) {
			questionFormat = questionFormatOf(numbersQuestionSpinner);
			answerFormat = answerFormatOf(numbersAnswerSpinner);
			String numberSystem = "";
			// No match leaves numberSystem empty, for example when the spinner has no selection.
			if (numberSystemSpinner.getSelectedItemPosition() == 0) {
				numberSystem = "sino";
			} else if (numberSystemSpinner.getSelectedItemPosition() == 1) {
				numberSystem = "native";
			} else if (numberSystemSpinner.getSelectedItemPosition() == 2) {
				numberSystem = "both";
			}

			// Only system position 0 uses the sino table; native and both use the native table,
			// whose ranges start at 1. Sino case 0 keeps rangeStart at 0, giving 0-9, and position
			// 4 gives 1000-9999.
			if (numberSystemSpinner.getSelectedItemPosition() == 0) {
				switch (numberRangeSpinner.getSelectedItemPosition()) {
					case 0:
						rangeEnd = 9;
						break;
					case 1:
						rangeStart = 10;
						rangeEnd = 19;
						break;
					case 2:
						rangeStart = 20;
						rangeEnd = 99;
						break;
					case 3:
						rangeStart = 100;
						rangeEnd = 999;
						break;
					case 4:
						rangeStart = 1000;
						rangeEnd = 9999;
						break;
					case 5:
						rangeStart = 10000;
						rangeEnd = 99999;
						break;
					case 6:
						rangeStart = 100000;
						rangeEnd = 999999;
						break;
					case 7:
						rangeStart = 1000000;
						rangeEnd = 9999999;
						break;
					case 8:
						rangeStart = 10000000;
						rangeEnd = 99999999;
						break;
					case 9:
						rangeStart = 100000000;
						rangeEnd = 999999999;
						break;
				}
			} else {
				// A position outside 0-2 leaves both bounds at 0.
				switch (numberRangeSpinner.getSelectedItemPosition()) {
					case 0:
						rangeStart = 1;
						rangeEnd = 9;
						break;
					case 1:
						rangeStart = 10;
						rangeEnd = 19;
						break;
					case 2:
						rangeStart = 20;
						rangeEnd = 99;
						break;
				}
			}
			intent.putExtra("numberSystem", numberSystem);
			intent.putExtra("numberRangeStart", rangeStart);
			intent.putExtra("numberRangeEnd", rangeEnd);

			testTypes.add("numbers");
		} else if (view.getId() == R.id.BT_startCountersTest) {
			questionFormat = questionFormatOf(countersQuestionSpinner);
			// Fixed to flashcard, matching the one-entry answer list for counters.
			answerFormat = "flashcard";
			testTypes.add("counters");
		} else if (view.getId() == R.id.BT_startTimesTest) {
			questionFormat = questionFormatOf(timesQuestionSpinner);
			answerFormat = answerFormatOf(timesAnswerSpinner);
			testTypes.add("times");
		} else if (view.getId() == R.id.BT_startDatesTest) {
			questionFormat = questionFormatOf(datesQuestionSpinner);
			answerFormat = answerFormatOf(datesAnswerSpinner);
			// Sends the raw index into dateFormatOptions, not a format string.
			intent.putExtra("dateFormatIndex", dateFormatSpinner.getSelectedItemPosition());
			testTypes.add("dates");
		} else if (view.getId() == R.id.BT_startMoneyTest) {
			questionFormat = questionFormatOf(moneyQuestionSpinner);
			answerFormat = answerFormatOf(moneyAnswerSpinner);
			testTypes.add("money");
		} else if (view.getId() == R.id.BT_startAgeTest) {
			questionFormat = questionFormatOf(ageQuestionSpinner);
			answerFormat = answerFormatOf(ageAnswerSpinner);
			testTypes.add("age");
		} else {
			enabled = false;
		}
		// Every test sends a one-element testTypes list and the two format strings, which are null
		// when their spinner has no selection.
		if (enabled) {
			intent.putStringArrayListExtra("testTypes", testTypes);
			intent.putExtra("questionFormat", questionFormat);
			intent.putExtra("answerFormat", answerFormat);

			this.activity.startActivity(intent);
		}
	}
}
