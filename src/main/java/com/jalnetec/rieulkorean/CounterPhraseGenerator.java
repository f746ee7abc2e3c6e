/*
 * Builds one counting exercise per call. The constructor loads counter entries from the co.dat
 * asset. Each generate call draws an unused entry, picks a quantity from the limit stored in its
 * gloss, spells the number in Sino or native Korean, and fills answer, hangulAnswer and answers.
 * Drawn entries are removed, so an instance gives at most one exercise per co.dat line, and after
 * that generate returns false.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

public class CounterPhraseGenerator {

    Random random;
    private ArrayList<String> counterLines;
    private ArrayList<VocabEntry> counters;
    private KoreanNumberConverter numberConverter;
    private NumberToHangul largeNumberFormatter;
    private AssetReader dataLoader;
    private KoreanTextConverter textTransformer;
    /**
     * These are the results of the latest successful generate: answer is the expected Korean text,
     * hangulAnswer is its converted form, and answers holds the single English prompt.
     */
    public String answer;
    public String hangulAnswer;
    public ArrayList<String> answers;

    public CounterPhraseGenerator(Context context) {
        dataLoader = new AssetReader(context);
        textTransformer = new KoreanTextConverter(context);
        counterLines = dataLoader.readAssetLines("co.dat");
        counters = new ArrayList<VocabEntry>();
        numberConverter = new KoreanNumberConverter();
        largeNumberFormatter = new NumberToHangul();
        for (int i = 0; i < counterLines.size(); i++) {
            counters.add(new VocabEntry(counterLines.get(i)));
        }
        random = new Random();
    }

    private int pickRandomCounterIndex() {
        int size = counters.size();
        if (size == 0) {
            return -1;
        } else {
            return random.nextInt(size);
        }
    }

    /**
     * Returns false only once every entry has been used. The gloss must parse as an integer of at
     * least 1, or parseInt or nextInt throws.
     */
    public boolean generate() {

        answers = new ArrayList<>();
        int index = pickRandomCounterIndex();
        if (index < 0) {
            return false;
        }
        VocabEntry entry = counters.get(index);
        String counterNoun = entry.getWord();
        int limit = Integer.parseInt(entry.getGloss());
        int quantity;
        // The quantity depends on the limit: 1 gives 1; 10 gives 1 to 9; 50 gives 10, 20, 30 or
        // 40; any limit over 100 gives values such as 300 or 47000, up to 990000.
        if (limit == 1) {
            quantity = 1;
        } else if (limit < 21) {
	        // Exclude the limit itself.
            quantity = random.nextInt(limit - 1) + 1;
        } else if (limit < 101) {
            // Multiples of ten below the limit.
            quantity = (random.nextInt((limit - 1) / 10) + 1) * 10;
        } else {
            // A power of ten from 100 to 10,000 times a number from 1 to 99.
            int exp = (int)Math.pow(10, random.nextInt(3) + 2);
            quantity = exp * (random.nextInt(99) + 1);
        }
        String phrase;
        String phrase2 = "";
        String s;
        // && binds before ||, so the Sino reading is used when the entry is Sino, or when the
        // quantity exceeds 20 and the counter is not 살. A native 살 entry with quantity 25 still
        // gets the native reading.
        if (entry.isSino() || (!(quantity <= 20)) && !counterNoun.equals("살")) {
            phrase = largeNumberFormatter.toSinoKorean("" + quantity);
        } else {
            phrase = numberConverter.toKoreanNumber("" + quantity, true);
        }
        ArrayList<WordEntry> secondaryForms = entry.getSecondaryForms();
        ArrayList<WordEntry> primaryForms = entry.getPrimaryForms();
        if(secondaryForms.size() > 0) {
            // This class currently requires only one answer (out of multiple options).
            int index2 = random.nextInt(secondaryForms.size());
            // phrase2 keeps the quantity as digits, while phrase carries the spelled-out number;
            // both start with the chosen form's Korean text.
            phrase2 = secondaryForms.get(index2).getKorean() + " " + quantity + counterNoun;
            phrase = secondaryForms.get(index2).getKorean() + " " + phrase + " " + counterNoun;
            if(entry.isCore()) {
                // Core counters follow the number with a singular or plural form.
                s = quantity + " " + (quantity == 1 ? secondaryForms.get(index2).getEnglish() : secondaryForms.get(index2).getNote());
            } else {
                s = secondaryForms.get(index2).getEnglish() + " " + quantity;
            }
        } else {
            // Without secondary forms the entry needs at least one primary form, or get(0) throws.
            if(entry.isCore()) {
                // Core counters follow the number with a singular or plural form.
                s = quantity + " " + (quantity == 1 ? primaryForms.get(0).getEnglish() : primaryForms.get(0).getNote());
            } else {
                s = primaryForms.get(0).getEnglish() + " " + quantity;
            }

            phrase2 = quantity + counterNoun;
            phrase = phrase + " " + counterNoun;
        }
        // Remove the current entry to avoid using it more than once in a series.
        counters.remove(index);
        textTransformer.setText(phrase, true, true);
        hangulAnswer = textTransformer.convertText();
        // Quantities from 6 up, and every Sino entry, expect the digit form. A native entry with
        // quantity 3 expects the spelled-out phrase instead.
        if (quantity >= 6 || entry.isSino()) {
            answer = phrase2;
        } else {
            answer = phrase;
        }
        answers.add(s);
        return true;

    }

}
