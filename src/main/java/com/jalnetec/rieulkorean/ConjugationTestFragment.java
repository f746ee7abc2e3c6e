/*
 * Lets the user choose a question format, an answer format and a difficulty from three spinners
 * and set the exclusion and strict-mode checkboxes, then starts TestActivity with those choices.
 * onAttach must run first, because it stores the activity, the support FragmentManager and the
 * default SharedPreferences that the other methods use. onCreateView builds the spinner lists and
 * wires listeners that copy each selected position into questionIndex, answerIndex and
 * difficultyIndex. onClick maps those indices to the strings sent in the intent. onPause writes
 * the widget states to preferences and onResume reads them back into the widgets.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Settings screen for the conjugation test. Spinner positions and checkbox states are saved to the
 * default SharedPreferences in onPause, restored in onResume, and passed to TestActivity when the start button
 * is tapped.
 */
public class ConjugationTestFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
  /**
   * Set in onAttach and used as the Context for the spinner adapters, and as both the intent
   * source and the launcher in onClick.
   */
  private Activity activity;
  /**
   * Support FragmentManager of the host, taken in onAttach and used only to show the difficulty
   * dialog.
   */
  android.support.v4.app.FragmentManager fragmentManager;
  private Button startQuizButton;
  CheckBox excludeHadaCheckBox, excludeDoidaCheckBox, excludeRobdaCheckBox, strictModeCheckBox;
  SharedPreferences prefs;
  /**
   * Spinner positions copied in by the item-selected listeners. onClick reads these fields, not
   * the spinners. They start at 0, which matches each spinner's first item.
   */
  int questionIndex = 0, answerIndex = 0, difficultyIndex = 0;
  ArrayList<String> questionItems, answerItems, difficultyItems;
  ArrayAdapter<String> questionAdapter, answerAdapter, difficultyAdapter;
  View difficultyLayout;
  Spinner questionFormatSpinner, answerFormatSpinner, difficultySpinner;

  /**
   * Has no fields and keeps the default constructor as a public static class, so the
   * FragmentManager can re-create it after a configuration change. It shows the difficulty-levels
   * layout with one close button.
   */
  public static class ConjugationDifficultyDialog extends android.support.v4.app.DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The listener does nothing, because an AlertDialog button already dismisses the dialog when
      // tapped.
      DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        }
      };

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setPositiveButton(R.string.dialog_close, onOKClick);
      builder.setTitle(R.string.test_difficulty_levels);
      // The layout is inflated with a null parent because the dialog attaches the view itself.
      builder.setView(View.inflate(getActivity(), R.layout.dialog_conjugation_difficulty, null));
      return builder.create();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // comma-separated list of excluded verb endings
    String exclusions = "";
    // For example, with the first and last boxes checked the string becomes 하다,롭다,럽다, with a
    // trailing comma.
    if (excludeHadaCheckBox.isChecked()) {
    	exclusions += "하다,";
    }
    if (excludeDoidaCheckBox.isChecked()) {
    	exclusions += "되다,";
    }
    if (excludeRobdaCheckBox.isChecked()) {
    	// One checkbox covers both endings. They are always written together, so onResume only has to
    	// look for 롭다.
    	exclusions += "롭다,";
    	exclusions += "럽다,";
    }
    
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("prefsConjugationExclusions", exclusions);
    // Positions are saved, not labels, so reordering the item lists in onCreateView changes what a
    // stored number means.
    editor.putInt("prefsConjugationQuestionFormat", questionFormatSpinner.getSelectedItemPosition());
    editor.putInt("prefsConjugationAnswerFormat", answerFormatSpinner.getSelectedItemPosition());
    editor.putInt("prefsConjugationDifficulty", difficultySpinner.getSelectedItemPosition());
    editor.putBoolean("prefsConjugationStrictMode", strictModeCheckBox.isChecked());
    // commit writes synchronously, so the values are stored before onPause returns.
    editor.commit();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The default of a single space contains none of the endings, so on first run no exclusion box
    // is checked. These tests can only check a box and never uncheck one.
    String exclusions = prefs.getString("prefsConjugationExclusions", " ");
    if (exclusions.contains("하다")) {
    	excludeHadaCheckBox.setChecked(true);
    }
    if (exclusions.contains("되다")) {
    	excludeDoidaCheckBox.setChecked(true);
    }
    if (exclusions.contains("롭다")) {
    	excludeRobdaCheckBox.setChecked(true);
    }
    
    // The saved position is applied to the spinner, and its item-selected listener then copies it
    // into questionIndex. The next two lines work the same way.
    questionFormatSpinner.setSelection(prefs.getInt("prefsConjugationQuestionFormat", 0));
    answerFormatSpinner.setSelection(prefs.getInt("prefsConjugationAnswerFormat", 0));
    difficultySpinner.setSelection(prefs.getInt("prefsConjugationDifficulty", 0));
    // Strict mode defaults to on when nothing has been saved.
    strictModeCheckBox.setChecked(prefs.getBoolean("prefsConjugationStrictMode", true));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Item order is a contract. Question positions 0 and 1 become "hangul" and "audio" in onClick,
    // answer positions 0 to 2 become "flashcard", "multipleChoice" and "keyboard", and the
    // difficulty position is sent unchanged.
    questionItems = new ArrayList<String>();
    questionItems.add(getString(R.string.conjugation_question_onscreen));
    questionItems.add(getString(R.string.conjugation_question_listen));

    answerItems = new ArrayList<String>();
    answerItems.add(getString(R.string.flashcard));
    answerItems.add(getString(R.string.multiple_choice));
    answerItems.add(getString(R.string.keyboard));

    difficultyItems = new ArrayList<String>();
    difficultyItems.add(getString(R.string.test_difficulty_easy));
    difficultyItems.add(getString(R.string.test_difficulty_medium));
    difficultyItems.add(getString(R.string.test_difficulty_hard));
    difficultyItems.add(getString(R.string.test_difficulty_impossible));

    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_conjugation_test, container, false);
    excludeHadaCheckBox = (CheckBox) view.findViewById(R.id.CB_excludeHada);
    excludeDoidaCheckBox = (CheckBox) view.findViewById(R.id.CB_excludeDoida);
    excludeRobdaCheckBox = (CheckBox) view.findViewById(R.id.CB_excludeRobda);
    difficultyLayout = view.findViewById(R.id.RL_difficultyTVs);
    startQuizButton = (Button) view.findViewById(R.id.BT_startQuiz);
    strictModeCheckBox = (CheckBox) view.findViewById(R.id.checkbox_strictMode);
    
    questionFormatSpinner = (Spinner) view.findViewById(R.id.spinner_conjugationTestQuestionFormat);
    answerFormatSpinner = (Spinner) view.findViewById(R.id.spinner_conjugationTestAnswerFormat);
    difficultySpinner = (Spinner) view.findViewById(R.id.spinner_conjugationTestDifficulty);

    // This needs the activity field set in onAttach(Activity). It is null until that has run.
    questionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, questionItems);
    questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    questionFormatSpinner.setAdapter(questionAdapter);
    // Keeps questionIndex in step with the spinner. onNothingSelected leaves the last value in
    // place.
    questionFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
        questionIndex = index;
      }

      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    answerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, answerItems);
    answerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    answerFormatSpinner.setAdapter(answerAdapter);
    answerFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
        answerIndex = index;
      }

      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    difficultyAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, difficultyItems);
    difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    difficultySpinner.setAdapter(difficultyAdapter);
    difficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
        difficultyIndex = index;
      }

      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    startQuizButton.setOnClickListener(this);

    // Tapping the difficulty label area opens the explanation dialog under the tag
    // difficultyDialog.
    difficultyLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ConjugationDifficultyDialog dialog = new ConjugationDifficultyDialog();
        dialog.show(fragmentManager, "difficultyDialog");
      }
    });

    return view;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;

    // The host activity must be an android.support.v4.app.FragmentActivity, or this cast throws
    // ClassCastException.
    fragmentManager = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
    prefs = PreferenceManager.getDefaultSharedPreferences(activity);
  }

  public void onClick(View v) {
    String questionFormat = "";
  	// An index with no case leaves the format as an empty string. The spinner offers only
  	// positions 0 and 1.
  	switch (questionIndex) {
  		case 0:
  			questionFormat = "hangul";
  			break;
  		case 1:
  			questionFormat = "audio";
  			break;
  	}
  	
  	String answerFormat = "";
  	switch (answerIndex) {
	  	case 0:
	  		answerFormat = "flashcard";
	  		break;
	  	case 1:
	  		answerFormat = "multipleChoice";
	  		break;
	  	case 2:
	  		answerFormat = "keyboard";
	  		break;
  	}
  	
    // TestActivity receives a list of test types, and this screen always sends just "conjugation".
    ArrayList<String> testTypes = new ArrayList<String>();
    testTypes.add("conjugation");
    
    Intent intent = new Intent(activity, TestActivity.class);
    // Sent as the raw spinner position, from 0 for the first difficulty item to 3 for the last.
    intent.putExtra("difficulty", difficultyIndex);
    intent.putExtra("strictMode", strictModeCheckBox.isChecked());
    intent.putExtra("questionFormat", questionFormat);
    intent.putExtra("answerFormat", answerFormat);
    intent.putStringArrayListExtra("testTypes", testTypes);
    // TestActivity opens on top of the host, so this fragment passes through onPause and saves its
    // settings.
    activity.startActivity(intent);
  }
}
