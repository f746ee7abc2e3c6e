/*
 * Collects settings for a hanja quiz from three spinners and launches TestActivity with them. Each
 * spinner's listener mirrors its selection into a position field, which onClick maps to the extras
 * it sends. Selections are written to the default SharedPreferences in onPause and restored in
 * onResume, so they survive leaving the screen. onAttach supplies the activity, fragment manager
 * and preferences that onCreateView, the lifecycle methods and onClick all use.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class VocabularyTestFragment extends Fragment implements View.OnClickListener {
	
	Spinner questionFormatSpinner;
	Spinner answerFormatSpinner;
	Spinner difficultySpinner;
	View difficultyRow;
	private Button startButton;
	
	ArrayList<String> questionFormats;
	ArrayList<String> answerFormats;
	ArrayList<String> difficulties;
	ArrayAdapter<String> questionAdapter;
	ArrayAdapter<String> answerAdapter;
	ArrayAdapter<String> difficultyAdapter;
	private Activity activity;
	FragmentManager fragmentManager;
	SharedPreferences prefs;
	
	/**
	 * Selection mirrors read by onClick; each stays 0 until its listener reports a selection.
	 */
	int questionFormatPosition = 0;
	int answerFormatPosition = 0;
	int difficultyPosition = 0;
	
	@Override
	public void onPause() {
		super.onPause();
		// Saved values are spinner indexes, so they stay meaningful only while each list keeps its
		// order.
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("prefsHanjaQuestionFormat", questionFormatSpinner.getSelectedItemPosition());
		ed.putInt("prefsHanjaAnswerFormat", answerFormatSpinner.getSelectedItemPosition());
		ed.putInt("prefsHanjaDifficulty", difficultySpinner.getSelectedItemPosition());
		// commit writes synchronously, so the values are stored before the fragment moves on past
		// pause.
		ed.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Missing keys fall back to the first entry; a changed selection fires the listeners,
		// which refresh the position fields.
		questionFormatSpinner.setSelection(prefs.getInt("prefsHanjaQuestionFormat", 0));
		answerFormatSpinner.setSelection(prefs.getInt("prefsHanjaAnswerFormat", 0));
		difficultySpinner.setSelection(prefs.getInt("prefsHanjaDifficulty", 0));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The option lists are rebuilt on every view creation; question and answer formats each
		// have one entry, difficulty three.
		questionFormats = new ArrayList<>();
		questionFormats.add("Odd one out");
		answerFormats = new ArrayList<>();
		answerFormats.add("Multiple choice");
		difficulties = new ArrayList<>();
		difficulties.add("Easy");
		difficulties.add("Medium");
		difficulties.add("Hard");
		
		View root = inflater.inflate(R.layout.fragment_vocabulary_test, container, false); 
		difficultyRow = root.findViewById(R.id.RL_difficultyTVs);
		startButton = (Button) root.findViewById(R.id.BT_startQuiz);
		questionFormatSpinner = (Spinner) root.findViewById(R.id.spinner_hanjaTestQuestionFormat);
		answerFormatSpinner = (Spinner) root.findViewById(R.id.spinner_hanjaTestAnswerFormat);
		difficultySpinner = (Spinner) root.findViewById(R.id.spinner_hanjaTestDifficulty);
		
		// activity comes from onAttach, which runs before onCreateView.
		questionAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, questionFormats);
		questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionFormatSpinner.setAdapter(questionAdapter);
		questionFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				questionFormatPosition = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		answerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, answerFormats);
		answerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		answerFormatSpinner.setAdapter(answerAdapter);
		answerFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				answerFormatPosition = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		difficultyAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, difficulties);
		difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		difficultySpinner.setAdapter(difficultyAdapter);
		difficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				difficultyPosition = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Each of these two spinners holds a single option, so they are shown disabled while
		// difficulty stays selectable.
		questionFormatSpinner.setEnabled(false);
		answerFormatSpinner.setEnabled(false);
		
		startButton.setOnClickListener(this);
		// Tapping the difficulty row explains the levels in a notice dialog built from the
		// dialog_hanja_difficulty layout.
		difficultyRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.showNoticeDialog("Difficulty levels", R.layout.dialog_hanja_difficulty, fragmentManager);
			}
		});
		
		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The cast requires a FragmentActivity host; the manager it returns is the one the notice
		// dialog is shown with.
		this.fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public void onClick(View view) {
		// Position 0 maps to the code "oddoneout"; any other position would give an empty string,
		// though only position 0 exists.
		String questionFormat = questionFormatPosition == 0 ? "oddoneout" : "";
		String answerFormat = answerFormatPosition == 0 ? "multipleChoice" : "";
		ArrayList<String> testTypes = new ArrayList<>();
		// The only test type requested is "hanja".
		testTypes.add("hanja");
		Intent i = new Intent(activity, TestActivity.class);
		i.putExtra("questionFormat", questionFormat);
		i.putExtra("answerFormat", answerFormat);
		// Difficulty goes as the raw index: 0 Easy, 1 Medium, 2 Hard.
		i.putExtra("difficulty", difficultyPosition);
		i.putStringArrayListExtra("testTypes", testTypes);
		// The launch uses the host activity stored in onAttach rather than the fragment.
		activity.startActivity(i);
	}
}
