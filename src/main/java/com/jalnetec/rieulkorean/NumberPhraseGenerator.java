/*
 * Produces age questions. nextQuestion draws a number from 1 to 60 or 1 to 99, stores its native
 * Korean form with 살 and a converted Hangul text, and returns the English age. generateChoices
 * then draws three distinct wrong numbers from the same range, as Korean numerals or English ages
 * depending on mode. It reads the range and currentNumber that nextQuestion sets, so it must be
 * called after it.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

public class NumberPhraseGenerator {

    private KoreanNumberConverter converter;
    private int maxNumber;
    private int minNumber;
    private int currentNumber;
    private String mode;
    private String hangulText;
    private String numeralText;
    private Random random;
    private int previousNumber;
    private KoreanTextConverter textTransformer;
    public ArrayList<String> choices;
    private ArrayList<Integer> usedNumbers;

    /**
     * Both bounds are inclusive: 1 and 60 give nextInt(60) + 1, that is 1 to 60.
     */
    private int randomInRange(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    private String toKoreanNumeral(int n) {
        return converter.toKoreanNumber("" + n, true) + "살";
    }

    private String describeAge(int n) {
        String s = n + (n == 1 ? " year old" : " years old");
        return s;
    }

    public NumberPhraseGenerator(Context context, String mode) {
        random = new Random();
        converter = new KoreanNumberConverter();
        textTransformer = new KoreanTextConverter(context);
        this.mode = mode;
    }

    /**
     * Reads numeralText, so it runs after nextQuestion sets it. hangulText comes from the second
     * conversion, the one with the first flag true.
     */
    private void prepareTexts() {
        textTransformer.setText(numeralText, false, true);
        textTransformer.convertText();
        textTransformer.setText(numeralText, true, true);
        hangulText = textTransformer.convertText();
    }

    /**
     * choices holds only the three wrong options; the right one is numeralText in numeral mode and
     * nextQuestion's return otherwise. Even the smaller range leaves 59 candidates besides
     * currentNumber, so the redraw loop always finds three.
     */
    public void generateChoices() {

        usedNumbers = new ArrayList<>();
        choices = new ArrayList<>();

        // Generate three incorrect options.
        for (int i = 0; i < 3; i++) {
            boolean unique = false;
            int n = 0;
            while (!unique) {
                n = randomInRange(minNumber, maxNumber);
                if (n != currentNumber && !usedNumbers.contains(n)) {
                    unique = true;
                }
            }
            usedNumbers.add(n);
            if (mode.equals("numeral")) {
                choices.add(toKoreanNumeral(n));
            } else {
                choices.add(describeAge(n));
            }
        }

    }

    public String getNumeralText() {
        return numeralText;
    }

    public String getHangulText() {
        return hangulText;
    }

    public String nextQuestion() {

        // Set the range with a focus on small numbers.
        minNumber = 1;
        // Draws 0 to 6 out of 0 to 9 give a 70% chance of the 1 to 60 range.
        if (random.nextInt(10) < 7) {
            maxNumber = 60;
        } else {
            maxNumber = 99;
        }

        // Avoid identical consecutive numbers.
        do {
            currentNumber = randomInRange(minNumber, maxNumber);
        } while (currentNumber == previousNumber);
        // previousNumber starts at 0, outside every range, so the first draw is never rejected.
        previousNumber = currentNumber;
        numeralText = toKoreanNumeral(currentNumber);
        prepareTexts();
        return describeAge(currentNumber);

    }
}
