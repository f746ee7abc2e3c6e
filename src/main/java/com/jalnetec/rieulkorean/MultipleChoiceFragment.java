/*
 * Shows one quiz question at a time from a QuizGenerator and grades the user's tap on answer
 * buttons built for each question. onAttach takes the hosting TestActivity and its question
 * format, and onCreateView finds the views. setQuizGenerator must supply the generator before
 * showQuestion runs. Each question alternates between two states kept in answerShown: the first
 * tap colours the buttons and reports right or wrong to the activity, and the next tap clears the
 * buttons and loads the next question. When the generator has no more questions, the score is
 * shown and the activity finishes.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class MultipleChoiceFragment extends Fragment implements OnClickListener
{
	TestActivity activity;
	LinearLayout buttonContainer;
	TextView questionView;
	TextView answerView;
	/**
	 * choiceButtons and correctFlags are rebuilt together for each question; correctFlags[i] says
	 * whether button i counts as correct.
	 */
	Button[] choiceButtons;
	boolean[] correctFlags;
	QuizGenerator question;

	String questionType;
	/** Whether the speak option should be shown in the action bar*/
	boolean speakEnabled = false;

	/** Whether or not the questionView is currently in the state of showing the answer.*/
	boolean answerShown = false;


	/** Retrieves and displays a new question.*/
	public void showQuestion()
	{
		// In audio format the question text stays hidden until a button is tapped, so the user
		// hears firstAnswer without seeing the question.
		if (questionType.equals("audio"))
		{
			questionView.setVisibility(TextView.INVISIBLE);
		}
		else
		{
			questionView.setVisibility(TextView.VISIBLE);
		}
		answerView.setVisibility(TextView.GONE);

		if (question.nextQuestion())
		{
			if (question.questionType.equals("hanja"))
			{
				questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp30));
				speakEnabled = false;
			}
			else
			{
				questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp60));
				speakEnabled = true;
			}
			// Rebuilds the menu so that onPrepareOptionsMenu shows or hides the speak item
			// according to speakEnabled.
			activity.invalidateOptionsMenu();

			speak(question.firstAnswer);
			questionView.setText(question.question);
			// The answer line joins every choice with "/" and appends extraAnswer with no
			// separator, so choices 가 and 나 give "가/나".
			answerView.setText(question.choices.get(0));
			for (int ii = 1; ii < question.choices.size(); ii++)
			{
				answerView.append("/" + question.choices.get(ii));
			}

			if (question.extraAnswer != null && question.extraAnswer.length() > 0)
			{
				answerView.append(question.extraAnswer);
			}

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			int buttonCount = question.choices.size() + question.options.size();
			// Conjugation questions get one extra button, at index 2, for the "both" choice.
			if (question.questionType.equals("conjugation"))
			{
				buttonCount++;
			}
			choiceButtons = new Button[buttonCount];
			correctFlags = new boolean[buttonCount];

			for (int ii = 0; ii < buttonCount; ii++)
			{
				choiceButtons[ii] = new Button(activity);
				choiceButtons[ii].setLayoutParams(lParams);
				choiceButtons[ii].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp30));
				choiceButtons[ii].setOnClickListener(this);
			}

			Random r = new Random();
			if (question.questionType.equals("conjugation"))
			{
				int answerCount = question.choices.size();
				// 0 or 1; the other of the first two buttons gets index 1 - firstAnsLeft.
				int firstAnsLeft = r.nextInt(2); // Index of the button that gets the first answer
				if (answerCount == 2)
				{
					choiceButtons[firstAnsLeft].setText(question.choices.get(0));
					choiceButtons[1 - firstAnsLeft].setText(question.choices.get(1));

					// With two valid answers, multipleChoice makes only "both" correct; otherwise
					// any of the three buttons counts.
					if (question.multipleChoice)
					{
						correctFlags[0] = false;
						correctFlags[1] = false;
						correctFlags[2] = true;
					}
					else
					{
						correctFlags[0] = true;
						correctFlags[1] = true;
						correctFlags[2] = true;
					}
				}
				else
				{
					// One answer and one wrong option share the first two buttons, and "both"
					// counts as wrong.
					choiceButtons[firstAnsLeft].setText(question.choices.get(0));
					choiceButtons[1 - firstAnsLeft].setText(question.options.get(0));
					correctFlags[firstAnsLeft] = true;
					correctFlags[1 - firstAnsLeft] = false;

					correctFlags[2] = false;
				}
				choiceButtons[2].setText(getString(R.string.test_both));
			}
			else
			{
				// Every other button takes options in order, so buttonCount - 1 options are
				// consumed: with 4 buttons and correctButton 2, buttons 0, 1 and 3 get options 0,
				// 1 and 2.
				int correctButton = r.nextInt(buttonCount); // Between 0 to (buttonCount-1), inclusive
				choiceButtons[correctButton].setText(question.choices.get(0));
				correctFlags[correctButton] = true;
				int usedTranslations = 0; // Number of translations so far randomly added to choiceButtons
				for (int ii = 0; ii < buttonCount; ii++)
				{
					if (ii != correctButton)
					{
						choiceButtons[ii].setText(question.options.get(usedTranslations));
						usedTranslations++;
						correctFlags[ii] = false;
					}
				}
			}

			// Added in array order, so that indexOfChild in onClick gives the same index as
			// choiceButtons and correctFlags.
			for (int ii = 0; ii < choiceButtons.length; ii++)
			{
				buttonContainer.addView(choiceButtons[ii]);
			}

			activity.incrementQuestion();
		}
		else
		{
			// The percentage is correctCount / questionNumber * 100 as a float, so 7 of 10 shows
			// 70.0.
			Toast.makeText(activity.getApplicationContext(),
					"There are no more questions.\nYou answered " + activity.correctCount + "/" + activity.questionNumber + " ("
							+ ((float) activity.correctCount) / activity.questionNumber * 100 + ") correctly.", Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}

	public void setQuizGenerator(QuizGenerator question)
	{
		this.question = question;
	}

	/** Passes the text to the activity to be spoken. */
	public void speak(String text)
	{
		activity.speak(text);
	}

	public void refresh()
	{
		showQuestion();
	}

	@Override
	public void onAttach(Activity attachActivity)
	{
		super.onAttach(attachActivity);
		activity = (TestActivity) attachActivity;
		questionType = activity.questionFormat;
		setHasOptionsMenu(true);
	}

	@Override
	public void onClick(View v)
	{
		questionView.setVisibility(TextView.VISIBLE);
		answerView.setVisibility(TextView.VISIBLE);

		// This relies on the container holding only this question's buttons, which is why it is
		// cleared before the next showQuestion.
		int clickedButton = buttonContainer.indexOfChild(v);
		if (!answerShown)
		{
			answerShown = true;
			if (correctFlags[clickedButton])
			{
				for (int ii = 0; ii < correctFlags.length; ii++)
				{
					if (correctFlags[ii])
					{
						choiceButtons[ii].setTextColor(Color.GREEN);
					}
					else
					{
						// Wrong buttons are disabled, so only the green ones can take the tap that
						// moves on.
						choiceButtons[ii].setEnabled(false);
					}
				}

				activity.incrementCorrect();
			}
			else
			{
				for (int ii = 0; ii < correctFlags.length; ii++)
				{
					if (correctFlags[ii])
					{
						choiceButtons[ii].setTextColor(Color.GREEN);
					}
					else if (ii == clickedButton)
					{
						choiceButtons[ii].setTextColor(Color.RED);
					}
					else
					{
						// The tapped wrong button stays enabled along with the correct ones, so
						// either can be tapped to continue.
						choiceButtons[ii].setEnabled(false);
					}
				}
				activity.incrementIncorrect();
			}

			if (question.secondAnswer != null && question.secondAnswer.length() > 0)
			{
				speak(question.secondAnswer);
			}
		}
		else
		{
			// On the second tap the old buttons must be removed first, since showQuestion only
			// adds views.
			answerShown = false;

			buttonContainer.removeAllViews();
			showQuestion();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View resultView = inflater.inflate(R.layout.fragment_multiple_choice, container, false);
		buttonContainer = (LinearLayout) resultView.findViewById(R.id.LL_multipleChoiceButtons);
		questionView = (TextView) resultView.findViewById(R.id.TV_multipleChoiceQuestion);
		answerView = (TextView) resultView.findViewById(R.id.TV_multipleChoiceAnswer);
		answerView.setTextColor(Color.GREEN);
		return resultView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(R.id.action_speak).setVisible(speakEnabled);
		super.onPrepareOptionsMenu(menu);
	}

}
