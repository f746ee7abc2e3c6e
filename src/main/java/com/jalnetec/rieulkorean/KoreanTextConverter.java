package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;

public class KoreanTextConverter {

    String text;
    private boolean sinoMode;
    private boolean forceException;
    private Context context;

    private KoreanTranscriber charClassifier = new KoreanTranscriber();
    private NumberToHangul numberConverter = new NumberToHangul();
    private KoreanNumberConverter digitConverter = new KoreanNumberConverter();
    private boolean wordInitial = true;

    public KoreanTextConverter(Context context) {
        this.context = context;
    }

    /**
     * This is called on one character at a time, so true means a single digit. A lone "+" or "-"
     * fails to parse.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }

    /**
     * Each run of digits in text is replaced in place. A run followed by a special suffix gets the
     * modifier form from toKoreanNumber where it has one, and any other run goes to toSinoKorean.
     */
    private void convertNumbers() {


        for (int i = 0; i < text.length(); i++) {
            String number = "";
            boolean foundEndOfNumber = false;
            int distanceFromIndexToNumberEnd = 0;
            while (!foundEndOfNumber && i+distanceFromIndexToNumberEnd < text.length()) {
                if (isInteger(String.valueOf(text.charAt(i + distanceFromIndexToNumberEnd)))) {
                    number += String.valueOf(text.charAt(i + distanceFromIndexToNumberEnd));
                    distanceFromIndexToNumberEnd ++;
                }
                else {
                    foundEndOfNumber = true;
                }
            }
            if (distanceFromIndexToNumberEnd > 0 ) {
                String convertedNumber;
                if (i+distanceFromIndexToNumberEnd < text.length()) {
                    String nextCharacter = String.valueOf(text.charAt(i + distanceFromIndexToNumberEnd));
                    if (charClassifier.isSpecialSuffix(nextCharacter)) {
                        convertedNumber = digitConverter.toKoreanNumber(number, true);
                        // Native words stop at 99, so zero and larger numbers are read in
                        // Sino-Korean.
                        if (convertedNumber.isEmpty()) {
                            convertedNumber = numberConverter.toSinoKorean(number);
                        }
                    }
                    else {
                        convertedNumber = numberConverter.toSinoKorean(number);
                    }
                }
                else {
                    // A run at the very end of text has no following character to check.
                    convertedNumber = numberConverter.toSinoKorean(number);
                }
                text = text.substring(0, i) + convertedNumber + text.substring(i + distanceFromIndexToNumberEnd);
                // This skips past the inserted words so they are not rescanned, and the loop's own
                // increment adds the last step. An empty result leaves i on the character that
                // followed the run.
                i += convertedNumber.length()-1;
            }

        }
    }

    /**
     * setText must run first. Text is cut into alternating runs. Runs starting with Hangul go
     * through PronunciationConverter with wordInitial and forceException, using pronounce in
     * sinoMode and convert otherwise. Other runs are copied unchanged, and all runs are joined in
     * order. Empty text returns "".
     */
    public String convertText() {
        PronunciationConverter pronunciationConverter = new PronunciationConverter(context);

        ArrayList<String> listOfConvertedTextSections = new ArrayList<String>();
        //First, split the text into sections
        String currentSection = "";
        String currentSpecialSection = "";
        for (int i=0; i < text.length(); i++) {
            String character = Character.toString(text.charAt(i));
            //If we are dealing with Korean (currently just uses the start of a morae)
            if (charClassifier.startsWithHangul(character)) {
                // Starting a Hangul run closes any pending non-Hangul run, so at most one buffer
                // is non-empty at a time.
                if (!currentSpecialSection.equals("")) {
                    listOfConvertedTextSections.add(currentSpecialSection);
                    currentSpecialSection = "";
                }
                currentSection += character;
            }
            else {
                if (!currentSection.equals("")) {
                    pronunciationConverter.setInputFlags(currentSection, wordInitial, forceException);
                    if (sinoMode) {
                        listOfConvertedTextSections.add(pronunciationConverter.pronounce());
                    }
                    else {
                        listOfConvertedTextSections.add(pronunciationConverter.convert());
                    }
                    currentSection = "";
                }
                currentSpecialSection += character;
            }
        }
        // This flushes whichever run the loop ended in.
        if (!currentSection.equals("")) {
            pronunciationConverter.setInputFlags(currentSection, wordInitial, forceException);
            if (sinoMode) {
                listOfConvertedTextSections.add(pronunciationConverter.pronounce());
            } else {
                listOfConvertedTextSections.add(pronunciationConverter.convert());
            }
        }
        else if (!currentSpecialSection.equals("")) {
            listOfConvertedTextSections.add(currentSpecialSection);
        }
        String convertedText = "";
        for (String item : listOfConvertedTextSections) {
            convertedText += item;
        }
        return convertedText;
    }

    /**
     * The output follows correctText's length. responseText must be at least that long or charAt
     * throws, and its extra characters are dropped. A newline in correctText becomes <br /> and
     * hides the response character at that spot.
     */
    public String highlightMismatches(String correctText, String responseText, String colorString) {
        StringBuilder sb = new StringBuilder();
        for ( int i=0; i < correctText.length(); i++) {
            if (correctText.charAt(i) == '\n') {
                sb.append("<br />");
            }
            else if (correctText.charAt(i) != responseText.charAt(i) ) {
                sb.append("<font color=\"" + colorString + "\">");
                sb.append(responseText.charAt(i));
                sb.append("</font>");
            }
            else {
                sb.append(responseText.charAt(i));
            }
        }
        return sb.toString();
    }



    /**
     * Digits are converted right away on the new text. sinoMode only affects later convertText
     * calls.
     */
    public void setText(String inputText, boolean inputSinoMode, boolean doConvertNumbers) {
        text = inputText;
        if (doConvertNumbers) {
            convertNumbers();
        }

        sinoMode = inputSinoMode;
    }

    /**
     * forceException stays set for later setText calls, which never change it.
     */
    public void setTextWithRule(String inputText, boolean inputSinoMode, boolean doConvertNumbers, boolean forceException ) {
        this.forceException = forceException;
        setText(inputText, inputSinoMode, doConvertNumbers);
    }
}
