/*
 * Runs a self-graded flashcard quiz: showCard hides the answer (and the question in "audio" mode),
 * fetches the next item from card, speaks firstAnswer, shows the question and the slash-joined
 * choices, and counts the question on the host activity. Tapping reveal shows the answer and the
 * two marking buttons and speaks secondAnswer. Each marking button updates the host's counters and
 * then calls showCard again. onAttach and setCard must both have run before showCard. When card
 * has no more questions, a toast reports the score and the activity finishes.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class FlashcardFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Host activity, cast in onAttach; it holds the score counters, speech output and question
	 * format.
	 */
	TestActivity activity;

	TextView questionView;
	TextView answerView;
	Button revealButton;
	Button correctButton;
	Button incorrectButton;

	/**
	 * Copied from the host's questionFormat at attach time; "audio" keeps the question hidden
	 * until reveal.
	 */
	String mode;

	QuizGenerator card;

	public void showCard()
	{
		// Reset view
		correctButton.setVisibility(Button.GONE);
		incorrectButton.setVisibility(Button.GONE);
		revealButton.setVisibility(Button.VISIBLE);

		// Hide answer and possibly question
		if(mode.equals("audio"))
		{
			questionView.setVisibility(TextView.INVISIBLE);
		}
		answerView.setVisibility(TextView.GONE);

		// Fetch next question
		if(!card.nextQuestion())
		{
			// The float cast avoids integer division; for example, 7 correct of 10 gives 0.7 * 100
			// = 70.0.
			Toast.makeText(activity.getApplicationContext(), "There are no more questions.\nYou answered " + activity.correctCount + "/" + activity.questionNumber + " (" + ((float) activity.correctCount / activity.questionNumber) * 100 + ") correctly.", Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}

		playAudio(card.firstAnswer);
		questionView.setText(card.question);
		// setText replaces the previous card's text, then the rest are appended, so ["a","b"]
		// shows "a/b".
		answerView.setText(card.choices.get(0));
		for(int i = 1; i < card.choices.size(); i++)
		{
			answerView.append("/" + card.choices.get(i));
		}
		// Counted only after a question was actually fetched, so the final failed fetch adds
		// nothing.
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

	public void resetCard()
	{
		showCard();
		revealButton.setVisibility(Button.VISIBLE);
	}

	@Override
	public void onAttach(Activity inActivity)
	{
		super.onAttach(inActivity);
		this.activity = (TestActivity) inActivity;
		mode = activity.questionFormat;
	}

	@Override
	public void onClick(View view)
	{
		// One listener serves all three buttons, dispatched by view id.
		if(view.getId() == R.id.BT_revealAnswer)
		{
			if(mode.equals("audio"))
			{
				questionView.setVisibility(TextView.VISIBLE);
			}
			answerView.setVisibility(TextView.VISIBLE);
			revealButton.setVisibility(Button.GONE);
			correctButton.setVisibility(Button.VISIBLE);
			incorrectButton.setVisibility(Button.VISIBLE);

			// Speaks the second answer only when it is non-null and non-empty.
			if(card.secondAnswer != null && card.secondAnswer.length() > 0)
			{
				playAudio(card.secondAnswer);
			}
		}
		else if(view.getId() == R.id.BT_markCorrect)
		{
			activity.incrementCorrect();
			showCard();
		}
		else if(view.getId() == R.id.BT_markIncorrect)
		{
			activity.incrementIncorrect();
			showCard();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_flashcard, container, false);

		revealButton = (Button) v.findViewById(R.id.BT_revealAnswer);
		correctButton = (Button) v.findViewById(R.id.BT_markCorrect);
		incorrectButton = (Button) v.findViewById(R.id.BT_markIncorrect);
		questionView =  (TextView) v.findViewById(R.id.TV_flashcardQuestion);
		answerView =  (TextView) v.findViewById(R.id.TV_flashcardAnswer);

		answerView.setTextColor(Color.GREEN);

		revealButton.setOnClickListener(this);
		correctButton.setOnClickListener(this);
		incorrectButton.setOnClickListener(this);
		
		return v;
	}
}
