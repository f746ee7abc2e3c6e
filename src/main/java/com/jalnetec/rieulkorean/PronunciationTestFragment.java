/*
 * Runs a pronunciation flash-card quiz. Each time the fragment resumes, LoadWordsTask reads word
 * lines from an asset off the UI thread and then shows the first question. Tapping the card area
 * first reveals the answer and plays its audio; the next tap moves to a new question. The buttons
 * replay the audio or open the dictionary on the current question. nextQuestion draws words at
 * random without repeats until all have been asked, tracked in askedIndices.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class PronunciationTestFragment extends Fragment {
	TextView questionView;
	TextView loadingView;
	ImageButton lookupButton;
	ImageButton playButton;
	View progressView;

	PronunciationActivity pronunciationActivity;
	ArrayList<String> wordList;
	ArrayList<Integer> askedIndices;
	PronunciationConverter lookupHelper;

	String question;
	String answer;
	String audioUrl;
	
	SharedPreferences preferences;
	
	/**
	 * Decides what the next card tap does: false reveals the answer, true advances.
	 */
	boolean answerShown = false;
	Random random = new Random();

	@Override
	public void onResume() {
		super.onResume();

		// Load words in the background
		new LoadWordsTask(pronunciationActivity).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pronunciation_test,
				container, false);
		progressView = v.findViewById(R.id.PB_pronunciationTest);
		loadingView = (TextView) v.findViewById(R.id.TV_pronunciationTestLoading);
		questionView = (TextView) v.findViewById(R.id.TV_pronunciationTestQuestion);
		
		v.findViewById(R.id.RL_pronunciationTest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the first word has loaded do nothing.
				if (question == null) {
					return;
				}
				if (answerShown) {
					nextQuestion();
				} else {
					answerShown = true;

					questionView.setText(" " + question + " \n[" + answer + "]");
					playAudio(audioUrl);
				}
			}
		});
		
		lookupButton = (ImageButton) v.findViewById(R.id.BT_pronunciationTestLookupInDictionary);
		lookupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start the dictionary activity with the question as the term
				Intent intent = new Intent(pronunciationActivity, DictionaryActivity.class);
				SharedPreferences.Editor editor = preferences.edit();

				editor.putString("searchOnDictionaryLaunch", question);
				// commit writes synchronously, so the term is stored before the dictionary
				// activity is started.
				editor.commit();
				
				pronunciationActivity.startActivity(intent);
			}
		});
		playButton = (ImageButton) v.findViewById(R.id.BT_pronunciationTestPlayAudio);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(audioUrl);
			}
		});
		
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		pronunciationActivity = (PronunciationActivity) activity;
		lookupHelper = new PronunciationConverter(activity);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	void playAudio(String url) {
		if (pronunciationActivity != null) {
			pronunciationActivity.speak(url);
		}
	}

	void nextQuestion() {
		answerShown = false;

		int questionIndex;
		// Draws again until the index is not in askedIndices, so each word is asked once before
		// the deck starts over.
		if (askedIndices.size() == wordList.size()) {
			askedIndices.clear();
		}
		// For example, with 3 words and indices 0 and 2 already asked, draws repeat until 1 comes
		// up; when all 3 have been asked the list is cleared first, so an unused index always
		// remains.
		do {
			questionIndex = random.nextInt(wordList.size());
		} while (askedIndices.contains(questionIndex));

		askedIndices.add(questionIndex);
		String word = wordList.get(questionIndex);

		// Each line must hold the question and the answer separated by a space; only the first two
		// fields are used, and a line with no space has no parts[1].
		String[] parts = word.split(" ");
		question = parts[0];
		answer = parts[1];
		
		// The audio reference is derived from the answer, not the question, and is later played
		// through PronunciationActivity.speak.
		audioUrl = lookupHelper.pronounceWord(answer);
		questionView.setText(question);
		questionView.setVisibility(View.VISIBLE);
	}

	class LoadWordsTask extends AsyncTask<Void, Void, Void> {
		Context context;

		LoadWordsTask(Context applicationContext) {
			context = applicationContext;
		}

		@Override
		protected Void doInBackground(Void... args) {
			AssetReader getter = new AssetReader(context);
			wordList = getter.readAssetLines("pt2.dat");
			askedIndices = new ArrayList<Integer>();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			lookupButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);

			nextQuestion();
		}
	}

}
