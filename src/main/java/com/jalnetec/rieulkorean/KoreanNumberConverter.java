/*
 * Turns a string of digits into native Korean number words for 1 to 99. toKoreanNumber strips
 * leading zeros, then joins the tens word from tensWord and the units word from digitWord; each
 * word is found by the digit's slot in the shared digits array. The modifier flag selects the
 * shortened counting forms.
 */
package com.jalnetec.rieulkorean;

import java.util.Arrays;

public class KoreanNumberConverter {

    /**
     * Digit d sits at index d-1 and zero sits at index 9, so each name table lists the words for 1
     * to 9 and then a zero slot.
     */
    private static final String[] digits = {"1","2","3","4","5","6","7","8","9", "0"};

    private static String tensWord(String char2) {
        String[] names = {"열", "스물", "서른", "마흔", "쉰", "예순", "일흔", "여든", "아흔", "0"};
        return names[Arrays.asList(digits).indexOf(char2)];
    }

    private static String digitWord(String char1, boolean modifier) {
        String[] names = new String[10];
        if (modifier == true) {
            names[0] ="한";
            names[1] ="두";
            names[2] ="세";
            names[3] ="네";
            names[4] ="다섯";
            names[5] ="여섯";
            names[6] ="일곱";
            names[7] ="여덟";
            names[8] ="아홉";
            names[9] ="0";
        }
        else {
            names[0] ="하나";
            names[1] ="둘";
            names[2] ="셋";
            names[3] ="넷";
            names[4] ="다섯";
            names[5] ="여섯";
            names[6] ="일곱";
            names[7] ="여덟";
            names[8] ="아홉";
            names[9] ="0";
        }
        return names[Arrays.asList(digits).indexOf(char1)];

    }

    public String toKoreanNumber(String number, boolean modifier) {
        String digit1;
        String digit2;
        String finalWord = "";
        // Removes leading zeros but keeps the last character, so "007" becomes "7" and "0" stays
        // "0".
        String processedNumber = number.replaceFirst("^0+(?!$)","");
        int n = processedNumber.length();
        if (n == 0) {
            return "";
        }
        if (n > 2) {
            //Large numbers not yet supported
            return "";
        }
        else if (n >= 1) {
            digit1 = processedNumber.substring(n-1);
            String word1 = digitWord(digit1, modifier);
            // A units zero adds no word, so "30" gives 서른 and "0" alone gives "".
            finalWord += digit1.equals("0") ? "" : word1;
            if (n >= 2) {
                digit2 = processedNumber.substring(n-2,n-1);
                String word2 = tensWord(digit2);
                //Deal with 스무 exception
                if (processedNumber.equals("20") && modifier == true) {
                    // Only exactly 20 shortens, so "21" with modifier still gives 스물한.
                    return "스무";
                }
                else {
                    finalWord = word2 + finalWord;
                }
            }
        }
        return finalWord;
    }
}
