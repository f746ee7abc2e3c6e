package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws the idioms of id.dat in random order, each once.
 */
public class IdiomFlashcardQuiz {
	public IdEntry currentIdiom;
	/** The pronunciation of the Korean idiom, to be spoken. */
	public String answerText;
	private ArrayList<IdEntry> idioms;
	private KoreanTextConverter textTransformer;
	private Random random = new Random();

	public IdiomFlashcardQuiz(Context context, String mode) {
		idioms = new AssetReader(context).loadIdEntries();
		textTransformer = new KoreanTextConverter(context);
	}

	public boolean nextIdiom() {
		if (idioms.isEmpty()) {
			return false;
		}
		currentIdiom = idioms.remove(random.nextInt(idioms.size()));
		textTransformer.setText(currentIdiom.getKorean(), true, true);
		answerText = textTransformer.convertText();
		return true;
	}
}
