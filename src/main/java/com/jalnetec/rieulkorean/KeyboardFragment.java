/*
 * Runs a typed-answer quiz in which the Next button's label doubles as the state flag.
 * showQuestion resets the input and fetches the next item. The text watcher then grades every edit
 * with isAnswerCorrect and calls showResult(true) on the first match. While the label reads
 * "Reveal answer", tapping the button scores the question wrong through showResult(false); after
 * that, a tap advances. With the auto-advance preference on (default true), a correct answer
 * disables the button and posts advanceRunnable after a delay, and onDestroyView removes it. The
 * host activity supplies counters, speech and the question format.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class KeyboardFragment extends Fragment implements View.OnClickListener
{
	TestActivity activity;
	private SharedPreferences prefs;
	/**
	 * Captured in onCreateView so that showQuestion can undo the green or red result colour.
	 */
	private int defaultTextColor;

	TextView questionView;
	TextView answerView;
	EditText answerInput;
	Button nextButton;

	String mode;

	QuizGenerator card;
	private Handler handler = new Handler();

	private void showResult(boolean correct)
	{
		if(mode.equals("audio"))
		{
			questionView.setVisibility(TextView.VISIBLE);
		}
		answerView.setVisibility(TextView.VISIBLE);
		
		if(correct)
		{
			answerInput.setTextColor(Color.GREEN);
			activity.incrementCorrect();
		}
		else
		{
			answerInput.setTextColor(Color.RED);
			activity.incrementIncorrect();
		}

		// Changing the label also ends grading, since both the watcher and onClick test for
		// "Reveal answer".
		nextButton.setText("Next question");

		if(card.secondAnswer != null && card.secondAnswer.length() > 0)
		{
			playAudio(card.secondAnswer);
		}

		// Disabling the button during the delay stops a second advance before the posted one runs.
		if(prefs.getBoolean("prefsAutoAdvance", true) && correct)
		{
			nextButton.setEnabled(false);
			nextButton.setText("  참! 잘했어요  ");
			// One choice waits 1000 ms; several choices wait 2000 ms.
			int delay = card.choices.size() == 1 ? 1000 : 2000;
			handler.postDelayed(advanceRunnable, delay);
		}
	}

	@Override
	public void onDestroyView()
	{
		// A pending advance goes with the view.
		handler.removeCallbacks(advanceRunnable);
		super.onDestroyView();
	}

	private Runnable advanceRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			showQuestion();
		}
	};

	/**
	 * Returns true at the first choice that matches exactly or after normalisation. Only one
	 * normalising branch runs per choice, tested in order: colon, reversed dates, " won", then
	 * "year(s) old". So a choice containing ":" never reaches the date handling.
	 */
	private boolean isAnswerCorrect(String answer)
	{
		for(String choice : card.choices)
		{
			if(choice.equals(answer))
			{
				return true;
			}
			else if(choice.contains(":"))
			{
				// For example, a choice of "10:30" also accepts "1030", "10 30", "10.30" and
				// "10,30".
				if(choice.replace(":","").equals(answer)) { return true; }
				else if(choice.replace(":"," ").equals(answer)) { return true; }
				else if(choice.replace(":",".").equals(answer)) { return true; }
				else if(choice.replace(":",",").equals(answer)) { return true; }
			}
			else if(card.questionType.equals("dates") && card.isReversed)
			{
				// The expected answer's format depends on the date range
				switch(card.dateRange)
				{
					case 0:
					{
						// The choice is hyphen-separated as year-month-day. A 6-character answer
						// is compared with the two-digit year plus month plus day, provided the
						// choice is 10 characters long. An 8-character answer is compared with the
						// full digits. Any other length is compared with the hyphenated choice
						// unchanged.
						String[] temp = choice.split("-", -1);
						String year = temp[0];
						String month = temp[1];
						String day = temp[2];
						if(answer.length() == 6 && choice.length() == 10) { choice = year.substring(2) + month + day; }
						else if(answer.length() == 8) { choice = year + month + day; }
						break;
					}
					case 1:
					{
						String[] temp = choice.split(" ", 2);
						// The choice is a month word followed by the rest. The word becomes its
						// two-digit number, and the orders month+rest,
						// month+rest-without-its-first-two-characters and rest+month are tried.
						// Otherwise the final comparison uses rest-without-first-two+month.
						if(("" + String.format("%02d", numberWordToInt(temp[0])) + temp[1]).equals(answer)) { return true; }
						else if(("" + String.format("%02d", numberWordToInt(temp[0])) + temp[1].substring(2)).equals(answer)) { return true; }
						else if(("" + temp[1] + String.format("%02d", numberWordToInt(temp[0]))).equals(answer)) { return true; }
						else { choice = temp[1].substring(2) + String.format("%02d", numberWordToInt(temp[0])); }
						break;
					}
					case 2:
					{
						// Range 2 drops the first two characters of the choice.
						choice = choice.substring(2);
						break;
					}
					case 3:
					{
						// A 4-character answer is compared with the choice from index 8 on; any
						// other answer is compared from index 10.
						if(answer.length() == 4) { choice = choice.substring(8); }
						else { choice = choice.substring(10); }
						break;
					}
					case 4:
					{
						String[] temp = choice.split(" ", 2);
						// Month word to two digits, followed by the rest with its last two
						// characters dropped.
						choice = String.format("%02d", numberWordToInt(temp[0])) + temp[1].substring(0, temp[1].length() - 2);
						break;
					}
					case 5:
					{
						// Compared unpadded, so the first listed month is "1"; a word not in the
						// list gives "0".
						choice = "" + numberWordToInt(choice);
						break;
					}
					case 6:
					{
						// Range 6 drops the last two characters of the choice.
						choice = choice.substring(0, choice.length() - 2);
						break;
					}
				}
				if(choice.equals(answer)) { return true; }
			}
			else if(choice.endsWith(" won"))
			{
				// " won" is four characters, so "1,000 won" accepts "1,000" or "1000".
				String choiceTrimmed = choice.substring(0, choice.length() - 4);
				if(choiceTrimmed.equals(answer)) { return true; }
				else if(choiceTrimmed.replace(",", "").equals(answer)) { return true; }
			}
			else if(choice.endsWith(" years old") || choice.endsWith(" year old"))
			{
				// The number is what comes before " year old" or " years old".
				String choiceTrimmed = choice.substring(0, choice.indexOf(" "));
				if(choiceTrimmed.equals(answer)) { return true; }
			}
		}
		return false;
	}

	private int numberWordToInt(String monthName)
	{
		// indexOf gives -1 for an unknown word, so the result is 0; listed words map to 1-based
		// positions.
		int month = Arrays.asList(DateQuestionGenerator.MONTH_NAMES).indexOf(monthName) + 1;
		return month;
	}

	public void showQuestion()
	{
		if(mode.equals("audio"))
		{
			questionView.setVisibility(TextView.INVISIBLE);
		}
		answerInput.setTextColor(defaultTextColor);
		answerInput.setText("");
		answerView.setVisibility(TextView.GONE);
		nextButton.setEnabled(true);
		nextButton.setText("Reveal answer");

		if(!card.nextQuestion())
		{
			Toast.makeText(activity.getApplicationContext(), "There are no more questions.\nYou answered " + activity.correctCount + "/" + activity.questionNumber + " (" + ((float) activity.correctCount / activity.questionNumber) * 100 + ") correctly.", Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}

		playAudio(card.firstAnswer);

		if(card.isReversed)
		{
			// Reversed questions are answered in digits, so the numeric keyboard is shown.
			answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else
		{
			answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		questionView.setText(card.question);
		answerView.setText(card.choices.get(0));

		for(int i = 1; i < card.choices.size(); i++)
		{
			answerView.append("/" + card.choices.get(i));
		}
		// Counted only after a successful fetch, as in the score toast above.
		activity.incrementQuestion();
	}

	public void setCard(QuizGenerator card)
	{
		this.card = card;
	}

	public void playAudio(String audio)
	{
		activity.speak(audio);
	}

	public void showAnswerInput()
	{
		showQuestion();
		answerInput.setVisibility(EditText.VISIBLE);
		nextButton.setVisibility(Button.VISIBLE);
	}

	@Override
	public void onAttach(Activity inActivity)
	{
		super.onAttach(inActivity);
		this.activity = (TestActivity) inActivity;
		mode = activity.questionFormat;
		prefs = PreferenceManager.getDefaultSharedPreferences(inActivity);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.BT_keyboardNext)
		{
			// The button label tells whether the current question is still unanswered.
			if(nextButton.getText().toString().equals("Reveal answer"))
			{
				showResult(false);
			}
			else
			{
				showQuestion();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_keyboard, container, false);

		answerInput = (EditText) v.findViewById(R.id.ET_keyboardAnswer);
		questionView = (TextView) v.findViewById(R.id.TV_keyboardQuestion);
		answerView = (TextView) v.findViewById(R.id.TV_keyboardAnswer);
		nextButton = (Button) v.findViewById(R.id.BT_keyboardNext);

		// Read before any result colour has been applied.
		defaultTextColor = answerInput.getTextColors().getDefaultColor();
		answerView.setTextColor(Color.GREEN);

		answerInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// This fires on every edit, including the setText("") in showQuestion; that empty
				// text is skipped.
				String answer = s + "";
				// card is null until setCard has run. Only a question still unanswered is graded.
				if(answer.length() > 0 && card != null && nextButton.getText().toString().equals("Reveal answer"))
				{
					// A wrong partial answer does nothing; only the reveal tap scores a question
					// as incorrect.
					if(isAnswerCorrect(answer)) showResult(true);
				}
			}
		});
		
		nextButton.setOnClickListener(this);
		return v;
	}
}
