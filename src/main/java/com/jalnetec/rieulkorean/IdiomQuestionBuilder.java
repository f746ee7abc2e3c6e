package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The hanja odd-one-out quiz: three words that share a hanja, and one word from another hanja's
 * pool, which is the answer. Each hanja of gh{level}.dat is asked once.
 */
public class IdiomQuestionBuilder {
	public String question;
	public String answer;
	public String hint;
	public ArrayList<String> options;
	private ArrayList<WordEntry2> entries;
	/** How many hanja of the shuffled entries have been asked. */
	private int asked;
	private Random random = new Random();

	public IdiomQuestionBuilder(Context context, int level) {
		entries = new AssetReader(context).loadGhEntries(level);
		Collections.shuffle(entries, random);
	}

	public boolean nextQuestion() {
		if (entries.size() < 2 || asked == entries.size()) {
			return false;
		}
		WordEntry2 shared = entries.get(asked);
		WordEntry2 odd = entries.get((asked + 1 + random.nextInt(entries.size() - 1)) % entries.size());
		asked++;

		question = shared.getKey() + " (" + shared.getValue() + ")";
		options = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			options.add(shared.pollOption(false));
		}
		shared.resetOptions();
		answer = odd.pollOption(false);
		odd.resetOptions();
		hint = " (" + odd.getKey() + " " + odd.getValue() + ")";
		return true;
	}
}
