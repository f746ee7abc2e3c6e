package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Amounts in won: "1,000 won" with its Hangul reading 천원 and that reading's pronunciation.
 */
public class PriceQuestionGenerator {
	public ArrayList<String> choices;

	private String mode;
	private int min;
	private int max;
	private int amount;
	private String hangulText;
	private String spokenText;
	private NumberToHangul numberConverter = new NumberToHangul();
	private KoreanTextConverter textTransformer;
	private Random random = new Random();

	public PriceQuestionGenerator(Context context, String mode) {
		this.mode = mode;
		textTransformer = new KoreanTextConverter(context);
	}

	/**
	 * A number from 1 to 99 times a power of ten, so that every size of amount comes up, from min
	 * up to but not including max.
	 */
	private int randomAmount() {
		int n;
		do {
			n = (random.nextInt(99) + 1) * (int) Math.pow(10, random.nextInt(8));
		} while (n < min || n >= max);
		return n;
	}

	private String toHangul(int n) {
		return numberConverter.toSinoKorean("" + n) + "원";
	}

	private static String toWon(int n) {
		return String.format(Locale.US, "%,d won", n);
	}

	/** Draws a new amount and returns it as, for example, "1,000 won". */
	public String generate(int min, int max) {
		this.min = min;
		this.max = max;
		int previous = amount;
		do {
			amount = randomAmount();
		} while (amount == previous);
		hangulText = toHangul(amount);
		textTransformer.setText(hangulText, true, true);
		spokenText = textTransformer.convertText();
		return toWon(amount);
	}

	/** The Hangul reading of the current amount. */
	public String getQuestion() {
		return hangulText;
	}

	/** The pronunciation of the Hangul reading, to be spoken. */
	public String getAnswer() {
		return spokenText;
	}

	/** Three other amounts, in Hangul in "numeral" mode and in won otherwise. */
	public void generateChoices() {
		ArrayList<Integer> used = new ArrayList<Integer>();
		used.add(amount);
		choices = new ArrayList<String>();
		while (choices.size() < 3) {
			int n = randomAmount();
			if (!used.contains(n)) {
				used.add(n);
				choices.add(mode.equals("numeral") ? toHangul(n) : toWon(n));
			}
		}
	}
}
