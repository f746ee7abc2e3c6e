/*
 * Picks random 12-hour clock times for practice and builds their Korean spoken form: the hour in
 * native counting form followed by 시, then the minutes in Sino-Korean followed by 분, or 반 for half
 * past. nextRandomTime sets the current time and its texts. generateTimes then builds three other
 * times as display strings, and their minutes avoid the current minute.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

public class RandomClockTimeGenerator {

    private int hour;
    private int minute;

    private String sinoText;
    private String nativeText;
    private KoreanTextConverter textConverter;
    private KoreanNumberConverter numberConverter = new KoreanNumberConverter();
    private NumberToHangul minuteConverter = new NumberToHangul();
    private Random random = new Random();
    public ArrayList<String> timeStrings;
    private ArrayList<Integer> hours;
    private ArrayList<Integer> minutes;

    private String mode;

    /**
     * Both start at 0. No hour draw can be 0, so the first hour is unrestricted, but the first
     * minute can't be 0.
     */
    private int lastHour;
    private int lastMinute;

    public RandomClockTimeGenerator (Context context, String practiceMode) {
        textConverter = new KoreanTextConverter(context);
        mode = practiceMode;
    }

    private String formatClock(int hh, int mm) {
        // Pads minutes to two digits, so (9, 5) gives "9:05".
        String mmStr = "" + (mm < 10 ? "0" : "") + mm;
        return hh + ":" + mmStr;
    }

    private String formatSpokenTime(int hh, int mm, boolean includeHalf) {
        // For hour 12, the units digit 2 gives 두 and the tens digit 1 gives 열, so the text starts
        // 열두시.
        String word = numberConverter.toKoreanNumber(hh + "", true) + "시";
        if (includeHalf && mm==30) {
            word += " 반";
        }
        else if (mm != 0) {
            word += " " + minuteConverter.toSinoKorean(mm+"");
            word += "분";
        }
        return word;
    }

    private void convertTexts() {
        textConverter.setText(sinoText, false, true);
        textConverter.convertText();
        // The second pass, with sinoMode on, is the one stored as nativeText.
        textConverter.setText(sinoText, true, true);
        nativeText = textConverter.convertText();
    }

    public String nextRandomTime(boolean includeHalf) {
        do {
            hour = 1 + random.nextInt(12);
        } while (hour==lastHour);
        lastHour = hour;
        do {
            minute = random.nextInt(60);
        } while (minute==lastMinute);
        lastMinute =  minute;
        sinoText = formatSpokenTime(hour, minute, includeHalf);
        convertTexts();
        return formatClock(hour, minute);
    }

    public void generateTimes() {
        //Three random times whose minutes differ from the current minute and from each other
        hours = new ArrayList<Integer>();
        minutes = new ArrayList<Integer>();
        timeStrings = new ArrayList<String>();
        // Hours may repeat and only minutes are kept distinct. "numeral" mode stores spoken text
        // instead of clock text.
        for (int i = 0; i < 3; i++ ) {
            int newHour = 1 + random.nextInt(12);
            hours.add(newHour);
            int newMinute;
            do {
                newMinute = random.nextInt(60);
            } while (newMinute == minute | minutes.contains(newMinute));
            minutes.add(newMinute);
            if (mode.equals("numeral")) {
                timeStrings.add(formatSpokenTime(newHour, newMinute, true));
            }
            else {
                timeStrings.add(formatClock(newHour, newMinute));
            }
        }
    }

    public String getSinoText() {
        return sinoText;
    }

    public String getNativeText() {
        return nativeText;
    }
}
