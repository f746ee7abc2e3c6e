/*
 * Converts between precomposed Hangul syllables and compatibility jamo letters using the Unicode
 * composition arithmetic. A syllable's offset from U+AC00 is (initial × 21 + medial) × 28 + final,
 * and the three static tables list the 19 initials, 21 medials and 28 finals in that index order.
 * transcribe splits text into initial, medial and final letters, writing N where a syllable has no
 * final, and recomposeJamo folds three-letter groups back into syllables. The code-of methods
 * return the same indices, and the consonant tables give two-letter spellings of double and
 * cluster finals.
 */
package com.jalnetec.rieulkorean;

import java.util.ArrayList;
import java.util.Arrays;

public class KoreanTranscriber {

    /**
     * Index i is the initial value used by composeSyllable and decomposeSyllable, so the order
     * must not change.
     */
    private static String[] initialJamos = {
            "ㄱ",   // Starts with G/K
            "ㄲ",   // Starts with GG/KK
            "ㄴ",   // Starts with N
            "ㄷ",   // Starts with D/T
            "ㄸ",   // Starts with DD/TT
            "ㄹ",   // Starts with R/L
            "ㅁ",   // Starts with M
            "ㅂ",   // Starts with B/P
            "ㅃ",   // Starts with BB/PP
            "ㅅ",   // Starts with S
            "ㅆ",   // Starts with SS
            "ㅇ",   // No initial
            "ㅈ",   // Starts with J
            "ㅉ",   // Starts with JJ
            "ㅊ",   // Starts with CH
            "ㅋ",   // Starts with K
            "ㅌ",   // Starts with T
            "ㅍ",   // Starts with P
            "ㅎ"    // Starts with H
    };

    /**
     * The index order matches the medial value of the composition formula.
     */
    private static String[] medialJamos = {
            "ㅏ",    // Vowel
            "ㅐ",    // Vowel
            "ㅑ",    // Vowel
            "ㅒ",    // Vowel
            "ㅓ",    // Vowel
            "ㅔ",    // Vowel
            "ㅕ",    // Vowel
            "ㅖ",    // Vowel
            "ㅗ",    // Vowel
            "ㅘ",    // Vowel
            "ㅙ",    // Vowel
            "ㅚ",    // Vowel
            "ㅛ",    // Vowel
            "ㅜ",    // Vowel
            "ㅝ",    // Vowel
            "ㅞ",    // Vowel
            "ㅟ",    // Vowel
            "ㅠ",    // Vowel
            "ㅡ",    // Vowel
            "ㅢ",    // Vowel
            "ㅣ"     // Vowel
    };

    /**
     * Index 0 holds N, the placeholder for a syllable with no final. The other 27 entries follow
     * the final value of the formula, including single cluster letters such as ㄳ.
     */
    private static String[] finalJamos = {
            "N", // None
            "ㄱ", // Starts with G/K
            "ㄲ", // Starts with GG/KK
            "ㄳ",
            "ㄴ", // Starts with N
            "ㄵ",
            "ㄶ",
            "ㄷ", // Starts with D/T
            "ㄹ", // Starts with R/L
            "ㄺ",
            "ㄻ",
            "ㄼ",
            "ㄽ",
            "ㄾ",
            "ㄿ",
            "ㅀ",
            "ㅁ", // Starts with M
            "ㅂ", // Starts with B/P
            "ㅄ",
            "ㅅ", // Starts with S
            "ㅆ", // Starts with SS
            "ㅇ",
            "ㅈ", // Starts with J
            "ㅊ", // Starts with CH
            "ㅋ", // Starts with K
            "ㅌ", // Starts with T
            "ㅍ", // Starts with P
            "ㅎ"  // Starts with H
    };

    /**
     * This array runs parallel to consonantReadings, where entry i here reads as entry i there, so
     * both must keep the same length and order. ㄸ, ㅃ and ㅉ are absent, so isConsonant is false for
     * them.
     */
    private String[] consonantList = {
            "ㄲ", // Starts with GG/KK
            "ㄳ", // Starts with GS
            "ㄵ",
            "ㄶ", // Starts with NH
            "ㄺ",
            "ㄻ",
            "ㄼ",
            "ㄽ",
            "ㄾ",
            "ㄿ",
            "ㅀ",
            "ㅄ", // Starts with BS
            "ㅆ", // Starts with SS
            "ㄱ",
            "ㄴ",
            "ㄷ",
            "ㄹ",
            "ㅁ",
            "ㅂ",
            "ㅅ",
            "ㅇ",
            "ㅈ",
            "ㅊ",
            "ㅋ",
            "ㅌ",
            "ㅍ",
            "ㅎ",
    };

    /**
     * Clusters and ㅆ are spelled as two letters, for example ㄳ as ㄱㅅ and ㅆ as ㅅㅅ. Each single
     * consonant gets N in front, such as Nㄱ for ㄱ, and ㄲ stays one letter.
     */
    private String[] consonantReadings = {
            "ㄲ",   // GG/KK
            "ㄱㅅ", // GS
            "ㄴㅈ", // NJ
            "ㄴㅎ", // NH
            "ㄹㄱ", // LG
            "ㄹㅁ", // LM
            "ㄹㅂ", // LB
            "ㄹㅅ", // LS
            "ㄹㅌ", // LT
            "ㄹㅍ", // LP
            "ㄹㅎ", // LH
            "ㅂㅅ", // BS
            "ㅅㅅ", // SS
            "Nㄱ",
            "Nㄴ",
            "Nㄷ",
            "Nㄹ",
            "Nㅁ",
            "Nㅂ",
            "Nㅅ",
            "Nㅇ",
            "Nㅈ",
            "Nㅊ",
            "Nㅋ",
            "Nㅌ",
            "Nㅍ",
            "Nㅎ",
    };

    private String[] particles = {
            "살"
    };

    public static String findValueByChar(ArrayList<WordEntry2> list, char key) {
        return findValue(list, key + "");
    }

    /**
     * A linear search that returns the value of the first entry whose key matches. It returns an
     * empty string when none does, so a missing key looks the same as an empty value.
     */
    public static String findValue(ArrayList<WordEntry2> list, String key) {
        for (WordEntry2 word: list) {
            if (word.getKey().equals(key)) {
                return word.getValue();
            }
        }
        return "";
    }

    static String finalJamoAt(int index) {
        return finalJamos[index];
    }

    static String initialJamoAt(int index) {
        return initialJamos[index];
    }

    static String medialJamoAt(int index) {
        return medialJamos[index];
    }

    /**
     * Clusters are accepted in the two-letter spelling of consonantReadings, such as ㄹㄱ for 9. The
     * single cluster letters like ㄺ, the N placeholder, none, and any unknown string all return 0.
     */
    public static int finalCodeOf(String jamo) {

        if (jamo.equals("none")) {
            return 0;
        } else if (jamo.equals("ㄱ")) {
            return 1;
        } else if (jamo.equals("ㄲ")) {
            return 2;
        } else if (jamo.equals("ㄱㅅ")) {
            return 3;
        } else if (jamo.equals("ㄴ")) {
            return 4;
        } else if (jamo.equals("ㄴㅈ")) {
            return 5;
        } else if (jamo.equals("ㄴㅎ")) {
            return 6;
        } else if (jamo.equals("ㄷ")) {
            return 7;
        } else if (jamo.equals("ㄹ")) {
            return 8;
        } else if (jamo.equals("ㄹㄱ")) {
            return 9;
        } else if (jamo.equals("ㄹㅁ")) {
            return 10;
        } else if (jamo.equals("ㄹㅂ")) {
            return 11;
        } else if (jamo.equals("ㄹㅅ")) {
            return 12;
        } else if (jamo.equals("ㄹㅌ")) {
            return 13;
        } else if (jamo.equals("ㄹㅍ")) {
            return 14;
        } else if (jamo.equals("ㄹㅎ")) {
            return 15;
        } else if (jamo.equals("ㅁ")) {
            return 16;
        } else if (jamo.equals("ㅂ")) {
            return 17;
        } else if (jamo.equals("ㅂㅅ")) {
            return 18;
        } else if (jamo.equals("ㅅ")) {
            return 19;
        } else if (jamo.equals("ㅆ")) {
            return 20;
        } else if (jamo.equals("ㅇ")) {
            return 21;
        } else if (jamo.equals("ㅈ")) {
            return 22;
        } else if (jamo.equals("ㅊ")) {
            return 23;
        } else if (jamo.equals("ㅋ")) {
            return 24;
        } else if (jamo.equals("ㅌ")) {
            return 25;
        } else if (jamo.equals("ㅍ")) {
            return 26;
        } else if (jamo.equals("ㅎ")) {
            return 27;
        } else {
            return 0;
        }


    }

    /**
     * Returns the initialJamos index, 0 to 18; an unknown string also returns 0, the same as ㄱ.
     */
    public static int initialCodeOf(String jamo) {
        if (jamo.equals("ㄱ")) {
            return 0;
        } else if (jamo.equals("ㄲ")) {
            return 1;
        } else if (jamo.equals("ㄴ")) {
            return 2;
        } else if (jamo.equals("ㄷ")) {
            return 3;
        } else if (jamo.equals("ㄸ")) {
            return 4;
        } else if (jamo.equals("ㄹ")) {
            return 5;
        } else if (jamo.equals("ㅁ")) {
            return 6;
        } else if (jamo.equals("ㅂ")) {
            return 7;
        } else if (jamo.equals("ㅃ")) {
            return 8;
        } else if (jamo.equals("ㅅ")) {
            return 9;
        } else if (jamo.equals("ㅆ")) {
            return 10;
        } else if (jamo.equals("ㅇ")) {
            return 11;
        } else if (jamo.equals("ㅈ")) {
            return 12;
        } else if (jamo.equals("ㅉ")) {
            return 13;
        } else if (jamo.equals("ㅊ")) {
            return 14;
        } else if (jamo.equals("ㅋ")) {
            return 15;
        } else if (jamo.equals("ㅌ")) {
            return 16;
        } else if (jamo.equals("ㅍ")) {
            return 17;
        } else if (jamo.equals("ㅎ")) {
            return 18;
        } else {
            return 0;
        }
    }

    /**
     * finalJamos contains N, so the no-final placeholder counts as a jamo here, and recomposeJamo
     * accepts triples that end in N.
     */
    private boolean isJamo(String s) {
        return Arrays.asList(initialJamos).contains(s) || Arrays.asList(medialJamos).contains(s)
                || Arrays.asList(finalJamos).contains(s);
    }

    /**
     * Returns the medialJamos index, 0 to 20; unknown input also returns 0, the same as ㅏ.
     */
    public static int medialCodeOf(String jamo) {
        if (jamo.equals("ㅏ")) {
            return 0;
        } else if (jamo.equals("ㅐ")) {
            return 1;
        } else if (jamo.equals("ㅑ")) {
            return 2;
        } else if (jamo.equals("ㅒ")) {
            return 3;
        } else if (jamo.equals("ㅓ")) {
            return 4;
        } else if (jamo.equals("ㅔ")) {
            return 5;
        } else if (jamo.equals("ㅕ")) {
            return 6;
        } else if (jamo.equals("ㅖ")) {
            return 7;
        } else if (jamo.equals("ㅗ")) {
            return 8;
        } else if (jamo.equals("ㅘ")) {
            return 9;
        } else if (jamo.equals("ㅙ")) {
            return 10;
        } else if (jamo.equals("ㅚ")) {
            return 11;
        } else if (jamo.equals("ㅛ")) {
            return 12;
        } else if (jamo.equals("ㅜ")) {
            return 13;
        } else if (jamo.equals("ㅝ")) {
            return 14;
        } else if (jamo.equals("ㅞ")) {
            return 15;
        } else if (jamo.equals("ㅟ")) {
            return 16;
        } else if (jamo.equals("ㅠ")) {
            return 17;
        } else if (jamo.equals("ㅡ")) {
            return 18;
        } else if (jamo.equals("ㅢ")) {
            return 19;
        } else if (jamo.equals("ㅣ")) {
            return 20;
        } else {
            return 0;
        }
    }

    /**
     * Expects initial, medial and final letters in that order, each found in its own table, since
     * indexOf gives -1 otherwise. ㄱㅏN yields indices 0, 0, 0 and so 가.
     */
    private String composeJamoTriple(String syllable) {
        int init = initialJamoIndexOf(syllable.substring(0, 1));
        int medi = medialJamoIndexOf(syllable.substring(1, 2));
        int fina = finalJamoIndexOf(syllable.substring(2, 3));
        return composeSyllable(init, medi, fina);
    }

    /**
     * The cast keeps only 16 bits, which covers the whole syllable block.
     */
    public String fromCodePoint(int codePoint) {
        return "" + (char)codePoint;
    }

    /**
     * Each initial spans 21 × 28 = 588 code points. For ㅎ, ㅏ, ㄴ the indices 18, 0, 4 give 0xAC00 +
     * 10584 + 4 = 0xD55C, which is 한.
     */
    public String composeSyllable(int init, int medi, int fina) {
        int codePoint = 0xAC00 + init * 21 * 28 + medi * 28 + fina;
        return fromCodePoint(codePoint);
    }

    /**
     * A string not in consonantList gives index -1, and the array access then throws.
     */
    public String toReading(String jamo) {
        int index = Arrays.asList(consonantList).indexOf(jamo);
        return consonantReadings[index];
    }

    /**
     * Works one UTF-16 char at a time. Only the last char is flagged, so a closing syllable with
     * no final can leave out its N.
     */
    public String transcribe(String message, boolean enableSs, boolean pronounceFinal) {
        if (message.length() == 0) {
            return "";
        }
        String output = "";
        for (int i = 0; i < message.length(); i++) {
            String syllable = message.substring(i, i + 1);
            output += transcribeSyllable(syllable, enableSs, i == message.length() - 1, pronounceFinal);
        }
        return output;
    }

    /**
     * Non-Hangul text passes through, with SS appended when enableSs is set. A Hangul final is
     * written unless it is the last syllable, has no final and pronounceFinal is false. So 가나
     * gives ㄱㅏNㄴㅏ with pronounceFinal false, and ㄱㅏNㄴㅏN with it true.
     */
    public String transcribeSyllable(String syllable, boolean enableSs, boolean last, boolean pronounceFinal) {
        if (!startsWithHangul(syllable)) {
            return enableSs ? syllable + "SS" : syllable;
        }
        int[] indices = decompose(syllable);
        String output = initialJamoAt(indices[0]);
        output += medialJamoAt(indices[1]);
        if (indices[2] != 0 || !last || pronounceFinal) {
            output += finalJamoAt(indices[2]);
        }
        return output;
    }

    /**
     * U+AC00 to U+D7A3 spans all 11172 precomposed syllables, which is 19 × 21 × 28.
     */
    public boolean isHangulSyllable(char s) {
        int code = s;
        return ((code >= 0xAC00) && (code <= 0xD7A3));
    }

    public int firstCharCode(String syllable) {
        return syllable.charAt(0);
    }

    /**
     * Covers the CJK Unified Ideographs block U+4E00–U+9FFF and the CJK Compatibility Ideographs
     * block U+F900–U+FAFF.
     */
    public boolean isHanja(char s) {
        int code = s;
        return ((code >= 0x4E00) && (code <= 0x9FFF) || (code >= 0xF900) && (code <= 0xFAFF));
    }

    /**
     * Inverts composeSyllable. The final is the offset mod 28, the medial is the remainder mod 588
     * divided by 28, and the initial is what is left divided by 588. For 한 the offset 10588 gives
     * final 4, medial 0 and initial 18. transcribeSyllable calls this only after startsWithHangul
     * passes.
     */
    public int[] decomposeSyllable(int code) {
        int code2 = code - 0xAC00;
        int mod1 = code2 % 588;
        int unicodeJamo = mod1 % 28;   // Final jamo
        int raw = code2 - unicodeJamo;  // Removed final
        int mod2 = raw % 588;
        int codeMedi = mod2 / 28;    // Medial jamo

        mod1 = raw - (codeMedi * 28);
        mod2 = mod1 / 588;
        int codeInit = mod2;    // Initial jamo
        int[] output = {codeInit, codeMedi, unicodeJamo};
        return output;
    }

    /**
     * Covers the Hangul Jamo block U+1100–U+11FF and the Hangul Compatibility Jamo block
     * U+3130–U+318F; the tables in this class use the latter.
     */
    public boolean isJamoChar(char c) {
        int code = c;
        return ((code >= 0x1100) && (code <= 0x11FF)) || ((code >= 0x3130) && (code <= 0x318F));
    }

    /**
     * Only the first char of the string is decoded.
     */
    public int[] decompose(String syllable) {
        int code = firstCharCode(syllable);
        return decomposeSyllable(code);
    }

    public boolean isConsonant(String s) {
        return (Arrays.asList(consonantList).contains(s));
    }

    public boolean startsWithHangul(String s) {
        if (s.equals("")) return false;
        return isHangulSyllable(s.charAt(0));
    }

    public boolean startsWithHanja(String s) {
        if (s.equals("")) return false;
        return isHanja(s.charAt(0));
    }

    public boolean isSpecialSuffix(String s) {
        return (Arrays.asList(particles).contains(s));
    }

    /**
     * Each of these three lookups returns -1 when the letter is not in its table.
     */
    int finalJamoIndexOf(String s) {
        return Arrays.asList(finalJamos).indexOf(s);
    }

    int initialJamoIndexOf(String s) {
        return Arrays.asList(initialJamos).indexOf(s);
    }

    int medialJamoIndexOf(String s) {
        return Arrays.asList(medialJamos).indexOf(s);
    }

    /**
     * Steps through the text three chars at a time, since i++ plus i += 2 advances by three, and
     * each group of three jamo becomes one syllable. transcribe with pronounceFinal true emits
     * exactly three letters per Hangul syllable, so its output composes back: ㅎㅏㄴㄱㅏN gives 한가.
     * Text shorter than three chars is returned unchanged.
     */
    public String recomposeJamo(String message) {
        if (message.length() < 3) return message;
        String output = "";
        for (int i = 0; i < message.length(); i++) {
            String current = message.substring(i, i + 1);
            String next = message.substring(i, i + 3);
            if (isJamo(next.substring(0, 1)) && isJamo(next.substring(1, 2))
                    && isJamo(next.substring(2, 3))) {
                output += composeJamoTriple(next);
            } else {
                output += current;
            }
            i += 2;
        }
        return output;
    }
}
