package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * Numbers from a range, spelled as Sino-Korean ("sino"), native Korean ("native") or either
 * ("both", chosen for each question). Each number is asked once.
 */
public class NumberQuestionGenerator {
	public int value;
	/** The digits of value, with no grouping. */
	public String valueText;
	/** The Hangul spelling of value. */
	public String questionText;
	/** The pronunciation of questionText, to be spoken. */
	public String answerText;
	public ArrayList<String> choices;

	private String category;
	private int from;
	private int to;
	private boolean sino;
	private HashSet<Integer> usedValues = new HashSet<Integer>();
	private NumberToHangul sinoConverter = new NumberToHangul();
	private KoreanNumberConverter nativeConverter = new KoreanNumberConverter();
	private KoreanTextConverter textTransformer;
	private Random random = new Random();

	public NumberQuestionGenerator(Context context, String category, int from, int to, String mode, String quizType) {
		this.category = category;
		this.from = from;
		this.to = to;
		textTransformer = new KoreanTextConverter(context);
	}

	private int randomValue() {
		return from + random.nextInt(to - from + 1);
	}

	private String spell(int n) {
		return sino ? sinoConverter.toSinoKorean("" + n) : nativeConverter.toKoreanNumber("" + n, false);
	}

	/**
	 * Returns false once every number of the range has been asked.
	 */
	public boolean generate() {
		if (usedValues.size() > to - from) {
			return false;
		}
		do {
			value = randomValue();
		} while (usedValues.contains(value));
		usedValues.add(value);
		sino = category.equals("sino") || (category.equals("both") && random.nextBoolean());
		valueText = "" + value;
		questionText = spell(value);
		textTransformer.setText(questionText, true, true);
		answerText = textTransformer.convertText();
		return true;
	}

	/** Three wrong numbers of the range, spelled in the system of the question. */
	public void formatChoices() {
		choices = new ArrayList<String>();
		for (int n : wrongValues()) {
			choices.add(spell(n));
		}
	}

	/** Three wrong numbers of the range, as digits. */
	public void generateChoices() {
		choices = new ArrayList<String>();
		for (int n : wrongValues()) {
			choices.add("" + n);
		}
	}

	private ArrayList<Integer> wrongValues() {
		ArrayList<Integer> values = new ArrayList<Integer>();
		while (values.size() < 3) {
			int n = randomValue();
			if (n != value && !values.contains(n)) {
				values.add(n);
			}
		}
		return values;
	}
}
