/*
 * Converts a typed non-negative integer into grouped digits, a Sino-Korean form with its
 * pronunciation, and, for one- or two-digit positive numbers, a native Korean form with its
 * pronunciation. Every text change in the input runs updateDisplay, which also records the number
 * in currentNumber. The back and forward buttons move currentNumber by the static step and write
 * it into the field, which triggers the same update; a long press on either opens
 * StepDialogFragment to change step. Tapping a result plays its pronunciation through
 * NumbersActivity, which onAttach stores together with the fragment manager and
 * PronunciationConverter.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

public class NumbersLookupFragment extends Fragment {
	
	EditText numberInput;
	TextView sinoNumber;
	TextView sinoPron;
	TextView nativeLabel;
	TextView nativeNumber;
	TextView nativePron;
	TextView largeNumber;
	Button clearButton;
	/**
	 * Static so the static StepDialogFragment can relabel them; they refer to the buttons of the
	 * most recently created view.
	 */
	static Button backButton;
	static Button forwardButton;
	NumbersActivity activity;
	PronunciationConverter pronunciationHelper;
	NumberToHangul sinoConverter = new NumberToHangul();
	KoreanNumberConverter nativeConverter = new KoreanNumberConverter();
	private FragmentManager fragmentManager;
	/**
	 * Guards updateDisplay against running again while it is already running.
	 */
	boolean updating = false;
	/**
	 * Starting value the step buttons work from until the first text change replaces it.
	 */
	int currentNumber = 16666;
	/**
	 * Static so the dialog can set it; it persists across instances of this fragment within the
	 * process.
	 */
	static int step = 1;
	
	public static class StepDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			ArrayList<String> strings = args.getStringArrayList("list");
			final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, strings);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setTitle(getArguments().getString("dialogTitle"));
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int pos) {
					String selected = adapter.getItem(pos);
					// Commas are stripped before parsing, so "1,000" gives step 1000 while the
					// buttons show "-1,000" and "+1,000".
					step = Integer.parseInt(selected.replace(",", ""));
					backButton.setText("-" + selected);
					forwardButton.setText("+" + selected);
				}
			});
			return builder.create();
		}
	}
	
	private void showStepDialog() {
		StepDialogFragment listDialog = new StepDialogFragment();
		Bundle args = new Bundle();
		args.putString("dialogTitle", "Change increment/decrement");
		ArrayList<String> strings = new ArrayList<>();
		strings.add("1");
		strings.add("10");
		strings.add("100");
		strings.add("1,000");
		strings.add("10,000");
		strings.add("100,000");
		strings.add("1,000,000");
		strings.add("10,000,000");
		strings.add("100,000,000");
		args.putStringArrayList("list", strings);
		listDialog.setArguments(args);
		listDialog.show(fragmentManager, "verbListDialog");
	}
	
	private void updateDisplay() {
		if(updating) return;
		updating = true;
		String input = numberInput.getText().toString();
		// onTextChanged calls this only for non-empty text, so clearing the field leaves the last
		// result on screen.
		int num = Integer.parseInt(input);
		currentNumber = num;
		// Grouped per the default locale; for example, 16666 shows as "16,666" in an English
		// locale.
		largeNumber.setText(NumberFormat.getIntegerInstance().format(num));
		String snum = sinoConverter.toSinoKorean(input);
		sinoNumber.setText(snum);
		pronunciationHelper.setInput(snum, true);
		String sinoPronText = pronunciationHelper.convert(); 
		sinoPron.setText("[" + sinoPronText + "]");
		
		// Length tests the raw text: "7" and "42" show native forms, "0" and "100" hide them, and
		// "05" counts as two characters with value 5.
		if(input.length() < 3 && num > 0) {
			nativeNumber.setVisibility(View.VISIBLE);
			nativePron.setVisibility(View.VISIBLE);
			nativeLabel.setVisibility(View.VISIBLE);
			String nnum = nativeConverter.toKoreanNumber(numberInput.getText().toString(), false);
			nativeNumber.setText(nnum);
			pronunciationHelper.setInput(nnum, true);
			nativePron.setText("[" + pronunciationHelper.convert() + "]");
		}
		else {
			nativeNumber.setVisibility(View.GONE);
			nativePron.setVisibility(View.GONE);
			nativeLabel.setVisibility(View.GONE);
		}
		updating = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.fragment_numbers_lookup, container, false);
		backButton = (Button) root.findViewById(R.id.BT_numberBack);
		forwardButton = (Button) root.findViewById(R.id.BT_numberForward);
		clearButton = (Button) root.findViewById(R.id.clearButton);
		numberInput = (EditText) root.findViewById(R.id.ET_number);
		sinoNumber = (TextView) root.findViewById(R.id.TV_sinoNumber);
		sinoPron = (TextView) root.findViewById(R.id.TV_sinoPron);
		nativeLabel = (TextView) root.findViewById(R.id.TV_nativeLabel); 
		nativeNumber = (TextView) root.findViewById(R.id.TV_nativeNumber);
		nativePron = (TextView) root.findViewById(R.id.TV_nativePron);
		largeNumber = (TextView) root.findViewById(R.id.TV_largeNumber);
		
		numberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
		            int count) {
				if(s.length() > 0) {
					updateDisplay();
				}
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numberInput.setText("");
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the result at zero or above: at 5 with step 10, 5 - 10 = -5 fails the test
				// and nothing changes.
				if(currentNumber - step > -1) {
					currentNumber -= step;
					// Setting the text fires the TextWatcher, which runs updateDisplay and stores
					// the same value back into currentNumber.
					numberInput.setText("" + currentNumber);
				}
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the value at 999,999,999: at 950,000,000 with step 100,000,000 the sum
				// reaches 1,050,000,000 and is refused.
				if(currentNumber + step < 1000000000) {
					currentNumber += step;
					numberInput.setText("" + currentNumber);
				}
			}
		});
		View.OnLongClickListener longListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showStepDialog();
				// Returning true consumes the long press so the normal click step does not also
				// fire.
				return true;
			}
		};
		backButton.setOnLongClickListener(longListener);
		forwardButton.setOnLongClickListener(longListener);
		
		View.OnClickListener resultsClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv;
				if(v.getId() == R.id.TV_sinoNumber || v.getId() == R.id.TV_sinoPron) {
					tv = sinoPron;
				}
				else if(v.getId() == R.id.TV_nativeNumber || v.getId() == R.id.TV_nativePron) {
					tv = nativePron;
				}
				else {
					return;
				}
				String textBrack = tv.getText().toString();
				// Drops the brackets updateDisplay put around the pronunciation before passing it
				// on.
				String text = textBrack.substring(1, textBrack.length() - 1);
				activity.playPronunciation(text);
			}
		};
		sinoNumber.setOnClickListener(resultsClick);
		sinoPron.setOnClickListener(resultsClick);
		nativeNumber.setOnClickListener(resultsClick);
		nativePron.setOnClickListener(resultsClick);
		
		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pronunciationHelper = new PronunciationConverter(activity);
		// The host must be NumbersActivity, or this cast throws.
		this.activity = (NumbersActivity) activity;
		this.fragmentManager = this.activity.getSupportFragmentManager();
	}
}
