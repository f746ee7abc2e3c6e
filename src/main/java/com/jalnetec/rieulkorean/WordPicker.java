/*
 * Serves random dictionary forms of one word class for drills. The constructor loads the asset
 * chosen by wordClass and reads comma-separated exclusion patterns from the default shared
 * preferences. Each nextEntry call takes one row out of the pool, skipping excluded rows and rows
 * whose stem is -. For the chosen row it fills explanations and examples from KoreanConjugator,
 * and puts pronounced texts from PronunciationConverter into currentTranslation and currentNotes.
 * No row is returned twice by one instance, and once the pool is empty nextEntry returns false.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Random;

public class WordPicker {

    /**
     * wordClass indexes this array, so only 0 to 3 are valid.
     */
    private static final String[] dataFileNames = {"ce.dat", "cm.dat", "ch.dat", "ci.dat"};
    public ArrayList<String> explanations;
    public ArrayList<String> examples;
    private ArrayList<String> pool;
    public String currentItem;
    private String[] excludedPatterns;
    public String currentTranslation;
    public String currentNotes;
    private KoreanConjugator wordInfo;
    Random random;
    private PronunciationConverter formatter;
    private AssetReader dataLoader;

    public WordPicker(Context context, int wordClass) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String exclusions = prefs.getString("prefsConjugationExclusions", null);
        // A stored value of one char or less means no exclusions; otherwise each comma-separated
        // part is a substring that rejects a row.
        if (exclusions != null && exclusions.length() > 1) {
            excludedPatterns = exclusions.split(",");
        } else {
            excludedPatterns = new String[0];
        }
        dataLoader = new AssetReader(context);
        wordInfo = new KoreanConjugator(context);
        formatter = new PronunciationConverter(context);
        pool = dataLoader.readAssetLines(dataFileNames[wordClass]);
        random = new Random();
    }

    private int pickRandomIndex() {
        int size = pool.size();
        if (size == 0) {
            return -1;
        } else {
            return random.nextInt(size);
        }
    }

    public boolean nextEntry() {

        explanations = new ArrayList<String>();
        examples = new ArrayList<String>();
        int index = pickRandomIndex();
        if (index < 0) {
            return false;
        }
        // Each rejected row is removed before the redraw, so the loop ends either on a passing row
        // or with false once the pool runs out.
        if (excludedPatterns.length > 0) {
            // If an exclusions string is defined, check for patterns and remove given items.
            boolean pass = false;
            while (!pass) {
                pass = true;
                for (int i = 0; i < excludedPatterns.length; i++) {
                    if (pool.get(index).contains(excludedPatterns[i])) {
                        pass = false;
                        pool.remove(index);
                        break;
                    }
                }
                if (!pass) {
                    index = pickRandomIndex();
                    if (index < 0) {
                        return false;
                    }
                }
            }
        }
        currentItem = pool.get(index);
        // Removing the row here means the recursive call below draws from a smaller pool, so the
        // recursion ends.
        pool.remove(index);
        wordInfo.setWord(currentItem);

        // Skip rows without a usable stem.
        if (wordInfo.stemBase.equals("-")) {
            return nextEntry();
        }
        explanations.add(wordInfo.stemBase);
        // variantBase may be -, which the notes loop below skips; stemBase cannot be - at this
        // point.
        if (!wordInfo.variantBase.equals("")) {
            explanations.add(wordInfo.variantBase);
        }
        if (!wordInfo.irregularInfinitive.equals("")) {
            examples.add(wordInfo.irregularInfinitive);
        }

        // Show the current dictionary form
        formatter.setInput(currentItem, true);
        currentTranslation = formatter.pronounce();
        currentNotes = "";
        // Each pronounced explanation is followed by a period and a space, so two explanations A
        // and B give "A. B. " with a trailing space.
        for (int i = 0; i < explanations.size(); i++) {
            String s = explanations.get(i);
            if (!s.equals("-")) {
                formatter.setInput(s, true);
                currentNotes += formatter.pronounce() + ". ";
            }
        }

        return true;

    }

}
