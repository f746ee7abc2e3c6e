/*
 * Conjugates one Korean dictionary-form word at a time into a fixed set of string forms kept in
 * public fields. setWord splits the word into stem, last stem syllable and prefix, and decomposes
 * that syllable into initial, medial and final codes through KoreanTranscriber. It then resets
 * most outputs to empty strings and sets stemBase (and sometimes variantBase and
 * irregularInfinitive) in one of three ways: from the hard-coded table in getStoredForms, from
 * computeInfinitive, or to "-" for stems in irregularAdjectiveStems. computeAllForms must run
 * after setWord, because it builds every other field from stemBase, variantBase, the decomposed
 * codes and the flags setWord left. The constructor first loads an asset word list that
 * isRegularStemPattern consults.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds the state of the current word only; each setWord overwrites it, so the public
 * fields must be read before the next word is set.
 */
public class KoreanConjugator {
    /**
     * Whole stems checked by isBieupIrregular; a match sends conjugateBieup and buildEumForm down
     * the branch that keeps the final consonant.
     */
    public static final String[] bieupStems = "\uaf3d \uba38\uc90d \uc190\uaf3d \ub4e4\uc774\uacf1 \uc5d0\uad7d \ub0b4\uad7d \uc608\uad7d \uc5b4\uc90d \ub0b4\uacf1 \uc218\uc90d \ub4e4\uc774\uad7d"
            .split("\\s+");
    /**
     * Last stem syllables checked by isBieupIrregular alongside bieupStems; a match on either list
     * is enough.
     */
    public static final String[] bieupLastSyllables = "\ubf51 \uc539 \uc5c5 \uc785 \uc7a1 \uc811 \uc881 \uc9d1".split("\\s+");
    /**
     * Whole stems checked by isDieutIrregular together with dieutLastSyllables.
     */
    public static final String[] dieutStems;
    /**
     * Last syllables checked first by isDieutIrregular; a hit there skips the dieutStems lookup.
     */
    public static final String[] dieutLastSyllables;
    /**
     * Last syllables checked by isSiotIrregular; unlike the ㅂ and ㄷ checks there is no whole-stem
     * list.
     */
    public static final String[] siotLastSyllables;
    /**
     * Last syllables checked by isHieutIrregular; membership selects the branch of conjugateHieut
     * that it labels regular.
     */
    public static final String[] hieutLastSyllables;
    /**
     * Stems that the 르 branch of computeInfinitive treats as regular, giving prefix plus 라 or 러
     * instead of the doubled-ㄹ form.
     */
    public static final String[] leuIrregularStems;
    /**
     * Stems checked by isLeuIrregular; a match sets hasStoredForms, so the word's main forms come
     * from the table in getStoredForms instead of from rules.
     */
    public static final String[] reuIrregularStems;
    /**
     * Whole words matched by markDaVerb; the position in this array picks the entry of
     * daVerbForms, so the two arrays must stay the same length and order.
     */
    public static final String[] daVerbs;
    /**
     * Forms paired by index with daVerbs.
     */
    public static final String[] daVerbForms;
    /**
     * Stems for which setWord skips rule conjugation entirely and computeAllForms fills the forms
     * with "-".
     */
    public static final String[] irregularAdjectiveStems;
    /**
     * Paired by index with irregularAdjectiveStems; getIrregularAdjectiveBase appends 다 to the
     * entry at the matching index.
     */
    public static final String[] irregularAdjectiveBases;

    static {
        "\ub835 \ub9f5 \uac81 \ubc09 \uac11 \ub7fd \ub86d \ub2f5 \ub461 \uc90d \ucda5 \uc5fd \ucb59 \ub3d5 \uae41"
                .split("\\s+");
        // Each list is a single space-separated string split on whitespace, so an entry must not
        // contain a space.
        dieutStems = "\ubbff \ub2eb \ubc1b \uc5bb \uc3df \ub3cb \ub72f \ubed7 \uace7 \uad73 \ubc8b \ub0b4\ub9ac\ubc1b \ub0b4\ub824\ub2eb \ud760\ub72f \uc528\ubc1b \ubd80\ub974\uac77 \ub0b4\ubc1b \ub0b4\ub824\ub51b \ud5d0\ub72f \ub4a4\ubc1b \uc774\uc5b4\ubc1b \ub531\uc7a5\ubc1b \ub0b4\ub9bc\ubc1b \ud14c\ubc1b \ub4e4\uc774\ub3cb \ub4e4\uc774\ubc1b \ub0b4\ub9ac\ubc8b \uc138\ubc1b \ubd81\ub3cb \uadf8\ub7ec\ubb3b \ubc8b\ub51b \ub367\ubb3b \ub4a4\ubb3b \uaef4\ubb3b \ub0b4\ub3cb \ucc3d\ubc1b \ub9de\ubc1b \uc5ec\ub2eb \ub0b4\ubed7 \ub108\ub984\ubc1b \ubb3c\uc5b4\ub72f \ucc98\ub2eb \uc8fc\uace0\ubc1b \uce58\uac77 \uc787\ub2eb \uc548\ubc1b \ub0b4\ub9ac\ubed7 \uac74\ub124\ubc1b \uac15\uc885\ubc1b \ub4e4\uc774\ub2eb \uc6b1\uac77 \ud65c\uac77 \ub118\uaca8\ubc1b \ub450\ub0a8\ubc1b \uce58\ubc1b \uc751\ubc1b \ubb3c\ub824\ubc1b \uc8c4\ubc1b \uac80\ub72f \ub4a4\ub2eb \uac15\uc694\ubc1b \ub0b4\ub51b \uc934\ub72f \uc950\uc5b4\ub72f \uc904\ubc11\uac77 \uce58\uace0\ubc1b \ub0b4\ub9ac\ub2eb \ub5a0\ubc1b \ub418\ubc1b \ub4a4\ubc1b \ubb34\ub72f \ubcf8\ubc1b \ubc84\ub9bc\ubc1b \uacf5\uc5bb \uc62c\ub9ac\ub2eb \uce58\ubc8b \ub3cc\ub824\ubc1b \uce58\ubed7 \ubb3c\uc190\ubc1b \uac89\ubb3b \ub0b4\ub9ac\uc3df \uc778\uc815\ubc1b \ubd80\ub974\ub3cb \ub0b4\uc3df \uc124\uad73 \ubed7\ub51b"
                .split("\\s+");
        dieutLastSyllables = "\ubbff \ubc1b \uc5bb \uc3df \ub3cb \ub72f \ubed7 \uace7 \uad73 \ub51b \ubc8b".split("\\s+");
        "\ubb3b \uac77 \ub418\ubb3b \ub0b4\uac77 \uc6b1\uac77 \uc6c3\ube44\uac77 \uc904\uac77".split("\\s+");
        siotLastSyllables = "\uc6c3 \ubc97 \ube57 \uc557 \ube8f \uc53b \uc19f \uae43 \uc5c7".split("\\s+");
        "\ub0ab \uc813 \uae0b \uc787 \uc9d3 \ubd93 \uc7a3 \ubb47".split("\\s+");
        hieutLastSyllables = "\uc88b \ub193 \ub123 \ub0b3 \uc313 \ucc27 \ub2ff \ub54b \ube7b".split("\\s+");
        "\ud558 \ud478 \ud478\ub974 \ub178\ub974 \ubd59".split("\\s+");
        leuIrregularStems = "\ub530\ub974 \ub2e4\ub2e4\ub974 \ub4e4\ub974 \uce58\ub974 \ub2a6\uce58\ub974 \uc6b0\ub7ec\ub974 \uc787\ub530\ub974 \ubd99\ub530\ub974 \ub4a4\ub530\ub974"
                .split("\\s+");
        reuIrregularStems = "\uc774\ub974 \ub204\ub974 \ubb3b \ub418\ubb3b \ud30c\ubb3b \uac77 \uacf1 \uad7d \uc77c \uc774 \ubd93 \uad74 \uae4c\ubd88 \ub4a4\uae4c\ubd88 \ub4e4\uae4c\ubd88 \uc370"
                .split("\\s+");
        daVerbs = "\ub418\ub2e4 \uc9dc\ub2e4 \uc774\ub974\ub2e4 \uc678\ub2e4 \uc4f0\ub2e4".split("\\s+");
        daVerbForms = "\ub41c\ub370 \uc9e0\ub370 \uc774\ub978\ub370 \uc67c\ub370 \uc4f4\ub370".split("\\s+");
        irregularAdjectiveStems = "\uac16 \ub51b \ub0b4\ub51b \uc7a1\uc22b \ube45 \ub2fa \ub258\uc6c7 \uba38\ubb3c \uac74\ub4e4 \uae68\ub730 \uaebc\ub458 \uc11c\ub458 \uc11c\ud234 \uc4f8\uae4c\uc2ac \uac00\uc9c1 \ubb38 \ubc0f \ubd80\ub98d \uc9c0\uc815\ub2fa \ud5d7 \ud756 \ub0b4\ub824\ub51b \ubc8b\ub51b \ubed7\ub51b \ubd59"
                .split("\\s+");
        irregularAdjectiveBases = "\uac00\uc9c0 \ub514\ub514 \ub0b4\ub514\ub514 \uc7a1\uc218\uc2dc \ube44\uae30 \ub2e4\uc9c0 \ub258\uc6b0\uce58 \uba38\ubb34\ub974 \uac74\ub4dc\ub9ac \uae68\ub728\ub9ac \uaebc\ub450\ub974 \uc11c\ub450\ub974 \uc11c\ud22c\ub974 \uc4f8\uae4c\uc2a4\ub974 \uac00\uc9c1\ud558 \ubb34\ub290 \ubbf8\uce58 \ubd80\ub974\ud2b8 \uc9c0\uc815\ub2e4\uc9c0 \ud5d0\ud558 \ud754\ud558 \ub0b4\ub824\ub514\ub514 \ubc8b\ub514\ub514 \ubed7\ub514\ub514 \ubd59"
                .split("\\s+");
    }

    /**
     * Used only by the constructor to open the asset file.
     */
    Context context;
    /**
     * Converts between syllables and their initial, medial and final codes; every numeric code
     * compared in this class follows this converter's numbering.
     */
    KoreanTranscriber hangul = new KoreanTranscriber();

    /**
     * Lines of the al.dat asset; a whole word found here makes isRegularStemPattern return true.
     */
    ArrayList<String> exceptionWords;
    /**
     * True when the stem is in reuIrregularStems; computeAllForms then reads forms from
     * getStoredForms instead of building them.
     */
    public boolean hasStoredForms;
    String word;
    /**
     * The word minus its last character; for 가르치다 this is 가르치.
     */
    String stem;
    public String irregularInfinitive;
    /**
     * The final character of the stem; for 가르치다 this is 치.
     */
    String lastSyllable;
    /**
     * Everything before lastSyllable; for 가르치다 this is 가르, and for a two-character word such as 먹다
     * it is empty.
     */
    String prefix;
    int wordLength;
    int[] lastSyllableJamo;
    /**
     * initialJamo, medialJamo and finalJamo are the three codes of lastSyllable; most builders
     * rebuild the stem as prefix plus a recomposed syllable from them.
     */
    public int initialJamo;
    public int medialJamo;
    public int finalJamo;
    /**
     * Set in setWord by comparing finalJamo with KoreanTranscriber.finalCodeOf for ㅂ, ㄷ, ㅅ and ㅎ;
     * computeInfinitive tests them in that order.
     */
    boolean endsInBieup;
    boolean endsInDieut;
    boolean endsInSiot;
    boolean endsInHieut;
    /**
     * jamoCategory and regularityType are labels for display, set by whichever branch of
     * computeInfinitive or getStoredForms handled the word.
     */
    public String jamoCategory;
    public String regularityType;

    boolean isIrregularAdjective;
    boolean isAdjectiveAlt;
    public boolean isDaVerb;
    /**
     * Result of isRegularStemPattern; when true buildPlainForm returns the whole word, no
     * propositive or hortative forms are built, and contrastDe takes the 은/ㄴ ending instead of 는.
     */
    boolean isExceptional;
    /**
     * daVerbWord and daVerbForm are not reset by setWord, so they hold the last matched word until
     * another match; read them only when isDaVerb is true.
     */
    public String daVerbWord;
    public String daVerbForm;

    /**
     * The main infinitive (the 아/어 form) that the past, imperative, 서 and 야 forms are built on;
     * "-" marks a word with no rule forms.
     */
    public String stemBase;
    /**
     * A second infinitive; an empty string means there is none, while "-" (from the stored table)
     * means the second reading exists but has no such form, and computeAllForms then fills the
     * variant fields with "-".
     */
    public String variantBase;

    /**
     * Outputs for the main reading, built by computeAllForms and buildDerivedForms.
     */
    public String politeForm;
    public String formalForm;
    public String interrogativeForm;
    public String goForm;
    public String assertiveStem;
    public String assertiveInformal;
    public String assertivePolite;
    public String assertivePlain;
    public String assertiveFormal;
    public String butForm;
    public String whileForm;
    public String plainForm;
    public String futureBase;
    public String stemBeforeNieun;
    public String stemBeforeMieum;
    public String nominalForm;
    public String pastBase;
    public String pastInformalBase;
    public String pastPoliteBase;
    public String pastPlainBase;
    public String pastFormalBase;
    public String futureColloquial;
    public String futurePolite;
    public String futurePlainIntent;
    public String futureFormal;
    public String causativeNikka;
    public String conditionMyeon;
    public String hortativeFormal;
    public String propositiveForm;
    public String imperativeLa;
    public String imperativeSio;

    /**
     * Question and nominal forms built in computeAllForms from pastBase, futureBase and stemBase.
     */
    public String pastNominal;
    public String pastFormalQuestion;
    public String futureNominal;
    public String futureQuestion;
    public String causativeSeo;
    public String conditionYa;
    public String contrastDe;

    /**
     * Second-reading values copied from the stored table or, for politeForm2, built from
     * variantBase.
     */
    public String regularityType2;
    public String politeForm2;
    public String plainForm2;
    public String futureBase2;
    public String stemBeforeNieun2;
    public String stemBeforeMieum2;

    /**
     * Forms built from variantBase, futureBase2 and the second stored stems; they stay empty when
     * no second reading exists.
     */
    public String variantPastBase;
    public String variantPastInformal;
    public String variantPastPolite;
    public String variantPastPlain;
    public String variantPastFormal;
    public String variantFutureColloquial;
    public String variantFuturePolite;
    public String variantFuturePlain;
    public String variantFutureFormal;
    public String variantCausativeNikka;
    public String variantConditionMyeon;
    public String variantHortativeFormal;
    public String variantImperativeRa;
    public String variantImperativeSio;

    public String variantPastNominal;
    public String variantPastFormalQuestion;
    public String variantFutureNominal;
    public String variantFutureQuestion;
    public String variantCausativeSeo;
    public String variantConditionYa;
    public String variantContrastDe;

    /**
     * Reading the word list here means the constructor does asset I/O, and a missing asset leaves
     * exceptionWords empty instead of failing.
     */
    public KoreanConjugator(Context context) {
        this.context = context;
        exceptionWords = loadWordList("al.dat");
    }

    /**
     * A last syllable found in siotLastSyllables keeps its ㅅ in the main form, and the ㅅ-dropping
     * form from buildSiotForm is stored as irregularInfinitive. Any other ㅅ stem takes that
     * ㅅ-dropping form as its main form.
     */
    private String conjugateSiot() {
        jamoCategory = "ㅅ";
        if (isSiotIrregular()) {
            regularityType = "regular";
            // irregularInfinitive holds the other of the two candidate infinitives, so the screen
            // can show the form the word does not use.
            irregularInfinitive = buildSiotForm();
            return buildRegularForm();
        } else {
            regularityType = "ㅅ irregular";
            irregularInfinitive = buildAhEoForm(false, false);
            return buildSiotForm();
        }
    }

    /**
     * Drops the final consonant and adds 아 after medial codes 0 or 8, otherwise 어; for a
     * two-syllable stem the prefix is kept in front.
     */
    private String buildSiotForm() {
        if (medialJamo == 0 || medialJamo == 8) {
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "아";
        } else {
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "어";
        }
    }

    /**
     * Rebuilds the second-to-last character of stemBase, with no final when dop is true or with
     * final ㄹ otherwise, and keeps the last character, so stemBase must already hold at least two
     * characters.
     */
    private String buildSyllableForm(boolean dop) {
        String firstPart = stemBase.substring(0, stemBase.length() - 2);
        String penultimateJamo = stemBase.substring(stemBase.length() - 2, stemBase.length() - 1);
        String ultimateJamo = stemBase.substring(stemBase.length() - 1);
        int[] jamo = hangul.decompose(penultimateJamo);

        // In the 르 branch stemBase ends in a syllable carrying a final plus 라/러, so dropping that
        // final yields the form without the doubled ㄹ.
        if (dop) {
            return firstPart + hangul.composeSyllable(jamo[0], jamo[1], 0) + ultimateJamo;
        }

        return firstPart + hangul.composeSyllable(jamo[0], jamo[1], KoreanTranscriber.finalCodeOf("ㄹ")) + ultimateJamo;
    }

    /**
     * With alternative false the ending is 는 on the current stem; with true it is 은 or a final ㄴ
     * on the given stem. The regularityType argument is not read.
     */
    private String attachModifierEnding(boolean alternative, String stem, String regularityType) {
        if (!alternative) {

            // A final code of 8 is removed before 는 is added; this branch uses the field
            // this.stem, not the parameter.
            if (finalJamo == 8) {
                String tempForm = prefix + hangul.composeSyllable(initialJamo, medialJamo, 0);
                return tempForm + "는";
            } else {
                return this.stem + "는";
            }
        }

        // An empty stem argument falls back to stemBeforeNieun, which computeAllForms has set by
        // this point.
        if (stem.equals("")) {
            stem = stemBeforeNieun;
        }
        String firstPart = stem.substring(0, stem.length() - 1);
        String ultimateSyllable = stem.substring(stem.length() - 1);

        int[] jamo = hangul.decompose(ultimateSyllable);

        // A last syllable carrying a final other than code 8 takes a separate 은; otherwise ㄴ
        // becomes that syllable's final, replacing any final code 8.
        if (jamo[2] != 0 && jamo[2] != 8) {
            return stem + "은";
        } else {
            return firstPart + hangul.composeSyllable(jamo[0], jamo[1], KoreanTranscriber.finalCodeOf("ㄴ"));
        }
    }

    // With attachA the ending takes the vowel opposite to the one vowel harmony would choose
    private String buildAhEoForm(boolean attachA, boolean isHieutIrregular) {
        // With attachA a syllable with no final has its vowel replaced outright, while one with a
        // final keeps the stem and gains the opposite ending.
        if (attachA) {
            if (finalJamo == 0) {
                if (medialJamo == KoreanTranscriber.medialCodeOf("ㅏ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅗ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅑ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅛ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅘ")) {
                    return prefix + hangul.composeSyllable(initialJamo, KoreanTranscriber.medialCodeOf("ㅓ"), 0);
                } else {
                    return prefix + hangul.composeSyllable(initialJamo, KoreanTranscriber.medialCodeOf("ㅏ"), 0);
                }
            } else {
                // verbs with final consonant
                if (medialJamo == KoreanTranscriber.medialCodeOf("ㅏ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅗ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅑ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅛ") ||
                        medialJamo == KoreanTranscriber.medialCodeOf("ㅘ")) {
                    return stem + "어";
                } else {
                    return stem + "아";
                }
            }
        } else {
            // Medials ㅏ, ㅗ, ㅑ, ㅛ and ㅘ take 아 and all others take 어; isHieutIrregular additionally
            // drops the final consonant before the ending.
            if (medialJamo == KoreanTranscriber.medialCodeOf("ㅏ") ||
                    medialJamo == KoreanTranscriber.medialCodeOf("ㅗ") ||
                    medialJamo == KoreanTranscriber.medialCodeOf("ㅑ") ||
                    medialJamo == KoreanTranscriber.medialCodeOf("ㅛ") ||
                    medialJamo == KoreanTranscriber.medialCodeOf("ㅘ")) {
                if (isHieutIrregular) {
                    return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "아";
                }
                return stem + "아";
            } else {
                if (isHieutIrregular) {
                    return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "어";
                }
                return stem + "어";
            }
        }
    }

    /**
     * Builds the stem that endings beginning with 으 attach to; "nieun" and "mieum" differ only in
     * the final-code-8 drop, and any other category such as "jalnetec" from buildFutureBase
     * behaves like "mieum".
     */
    private String buildEumForm(String irCategory) {
        // Before ㄴ endings a final code 8 is dropped outright instead of receiving 으.
        if (irCategory.equals("specialNieun") || irCategory.equals("nieun")) {
            if (finalJamo == 8) {
                return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0);
            }
        }

        // "specialNieun" returns the bare stem for every other stem, so nominalForm never gets the
        // 으 or irregular changes below.
        if (irCategory.equals("specialNieun")) {
            return stem;
        }

        // Codes 17, 7, 19 and 27 are the raw finals tested here; in each case membership in the
        // matching list keeps the stem and adds 으, while other stems are reshaped.
        if (finalJamo == 17) {
            if (isBieupIrregular()) {
                return stem + "으";
            } else {
                return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "우";
            }
        }

        // Stems outside the ㄷ lists get their final replaced by code 8 before 으.
        if (finalJamo == 7) {
            if (isDieutIrregular()) {
                return stem + "으";
            } else {
                return prefix + hangul.composeSyllable(initialJamo, medialJamo, 8) + "으";
            }
        }

        // Stems outside siotLastSyllables lose their final and still take 으.
        if (finalJamo == 19) {
            if (isSiotIrregular()) {
                return stem + "으";
            } else {
                return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "으";
            }
        }

        // Stems outside hieutLastSyllables lose their final and take no 으.
        if (finalJamo == 27) {
            if (isHieutIrregular()) {
                return stem + "으";
            } else {
                return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0);
            }
        }

        // No final, or final code 8, attaches the ending directly; every other consonant falls
        // through to stem plus 으.
        if (finalJamo == 0 || finalJamo == 8) {
            return stem;
        }

        return stem + "으";
    }

    /**
     * Builds the past-tense base by putting code 20 as the final of the last character of
     * presentForm when it has no final; presentForm must be non-empty or substring throws.
     */
    private String conjugatePast(String presentForm) {
        String firstPart = presentForm.substring(0, presentForm.length() - 1);
        String lastJamo = presentForm.substring(presentForm.length() - 1, presentForm.length());
        int[] jamo = hangul.decompose(lastJamo);

        if (jamo[2] == 0) {
            // These two words bypass the final-consonant merge and return fixed bases.
            if (word.equals("이다")) {
                return "이었";
            }
            if (word.equals("아니다")) {
                return "아니었";
            }
            return firstPart + hangul.composeSyllable(jamo[0], jamo[1], 20);
        }

        // A present form whose last character already carries a final takes a separate 었 or 았,
        // chosen by that character's medial: codes 0 and 8 give 았.
        if (jamo[1] != 0 && jamo[1] != 8) {
            return presentForm + "었";
        } else {
            return presentForm + "았";
        }
    }

    /**
     * Appends 요 to the infinitive; for example 먹어 becomes 먹어요, while 이야 and 아니야 are swapped for
     * 이에요 and 아니에요.
     */
    private String addPoliteYo(String infinitive) {
        String politeForm = infinitive + "요";
        if (infinitive.equals("이야")) {
            return "이에요";
        } else if (infinitive.equals("아니야")) {
            return "아니에요";
        }
        return politeForm;
    }

    /**
     * Reads the asset one line per entry using the platform's default charset; empty lines become
     * empty entries.
     */
    private ArrayList<String> loadWordList(String filePath) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            InputStream inputStream = context.getAssets().open(filePath);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";

                while ((receiveString = bufferedReader.readLine()) != null) {
                    list.add(receiveString);
                }
                bufferedReader.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Replaces the last character of stemBase with a syllable whose initial is ㄹ, keeping its
     * medial and no final; for 살다 the stemBase 살아 becomes 살라.
     */
    private String buildJalnetecSyllable() {
        String firstPart = stemBase.substring(0, stemBase.length() - 1);
        String ultimateSyllable = stemBase.substring(stemBase.length() - 1);
        int[] jamo = hangul.decompose(ultimateSyllable);
        return firstPart + hangul.composeSyllable(KoreanTranscriber.initialCodeOf("ㄹ"), jamo[1], 0);
    }

    /**
     * Adds the formal hortative ending; 가 becomes 갑시다 through a ㅂ final, while a last character
     * with a final gets 읍시다, so 먹 becomes 먹읍시다.
     */
    private String addSidaForm(String stemBeforeNieun) {
        String firstPart = stemBeforeNieun.substring(0, stemBeforeNieun.length() - 1);
        String ultimateSyllable = stemBeforeNieun.substring(stemBeforeNieun.length() - 1);
        int[] jamo = hangul.decompose(ultimateSyllable);

        if (jamo[2] == 0) {
            return firstPart + hangul.composeSyllable(jamo[0], jamo[1], KoreanTranscriber.finalCodeOf("ㅂ")) + "시다";
        } else {
            return stemBeforeNieun + "읍시다";
        }
    }

    /**
     * As in conjugateSiot, a list match gives the branch labelled regular, keeping the ㅂ, and the
     * 워 form goes to irregularInfinitive.
     */
    private String conjugateBieup() {
        jamoCategory = "ㅂ";
        if (isBieupIrregular()) {
            regularityType = "regular";
            irregularInfinitive = prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "워";
            return buildRegularForm();
        } else {
            regularityType = "ㅂ irregular";
            irregularInfinitive = buildAhEoForm(false, false);
            return buildBieupForm();
        }
    }

    /**
     * Drops the ㅂ and adds 워, except for the stems 돕 and 곱디곱, which take 와 and keep the 워 form as
     * irregularInfinitive.
     */
    private String buildBieupForm() {
        if (stem.equals("돕") || stem.equals("곱디곱")) {
            regularityType = "돕다/곱다 exception";
            irregularInfinitive = prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "워";
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "와";
        } else {
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0) + "워";
        }
    }

    /**
     * No final, or final code 8, is replaced by final code 17 plus 니다; any other final adds 습니다,
     * so 먹 gives 먹습니다.
     */
    private String buildFormalNida() {
        if (finalJamo == 0 || finalJamo == 8) {
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 17) + "니다";
        } else {
            return stem + "습니다";
        }
    }

    /**
     * Builds the future modifier stem from the 으 stem: a last character with no final gets final
     * code 8, one already ending in code 8 is used as is, and any other adds 을.
     */
    private String buildFutureBase() {
        String base = buildEumForm("jalnetec");
        String lastChar = base.substring(base.length() - 1);
        String prefix = base.substring(0, base.length() - 1);
        int[] jamo = hangul.decompose(lastChar);

        if (jamo[2] == 0) {
            return prefix + hangul.composeSyllable(jamo[0], jamo[1], 8);
        } else if (jamo[2] == 8) {
            if (endsInDieut && !isDieutIrregular()) {
                return base + "을";
            } else {
                return base;
            }
        } else {
            return base + "을";
        }
    }

    /**
     * Plain present: the whole word for isExceptional words, stems with no final or final code 8
     * recomposed with final code 4 plus 다, and others plus 는다, so 먹 gives 먹는다.
     */
    private String buildPlainForm() {
        if (isExceptional) {
            return word;
        }

        if (finalJamo == 0 || finalJamo == 8) {
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 4) + "다";
        } else {
            return stem + "는다";
        }
    }

    /**
     * Same branch pattern as conjugateSiot: a list match keeps the ㄷ, and buildTieutForm's changed
     * final becomes irregularInfinitive.
     */
    private String conjugateTieut() {
        jamoCategory = "ㄷ";
        if (isDieutIrregular()) {
            regularityType = "regular";
            irregularInfinitive = buildTieutForm();
            return buildRegularForm();
        } else {
            regularityType = "ㄷ irregular";
            irregularInfinitive = buildAhEoForm(false, false);
            return buildTieutForm();
        }
    }

    /**
     * Replaces the final with code 8 and adds 아 after medial codes 0 or 8, otherwise 어.
     */
    private String buildTieutForm() {
        if (medialJamo == 0 || medialJamo == 8) {
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 8) + "아";
        } else {
            return prefix + hangul.composeSyllable(initialJamo, medialJamo, 8) + "어";
        }
    }

    /**
     * The stem with the final consonant of its last syllable removed.
     */
    private String buildStemForm() {
        return prefix + hangul.composeSyllable(initialJamo, medialJamo, 0);
    }

    /**
     * Used for irregularAdjectiveStems words; only these listed fields become "-", and the ones
     * set by buildDerivedForms keep their built values.
     */
    private void resetFormsToDash() {
        politeForm = "-";
        formalForm = "-";
        interrogativeForm = "-";
        pastBase = "-";
        pastInformalBase = "-";
        pastPoliteBase = "-";
        pastPlainBase = "-";
        pastFormalBase = "-";
        futureBase = "-";
        futureColloquial = "-";
        futurePolite = "-";
        futurePlainIntent = "-";
        futureFormal = "-";
        causativeNikka = "-";
        conditionMyeon = "-";
        pastNominal = "-";
        pastFormalQuestion = "-";
        futureNominal = "-";
        futureQuestion = "-";
        imperativeLa = "-";
        imperativeSio = "-";
        causativeSeo = "-";
        conditionYa = "-";
        contrastDe = "-";
    }

    /**
     * The four assertive fields are assertiveStem (stem + 겠) plus an ending: 먹겠어, 먹겠어요, 먹겠다,
     * 먹겠습니다.
     * computeAllForms may set plainForm and propositiveForm again for rule-built words.
     */
    private void buildDerivedForms() {
        plainForm = buildPlainForm();
        assertiveStem = stem + "겠";
        assertiveInformal = assertiveStem + "어";
        assertivePolite = assertiveStem + "어요";
        assertivePlain = assertiveStem + "다";
        assertiveFormal = assertiveStem + "습니다";
        propositiveForm = stem + "자";
        nominalForm = buildEumForm("specialNieun") + "니";
        goForm = stem + "고";
        butForm = stem + "지만";
        whileForm = stem + "더니";
    }

    /**
     * A last syllable of 놓 is labelled an exception and gets a second infinitive with medial ㅘ in
     * variantBase instead of an irregularInfinitive.
     */
    private String conjugateHieut() {
        jamoCategory = "ㅎ";
        if (isHieutIrregular()) {
            regularityType = "regular";
            if (lastSyllable.equals("놓")) {
                regularityType = "놓다 exception";
                variantBase = prefix + hangul.composeSyllable(initialJamo, KoreanTranscriber.medialCodeOf("ㅘ"), 0);
            } else {
                // Passing true drops the ㅎ before 아/어, giving the contracted form as the
                // alternative.
                irregularInfinitive = buildAhEoForm(false, true);
            }
            return buildRegularForm();
        } else {
            // Outside the list the ㅎ is dropped and the vowel changed by buildHieutLikeForm, while
            // the stem without its ㅎ becomes irregularInfinitive.
            regularityType = "ㅎ irregular";
            irregularInfinitive = buildStemForm();
            return buildHieutLikeForm();
        }
    }

    /**
     * Drops the final and moves the medial to the next code: 0 to 1, 2 to 3, 4 to 5, 6 to 7, and
     * any other medial to 1.
     */
    private String buildHieutLikeForm() {
        // These demonstrative-like stems take medial 1 whatever their own medial code is.
        if (medialJamo == 0 || stem.equals("이렇") || stem.equals("그렇") || stem.equals("저렇") || stem.equals("요렇") || stem.equals("고렇") || stem.equals("조렇") || stem.equals("어떻") || stem.equals("아무렇")) {
            return prefix + hangul.composeSyllable(initialJamo, 1, 0);
        } else if (medialJamo == 2) {
            return prefix + hangul.composeSyllable(initialJamo, 3, 0);
        } else if (medialJamo == 4) {
            return prefix + hangul.composeSyllable(initialJamo, 5, 0);
        } else if (medialJamo == 6) {
            return prefix + hangul.composeSyllable(initialJamo, 7, 0);
        }

        return prefix + hangul.composeSyllable(initialJamo, 1, 0);
    }

    /**
     * Decides whether a word is treated like an adjective; the checks run in order and the first
     * match wins.
     */
    private boolean isRegularStemPattern() {
        // Stems ending in one of these six syllables match regardless of the rest of the word.
        if (lastSyllable.equals(("롭")) || lastSyllable.equals(("럽")) || lastSyllable.equals(("잖")) || lastSyllable.equals(("찮")) || lastSyllable.equals(("랗")) || lastSyllable.equals(("렇"))) {
            return true;
        } else if (wordLength > 4 && word.substring(wordLength - 4).equals("스름하다")) {
            return true;
        } else if (wordLength > 4 && word.substring(wordLength - 4).equals("스레하다")) {
            return true;
        } else if (wordLength > 2 && finalJamo == 27) {
            return true;
        } else if (exceptionWords.contains(word)) {
            return true;
        } else if (wordLength % 2 == 0) {
            // reduplicated words such as X디X다
            int halfPoint = wordLength/ 2;
            // For 푸르디푸르다, length 6 and halfPoint 3: 푸르 equals 푸르 and the third character is 디, so
            // the word matches.
            if (word.substring(0, halfPoint - 1).equals(word.substring(halfPoint, wordLength - 1)) &&
                    word.substring(halfPoint - 1, halfPoint).equals("디")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Membership in either list counts; last syllables are checked first, then the whole stem.
     */
    private boolean isBieupIrregular() {
        if (Arrays.asList(bieupLastSyllables).contains(lastSyllable)) {
            return true;
        }
        return Arrays.asList(bieupStems).contains(stem);
    }

    private boolean isDieutIrregular() {
        if (Arrays.asList(dieutLastSyllables).contains(lastSyllable)) {
            return true;
        }
        return Arrays.asList(dieutStems).contains(stem);
    }

    private boolean isHieutIrregular() {
        return Arrays.asList(hieutLastSyllables).contains(lastSyllable);
    }

    /**
     * Exact whole-stem match only, so a prefixed stem not listed does not match.
     */
    private boolean isIrregularAdjectiveStem() {
        return Arrays.asList(irregularAdjectiveStems).contains(stem);
    }

    private boolean isSiotIrregular() {
        return Arrays.asList(siotLastSyllables).contains(lastSyllable);
    }

    /**
     * Checks reuIrregularStems, not leuIrregularStems; the result becomes hasStoredForms.
     */
    private boolean isLeuIrregular() {
        return Arrays.asList(reuIrregularStems).contains(stem);
    }

    /**
     * Adds 아 after medial codes 0 or 8 and 어 otherwise, keeping the stem unchanged.
     */
    private String buildRegularForm() {
        if (medialJamo == 0 || medialJamo == 8) {
            return stem + "아";
        } else {
            return stem + "어";
        }
    }

    /**
     * Picks the infinitive by final consonant first, then by vowel group, and returns it while
     * also setting jamoCategory, regularityType and sometimes irregularInfinitive or variantBase.
     */
    public String computeInfinitive() {
        if (endsInBieup) {
            return conjugateBieup();
        } else if (endsInDieut) {
            return conjugateTieut();
        } else if (endsInSiot) {
            return conjugateSiot();
        } else if (endsInHieut) {
            return conjugateHieut();
        } else if (medialJamo == 0 || medialJamo == 8 || medialJamo == KoreanTranscriber.medialCodeOf("ㅑ") || medialJamo == KoreanTranscriber.medialCodeOf("ㅛ") || medialJamo == KoreanTranscriber.medialCodeOf("ㅘ")) {
            // Any final consonant reaching here is not ㅂ, ㄷ, ㅅ or ㅎ, so the stem is kept and 아
            // added.
            if (finalJamo != 0) {
                stemBase = stem + "아";

                // For final code 8 the alternative doubles the ㄹ through buildJalnetecSyllable,
                // which reads the stemBase just set.
                if (finalJamo == 8) {
                    jamoCategory = "ㄹ";
                    regularityType = "ㄹ irregular";
                    irregularInfinitive = buildJalnetecSyllable();
                } else {
                    jamoCategory = "a non-ㄹ consonant";
                    regularityType = "regular";
                    irregularInfinitive = buildAhEoForm(true, false);
                }
                return stemBase;
            }

            // 하 words take 해 on the prefix, with the 여 form as variantBase; 공부하다 gives 공부해 and
            // 공부하여.
            if (lastSyllable.equals("하")) {
                jamoCategory = "하";
                regularityType = "여 irregular";
                stemBase = prefix + "해";
                variantBase = stem + "여";
                return stemBase;
            }

            // A vowel-final stem with medial code 0 is its own infinitive, since the 아 merges into
            // it.
            if (medialJamo == 0) {
                jamoCategory = "ㅏ";
                regularityType = "regular";
                stemBase = stem;
                irregularInfinitive = stem + "어";
                return stemBase;
            } else if (medialJamo == 8) {
                jamoCategory = "ㅗ";
                regularityType = "regular";
                stemBase = prefix + hangul.composeSyllable(initialJamo, 9, 0);

                if (lastSyllable.equals("오")) {
                    irregularInfinitive = prefix + hangul.composeSyllable(initialJamo, KoreanTranscriber.medialCodeOf("ㅝ"), 0);
                } else {
                    variantBase = stem + "아";
                }
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅛ")) {
                stemBase = stem + "아";
                jamoCategory = "other vowel";
                regularityType = "regular";
                irregularInfinitive = stem + "어";
                return stemBase;
            }

            // Reached for the remaining medials of this group, ㅑ and ㅘ.
            stemBase = stem;
            jamoCategory = "other vowel";
            regularityType = "regular";
            irregularInfinitive = stem + "어";
            return stemBase;
        } else {
            // In the 어 group a final consonant keeps the stem and adds 어.
            if (finalJamo != 0) {
                stemBase = stem + "어";

                if (finalJamo == 8) {
                    jamoCategory = "ㄹ";
                    regularityType = "ㄹ irregular";
                    irregularInfinitive = buildJalnetecSyllable();
                } else {
                    jamoCategory = "a non-ㄹ consonant";
                    regularityType = "regular";
                    irregularInfinitive = buildAhEoForm(true, false);
                }
                return stemBase;
            }

            // The hard-coded words below are checked before the generic medial rules so their
            // fixed forms win.
            if (word.equals("아니다")) {
                jamoCategory = "ㅣ";
                regularityType = "아니다 exception";
                String thisStemBase = "아니야";
                stemBase = thisStemBase;
                irregularInfinitive = "아니어";
                return stemBase;
            }

            if (word.equals("기다")) {
                jamoCategory = "ㅣ";
                regularityType = "ㅣ exception";
                stemBase = "기어";
                variantBase = "겨";
                return stemBase;
            }

            if (word.equals("피다")) {
                jamoCategory = "ㅣ";
                regularityType = "ㅣ exception";
                stemBase = "피어";
                variantBase = "펴";
                return stemBase;
            }

            if (word.equals("비다")) {
                jamoCategory = "ㅣ";
                regularityType = "ㅣ exception";
                stemBase = "비어";
                variantBase = "벼";
                return stemBase;
            }

            if (word.equals("푸다")) {
                jamoCategory = "ㅜ";
                regularityType = "우 irregular";
                stemBase = "퍼";
                irregularInfinitive = "풔";
                return stemBase;
            }

            // These 르 words use a 러 ending on the full stem as the main form, and the doubled-ㄹ
            // form becomes irregularInfinitive.
            if (word.equals("푸르다")) {
                jamoCategory = "르";
                regularityType = "러 irregular";
                stemBase = "푸르러";
                irregularInfinitive = "풀러";
                return stemBase;
            }

            if (word.equals("검푸르다")) {
                jamoCategory = "르";
                regularityType = "러 irregular";
                stemBase = "검푸르러";
                irregularInfinitive = "검풀러";
                return stemBase;
            }

            if (word.equals("짙푸르다")) {
                jamoCategory = "르";
                regularityType = "러 irregular";
                stemBase = "짙푸르러";
                irregularInfinitive = "짙풀러";
                return stemBase;
            }

            if (word.equals("푸르디푸르다")) {
                jamoCategory = "르";
                regularityType = "러 irregular";
                stemBase = "푸르디푸르러";
                irregularInfinitive = "푸르디풀러";
                return stemBase;
            }

            if (word.equals("누르디누르다")) {
                jamoCategory = "르";
                regularityType = "러 irregular";
                stemBase = "누르디누르러";
                irregularInfinitive = "누르디눌러";
                return stemBase;
            }

            if (word.equals("노르다")) {
                jamoCategory = "르";
                regularityType = "러 irregular";
                stemBase = "노르러";
                irregularInfinitive = "놀라";
                return stemBase;
            }

            // These demonstrative verbs get a 래 main form and keep the stem as
            // irregularInfinitive.
            if (word.equals("그러다")) {
                jamoCategory = "ㅓ";
                regularityType = "regular";
                stemBase = "그래";
                irregularInfinitive = "그러";
                return stemBase;
            }

            if (word.equals("이러다")) {
                jamoCategory = "ㅓ";
                regularityType = "regular";
                stemBase = "이래";
                irregularInfinitive = "이러";
                return stemBase;
            }

            if (word.equals("저러다")) {
                jamoCategory = "ㅓ";
                regularityType = "regular";
                stemBase = "저래";
                irregularInfinitive = "저러";
                return stemBase;
            }

            if (word.equals("고러다")) {
                jamoCategory = "ㅓ";
                regularityType = "regular";
                stemBase = "고래";
                irregularInfinitive = "고러";
                return stemBase;
            }

            if (word.equals("요러다")) {
                jamoCategory = "ㅓ";
                regularityType = "regular";
                stemBase = "요래";
                irregularInfinitive = "요러";
                return stemBase;
            }

            if (word.equals("조러다")) {
                jamoCategory = "ㅓ";
                regularityType = "regular";
                stemBase = "조래";
                irregularInfinitive = "조러";
                return stemBase;
            }

            // Medial code 20 becomes medial 6, and the uncontracted stem plus 어 is kept as
            // variantBase.
            if (medialJamo == 20) {
                jamoCategory = "ㅣ";
                regularityType = "regular";
                stemBase = prefix + hangul.composeSyllable(initialJamo, 6, 0);
                variantBase = stem + "어";
                return stemBase;
            }

            // Medial code 18 is handled in three ways: two-character words change the medial to 4,
            // stems with initial code 5 use the 르 rules, and others follow the previous syllable's
            // vowel.
            if (medialJamo == 18) {
                if (wordLength <= 2) {
                    jamoCategory = "ㅡ";
                    regularityType = "ㅡ irregular";
                    stemBase = prefix + hangul.composeSyllable(initialJamo, 4, 0);
                    irregularInfinitive = stem + "어";
                    return stemBase;
                }

                // The character before lastSyllable; wordLength is at least 3 here, so the index
                // stays in range.
                String preLastJamo = word.substring(wordLength - 3, wordLength - 2);

                int[] jamo = hangul.decompose(preLastJamo);
                int preLastInitial = jamo[0];
                int preLastMedial = jamo[1];


                // The part of the stem before that previous syllable; it stays empty for
                // three-character words such as 모르다.
                String tempStem = "";
                if (wordLength > 3) {
                    tempStem = stem.substring(0, wordLength - 3);
                }

                // The previous syllable's medial decides between 라 and 러 in both 르 branches.
                if (initialJamo == 5) {
                    jamoCategory = "르";
                    // Listed stems keep the 르 syllable out and attach 라/러 to the prefix, with the
                    // doubled-ㄹ form as the alternative.
                    if (Arrays.asList(leuIrregularStems).contains(stem)) {
                        regularityType = "regular";
                        if (preLastMedial == 0 || preLastMedial == 8) {
                            stemBase = prefix + "라";
                        } else {
                            stemBase = prefix + "러";
                        }

                        if (stem.equals("들르")) {
                            irregularInfinitive = "들르러";
                        } else {
                            // stemBase must be assigned before this call, because
                            // buildSyllableForm reads it.
                            irregularInfinitive = buildSyllableForm(false);
                        }
                        return stemBase;
                    } else {
                        // Other 르 stems give the previous syllable final code 8 and then add 라 or
                        // 러, and dropping that final again gives the alternative.
                        regularityType = "르 irregular";
                        if (preLastMedial == 0 || preLastMedial == 8) {
                            stemBase = tempStem + hangul.composeSyllable(preLastInitial, preLastMedial, 8) + "라";
                        } else {
                            stemBase = tempStem + hangul.composeSyllable(preLastInitial, preLastMedial, 8) + "러";
                        }

                        irregularInfinitive = buildSyllableForm(true);
                        return stemBase;
                    }
                } else {
                    // A previous medial of 0 or 8 moves the last syllable to medial 0, except for
                    // the five listed syllables, which always take medial 4.
                    if ((preLastMedial == 0 || preLastMedial == 8) && (!lastSyllable.equals("쓰") && !lastSyllable.equals("크") && !lastSyllable.equals("뜨") && !lastSyllable.equals("트") && !lastSyllable.equals("끄"))) {
                        jamoCategory = "ㅡ";
                        regularityType = "ㅡ irregular";
                        stemBase = prefix + hangul.composeSyllable(initialJamo, 0, 0);
                        irregularInfinitive = prefix + hangul.composeSyllable(initialJamo, KoreanTranscriber.medialCodeOf("ㅓ"), 0);
                    } else {
                        jamoCategory = "ㅡ";
                        regularityType = "ㅡ irregular";
                        stemBase = prefix + hangul.composeSyllable(initialJamo, 4, 0);
                        irregularInfinitive = prefix + hangul.composeSyllable(initialJamo, KoreanTranscriber.medialCodeOf("ㅏ"), 0);
                    }
                    return stemBase;
                }
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅜ")) {
                jamoCategory = "ㅜ";
                regularityType = "regular";
                stemBase = prefix + hangul.composeSyllable(initialJamo, 14, 0);
                variantBase = stem + "어";
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅐ")) {
                jamoCategory = "ㅐ";
                regularityType = "regular";
                stemBase = stem;
                variantBase = stem + "어";
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅔ")) {
                jamoCategory = "ㅔ";
                regularityType = "regular";
                stemBase = stem;
                variantBase = stem + "어";
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅚ")) {
                jamoCategory = "ㅚ";
                regularityType = "regular";
                stemBase = stem + "어";
                variantBase = prefix + hangul.composeSyllable(initialJamo, KoreanTranscriber.medialCodeOf("ㅙ"), 0);
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅓ")) {
                jamoCategory = "ㅓ";
                regularityType = "regular";
                stemBase = stem;
                irregularInfinitive = stem + "어";
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅕ")) {
                jamoCategory = "ㅕ";
                regularityType = "regular";
                stemBase = stem;
                irregularInfinitive = stem + "어";
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅙ")) {
                jamoCategory = "ㅙ";
                regularityType = "regular";
                stemBase = stem;
                irregularInfinitive = stem + "어";
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅞ")) {
                jamoCategory = "ㅞ";
                regularityType = "regular";
                stemBase = stem + "어";
                variantBase = stem;
                return stemBase;
            } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅖ")) {
                jamoCategory = "ㅖ";
                regularityType = "regular";
                stemBase = stem + "어";
                variantBase = stem;
                return stemBase;
            } else {
                // The remaining medials differ only in the category label; all take 어 with a 아
                // alternative.
                if (medialJamo == KoreanTranscriber.medialCodeOf("ㅟ")) {
                    jamoCategory = "ㅟ";
                } else if (medialJamo == KoreanTranscriber.medialCodeOf("ㅢ")) {
                    jamoCategory = "ㅢ";
                } else {
                    jamoCategory = "other vowel";
                }

                regularityType = "regular";
                stemBase = stem + "어";
                irregularInfinitive = stem + "아";
                return stemBase;
            }
        }

    }

    /**
     * Must run before computeAllForms; the word is taken as having a last character to drop, and
     * words shorter than two characters make substring throw.
     */
    public void setWord(String word) {
        this.word = word;

        // The output strings are reset so no form from the previous word survives into the next
        // one.
        stemBase = "";
        variantBase = "";
        irregularInfinitive = "";
        jamoCategory = "";

        variantBase = "";
        irregularInfinitive = "";
        politeForm = "";
        formalForm = "";
        interrogativeForm = "";
        goForm = "";
        assertiveStem = "";
        assertiveInformal = "";
        assertivePolite = "";
        assertivePlain = "";
        assertiveFormal = "";
        propositiveForm = "";
        nominalForm = "";
        butForm = "";
        whileForm = "";
        regularityType = "";
        politeForm = "";
        plainForm = "";
        futureBase = "";
        stemBeforeNieun = "";
        stemBeforeMieum = "";
        pastBase = "";
        pastInformalBase = "";
        pastPoliteBase = "";
        pastPlainBase = "";
        pastFormalBase = "";
        futureColloquial = "";
        futurePolite = "";
        futurePlainIntent = "";
        futureFormal = "";
        causativeNikka = "";
        conditionMyeon = "";
        propositiveForm = "";
        hortativeFormal = "";
        imperativeLa = "";
        imperativeSio = "";
        pastNominal = "";
        pastFormalQuestion = "";
        futureNominal = "";
        futureQuestion = "";
        causativeSeo = "";
        conditionYa = "";
        contrastDe = "";
        regularityType2 = "";
        politeForm2 = "";
        plainForm2 = "";
        futureBase2 = "";
        stemBeforeNieun2 = "";
        stemBeforeMieum2 = "";

        variantPastBase = "";
        variantPastInformal = "";
        variantPastPolite = "";
        variantPastPlain = "";
        variantPastFormal = "";
        variantFutureColloquial = "";
        variantFuturePolite = "";
        variantFuturePlain = "";
        variantFutureFormal = "";
        variantCausativeNikka = "";
        variantConditionMyeon = "";
        variantHortativeFormal = "";
        variantImperativeRa = "";
        variantImperativeSio = "";

        variantPastNominal = "";
        variantPastFormalQuestion = "";
        variantFutureNominal = "";
        variantFutureQuestion = "";
        variantCausativeSeo = "";
        variantConditionYa = "";
        variantContrastDe = "";


        // All positions count chars, so the input must be precomposed syllables; 가르치다 gives stem
        // 가르치, last syllable 치 and prefix 가르.
        wordLength = word.length();
        stem = word.substring(0, wordLength - 1);
        lastSyllable = word.substring(wordLength - 2, wordLength - 1);
        prefix = word.substring(0, wordLength - 2);

        // The decomposed codes of lastSyllable drive every rule in the class.
        lastSyllableJamo = hangul.decompose(lastSyllable);
        int[] jamo = lastSyllableJamo;
        initialJamo = jamo[0];
        medialJamo = jamo[1];
        finalJamo = jamo[2];


        endsInBieup = finalJamo == KoreanTranscriber.finalCodeOf("ㅂ");
        endsInDieut = finalJamo == KoreanTranscriber.finalCodeOf("ㄷ");
        endsInSiot = finalJamo == KoreanTranscriber.finalCodeOf("ㅅ");
        endsInHieut = finalJamo == KoreanTranscriber.finalCodeOf("ㅎ");

        // These flags must be set before computeInfinitive, which reads isExceptional indirectly
        // through later builders and reads the ending flags directly.
        isExceptional = isRegularStemPattern();
        // hasStoredForms takes priority over isIrregularAdjective in the choice below.
        hasStoredForms = isLeuIrregular();
        isIrregularAdjective = isIrregularAdjectiveStem();
        isDaVerb = Arrays.asList(daVerbs).contains(word);

        // markDaVerb only fills daVerbWord and daVerbForm; it does not change the conjugation
        // path.
        if (isDaVerb) {
            markDaVerb();
        }

        // The table is built twice here; infinitive_2 may be "-", which later marks the variant
        // forms as absent.
        if (hasStoredForms) {
            stemBase = getStoredForms().get("infinitive_1");
            variantBase = getStoredForms().get("infinitive_2");
        } else {
            if (isIrregularAdjective) {
                stemBase = "-";
            } else {
                stemBase = computeInfinitive();
            }
        }

    }

    /**
     * Builds every form for the word given to setWord; the main forms come either from rules or
     * from the stored table, and then shared code derives the tense and mood endings for both.
     */
    public void computeAllForms() {
        // Runs first for every path, including adjective stems, so fields like goForm are built
        // even when others are later set to "-".
        buildDerivedForms();

        if (!hasStoredForms) {
            if (!isIrregularAdjective) {
                politeForm = addPoliteYo(stemBase);
                // An empty variantBase means no second infinitive, so politeForm2 stays empty.
                if (!variantBase.equals("")) {
                    politeForm2 = addPoliteYo(variantBase);
                }
                plainForm = buildPlainForm();
                futureBase = buildFutureBase();
                stemBeforeNieun = buildEumForm("nieun");
                stemBeforeMieum = buildEumForm("mieum");
                // Adjective-like words (isExceptional) get no hortativeFormal; it stays empty.
                if (!isExceptional) {
                    propositiveForm = stem + "자";
                    hortativeFormal = addSidaForm(stemBeforeNieun);
                }
            } else {
                // Returns early so none of the common forms below are built from the "-" stemBase.
                resetFormsToDash();
                return;
            }
        } else {
            // The stored path replaces the flags and main stems with table values; an isAdjective
            // value other than "true", including an empty one, counts as false.
            Map parsedForms = getStoredForms();
            String isExceptionalFromMap = (String) parsedForms.get("isAdjective_1");
            String isExceptional2FromMap = (String) parsedForms.get("isAdjective_2");

            isExceptional = false;
            if (isExceptionalFromMap.equals("true")) {
                isExceptional = true;
            }

            isAdjectiveAlt = false;
            if (isExceptional2FromMap.equals("true")) {
                isAdjectiveAlt = true;
            }

            regularityType = (String) parsedForms.get("regularity_1");
            regularityType2 = (String) parsedForms.get("regularity_2");

            politeForm = (String) parsedForms.get("polite_1");
            politeForm2 = (String) parsedForms.get("polite_2");
            plainForm = (String) parsedForms.get("plain_1");
            plainForm2 = (String) parsedForms.get("plain_2");
            futureBase = (String) parsedForms.get("futureBase_1");
            futureBase2 = (String) parsedForms.get("futureBase_2");

            // An empty futureBase2 leaves the variant future fields empty rather than producing
            // forms with nothing in front.
            if (!futureBase2.equals("")) {
                variantFutureColloquial = futureBase2 + " 거야";
                variantFuturePolite = futureBase2 + " 거예요";
                variantFuturePlain = futureBase2 + " 것이다";
                variantFutureFormal = futureBase2 + " 겁니다";
                variantFutureNominal = futureBase2 + " 거니";
                variantFutureQuestion = futureBase2 + " 겁니까";
            }

            stemBeforeNieun = (String) parsedForms.get("stemBeforeNieunJosa_1");
            stemBeforeNieun2 = (String) parsedForms.get("stemBeforeNieunJosa_2");
            stemBeforeMieum = (String) parsedForms.get("stemBeforeMieumJosa_1");
            stemBeforeMieum2 = (String) parsedForms.get("stemBeforeMieumJosa_2");

            // Adjective-like readings get no formal hortative, matching the rule-built path.
            if (!isExceptional) {
                hortativeFormal = addSidaForm(stemBeforeNieun);
            }

            // A variantBase of "-" marks a second reading that has no such forms, so its future,
            // hortative, causative, imperative and condition fields become "-".
            if (!variantBase.equals("-")) {
                if (!isAdjectiveAlt && !stemBeforeNieun2.equals("")) {
                    variantHortativeFormal = addSidaForm(stemBeforeNieun2);
                }

                if (!stemBeforeNieun2.equals("")) {
                    variantCausativeNikka = stemBeforeNieun2 + "니(까)";
                    variantImperativeSio = stemBeforeNieun2 + "시오";
                }

                if (!stemBeforeMieum2.equals("")) {
                    variantConditionMyeon = stemBeforeMieum2 + "면";
                }

                // When isAdjectiveAlt is set and stemBeforeNieun2 is empty, attachModifierEnding
                // falls back to stemBeforeNieun.
                variantContrastDe = attachModifierEnding(isAdjectiveAlt, stemBeforeNieun2, regularityType2) + "데";
            } else {
                variantFutureColloquial = "-";
                variantFuturePolite = "-";
                variantFuturePlain = "-";
                variantFutureFormal = "-";
                variantFutureNominal = "-";
                variantFutureQuestion = "-";
                variantHortativeFormal = "-";
                variantCausativeNikka = "-";
                variantImperativeSio = "-";
                variantConditionMyeon = "-";
            }
        }

        // From here on the code runs for both the rule-built and the stored path, using whatever
        // stemBase, futureBase and stems those paths left.
        formalForm = buildFormalNida();
        // Replaces the last character, 다, with 까: 먹습니다 becomes 먹습니까.
        interrogativeForm = formalForm.substring(0, formalForm.length() - 1) + "까";
        // stemBase must be non-empty here, or conjugatePast's substring throws.
        pastBase = conjugatePast(stemBase);
        pastInformalBase = pastBase + "어";
        pastPoliteBase = pastInformalBase + "요";
        pastPlainBase = pastBase + "다";
        pastFormalBase = pastBase + "습니다";
        futureColloquial = futureBase + " 거야";
        futurePolite = futureBase + " 거예요";
        futurePlainIntent = futureBase + " 것이다";
        futureFormal = futureBase + " 겁니다";
        causativeNikka = stemBeforeNieun + "니(까)";
        conditionMyeon = stemBeforeMieum + "면";
        pastNominal = pastBase + "니";
        pastFormalQuestion = pastBase + "습니까";
        futureNominal = futureBase + " 거니";
        futureQuestion = futureBase + " 겁니까";
        // 라 goes directly on the infinitive, while the 시오 form uses the 으 stem.
        imperativeLa = stemBase + "라";
        imperativeSio = stemBeforeNieun + "시오";

        // 이다 and 아니다 take fixed 라서 and 어야 forms instead of adding to their infinitives.
        if (stem.equals("이")){
            causativeSeo = "이라서";
            conditionYa = "이어야";
        } else if (stem.equals("아니")) {
            causativeSeo = "아니라서";
            conditionYa = "아니어야";
        } else {
            causativeSeo = stemBase + "서";
            conditionYa = stemBase + "야";
        }
        // isExceptional chooses the 은/ㄴ ending over 는, so adjective-like words take the modifier
        // form before 데.
        contrastDe = attachModifierEnding(isExceptional, stemBeforeNieun, regularityType) + "데";

        // Past and imperative variant forms are built only when variantBase is a real form; ""
        // leaves them empty and "-" sets them to "-".
        if (!variantBase.equals("-")) {
            if (!variantBase.equals("")) {
                variantPastBase = conjugatePast(variantBase);
                variantPastInformal = variantPastBase + "어";
                variantPastPolite = variantPastInformal + "요";
                variantPastPlain = variantPastBase + "다";
                variantPastFormal = variantPastBase + "습니다";
                variantImperativeRa = variantBase + "라";
                variantPastNominal = variantPastBase + "니";
                variantPastFormalQuestion = variantPastBase + "습니까";
                variantCausativeSeo = variantBase + "서";
                variantConditionYa = variantBase + "야";
            }
        } else {
            variantPastBase = "-";
            variantPastInformal = "-";
            variantPastPolite = "-";
            variantPastPlain = "-";
            variantPastFormal = "-";
            variantImperativeRa = "-";
            variantPastNominal = "-";
            variantPastFormalQuestion = "-";
            variantCausativeSeo = "-";
            variantConditionYa = "-";
        }
    }

    /**
     * Looks the word up in daVerbs and copies the form at the same index; no match leaves both
     * fields unchanged.
     */
    public void markDaVerb() {
        int wordIndex = Arrays.asList(daVerbs).indexOf(word);
        if (wordIndex != -1){
            daVerbWord = word;
            daVerbForm = daVerbForms[wordIndex];
        }
    }

    /**
     * Only meaningful when isIrregularAdjective is true: a stem not in the list gives index -1,
     * and get(-1) throws.
     */
    public String getIrregularAdjectiveBase() {
        int index = Arrays.asList(irregularAdjectiveStems).indexOf(stem);
        String irregularAdjectiveBase = Arrays.asList(irregularAdjectiveBases).get(index) + "다";
        return irregularAdjectiveBase;
    }

    /**
     * Returns fixed forms for a set of stems as a map with _1 keys for the main reading and _2
     * keys for the second. A polite form left empty is derived from the infinitive here.
     */
    public Map<String, String> getStoredForms() {
        String regularityType1;
        String infinitive1;
        String polite1;
        String plain1;
        String futureBase1;
        String nieunJosa1;
        String mieumJosa1;
        String isExceptional1;

        String regularityType2;
        String infinitive2;
        String polite2;
        String plain2;
        String futureBase2;
        String nieunJosa2;
        String mieumJosa2;
        String isExceptional2;

        // Returns null unless setWord has set hasStoredForms, so callers must check that flag
        // first.
        if (!hasStoredForms) {
            return null;
        }

        // Some branches also set jamoCategory and irregularInfinitive as side effects; since
        // setWord and computeAllForms both call this, the same values are written each time.
        if (stem.equals("이르")) {
            jamoCategory = "르";
            regularityType1 = "르 irregular";
            infinitive1 = "일러";
            isExceptional1 = "false";
            polite1 = "";
            plain1 = "이른다";
            futureBase1 = "이를";
            nieunJosa1 = "이르";
            mieumJosa1 = "이르";

            regularityType2 = "러 irregular";
            isExceptional2 = "false";
            plain2 = "";
            infinitive2 = "이르러";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";

        } else if (stem.equals("누르")) {
            jamoCategory = "르";
            regularityType1 = "르 irregular";
            infinitive1 = "눌러";
            polite1 = "";
            plain1 = "누른다";
            futureBase1 = "누를";
            nieunJosa1 = "누르";
            mieumJosa1 = "누르";
            isExceptional1 = "false";

            regularityType2 = "러 irregular";
            plain2 = "누르다";
            isExceptional2 = "true";
            infinitive2 = "누르러";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";

        } else if (stem.equals("묻")) {
            jamoCategory = "ㄷ";
            regularityType1 = "ㄷ irregular";
            infinitive1 = "물어";
            plain1 = "묻는다";
            futureBase1 = "물을";
            nieunJosa1 = "물으";
            mieumJosa1 = "물으";
            isExceptional1 = "false";

            regularityType2 = "regular";
            infinitive2 = "묻어";
            plain2 = "묻는다";
            isExceptional2 = "false";
            futureBase2 = "묻을";
            nieunJosa2 = "묻으";
            mieumJosa2 = "묻으";
            polite1 = "";

        } else if (stem.equals("되묻")) {
            jamoCategory = "ㄷ";
            regularityType1 = "ㄷ irregular";
            infinitive1 = "되물어";
            plain1 = "되묻는다";
            futureBase1 = "되물을";
            nieunJosa1 = "되물으";
            mieumJosa1 = "되물으";
            isExceptional1 = "false";

            regularityType2 = "regular";
            infinitive2 = "되묻어";
            plain2 = "되묻는다";
            isExceptional2 = "false";
            futureBase2 = "되묻을";
            nieunJosa2 = "되묻으";
            mieumJosa2 = "되묻으";
            polite1 = "";

        } else if (stem.equals("파묻")) {
            jamoCategory = "ㄷ";
            regularityType1 = "ㄷ irregular";
            infinitive1 = "파물어";
            plain1 = "파묻는다";
            futureBase1 = "파물을";
            nieunJosa1 = "파물으";
            mieumJosa1 = "파물으";
            isExceptional1 = "false";

            regularityType2 = "regular";
            infinitive2 = "파묻어";
            plain2 = "파묻는다";
            isExceptional2 = "false";
            futureBase2 = "파묻을";
            nieunJosa2 = "파묻으";
            mieumJosa2 = "파묻으";
            polite1 = "";

        } else if (stem.equals("걷")) {
            jamoCategory = "ㄷ";
            regularityType1 = "ㄷ irregular";
            infinitive1 = "걸어";
            plain1 = "걷는다";
            futureBase1 = "걸을";
            nieunJosa1 = "걸으";
            mieumJosa1 = "걸으";
            isExceptional1 = "false";

            regularityType2 = "regular";
            infinitive2 = "걷어";
            plain2 = "걷는다";
            isExceptional2 = "false";
            futureBase2 = "걷을";
            nieunJosa2 = "걷으";
            mieumJosa2 = "걷으";
            polite1 = "";

        } else if (stem.equals("곱")) {
            jamoCategory = "ㅂ";
            regularityType1 = "돕다/곱다 exception";
            infinitive1 = "고와";
            polite1 = "";
            plain1 = "곱다";
            futureBase1 = "고울";
            nieunJosa1 = "고우";
            mieumJosa1 = "고우";
            isExceptional1 = "true";

            regularityType2 = "regular";
            isExceptional2 = "true";
            infinitive2 = "곱아";
            plain2 = "";
            futureBase2 = "곱을";
            nieunJosa2 = "곱으";
            mieumJosa2 = "곱으";

        } else if (stem.equals("굽")) {
            jamoCategory = "ㅂ";
            regularityType1 = "ㅂ irregular";
            regularityType2 = "regular";
            infinitive1 = "구워";
            polite1 = "";
            infinitive2 = "굽어";
            plain1 = "굽는다";
            plain2 = "굽다";
            futureBase1 = "구울";
            nieunJosa1 = "구우";
            mieumJosa1 = "구우";
            isExceptional1 = "false";
            futureBase2 = "굽을";
            nieunJosa2 = "굽으";
            mieumJosa2 = "굽으";
            isExceptional2 = "true";

        } else if (stem.equals("일")) {
            // An infinitive2 of "-" in this and similar branches means the second reading has no
            // infinitive; computeAllForms then fills its variant forms with "-".
            jamoCategory = "ㄹ";
            irregularInfinitive = "일러";
            regularityType1 = "regular";
            infinitive1 = "일어";
            plain1 = "인다";
            futureBase1 = "일";
            nieunJosa1 = "이";
            mieumJosa1 = "일";
            regularityType2 = "contraction of 이르다";
            plain2 = "일다";
            infinitive2 = "-";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional1 = "false";
            isExceptional2 = "true";
            polite1 = "";

        } else if (stem.equals("이")) {
            jamoCategory = "ㅣ";
            regularityType1 = "이다 exception";
            infinitive1 = "이야";
            polite1 = "이에요";
            plain1 = "이다";
            futureBase1 = "일";
            nieunJosa1 = "이";
            mieumJosa1 = "이";
            isExceptional1 = "true";

            regularityType2 = "regular";
            infinitive2 = "이어";
            plain2 = "인다";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "false";

        } else if (stem.equals("붓")) {
            jamoCategory = "ㅅ";
            irregularInfinitive = "붓어";
            regularityType1 = "ㅅ irregular";
            infinitive1 = "부어";
            polite1 = "";
            plain1 = "붓는다";
            futureBase1 = "부을";
            nieunJosa1 = "부으";
            mieumJosa1 = "부으";
            isExceptional1 = "false";

            regularityType2 = "contraction of 부수다";
            infinitive2 = "-";
            plain2 = "붓는다";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "false";

        } else if (stem.equals("굴")) {
            jamoCategory = "ㄹ";
            irregularInfinitive = "굴러";
            regularityType1 = "regular";
            infinitive1 = "굴어";
            polite1 = "";
            plain1 = "군다";
            futureBase1 = "굴을";
            nieunJosa1 = "구";
            mieumJosa1 = "굴";
            isExceptional1 = "false";

            regularityType2 = "contraction of 구르다";
            infinitive2 = "-";
            plain2 = "군다";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "false";

        } else if (stem.equals("까불")) {
            jamoCategory = "ㄹ";
            irregularInfinitive = "까불러";
            regularityType1 = "regular";
            infinitive1 = "까불어";
            polite1 = "";
            plain1 = "까분다";
            futureBase1 = "까불을";
            nieunJosa1 = "까부";
            mieumJosa1 = "까불";
            isExceptional1 = "false";

            regularityType2 = "contraction of 까부르다";
            infinitive2 = "-";
            plain2 = "까분다";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "false";

        } else if (stem.equals("뒤까불")) {
            jamoCategory = "ㄹ";
            irregularInfinitive = "뒤까불러";
            regularityType1 = "regular";
            infinitive1 = "뒤까불어";
            polite1 = "";
            plain1 = "뒤까분다";
            futureBase1 = "뒤까불을";
            nieunJosa1 = "뒤까부";
            mieumJosa1 = "뒤까불";
            isExceptional1 = "false";

            regularityType2 = "contraction of 뒤까부르다";
            infinitive2 = "-";
            plain2 = "뒤까분다";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "false";

        } else if (stem.equals("들까불")) {
            jamoCategory = "ㄹ";
            irregularInfinitive = "들까불러";
            regularityType1 = "regular";
            infinitive1 = "들까불어";
            polite1 = "";
            plain1 = "들까분다";
            futureBase1 = "들까불을";
            nieunJosa1 = "들까부";
            mieumJosa1 = "들까불";
            isExceptional1 = "false";

            regularityType2 = "contraction of 들까부르다";
            infinitive2 = "-";
            plain2 = "들까분다";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "false";

        } else if (stem.equals("썰")) {
            jamoCategory = "ㄹ";
            irregularInfinitive = "썰러";
            regularityType1 = "regular";
            infinitive1 = "썰어";
            polite1 = "";
            plain1 = "썬다";
            futureBase1 = "썰을";
            nieunJosa1 = "써";
            mieumJosa1 = "썰";
            isExceptional1 = "false";

            regularityType2 = "contraction of 써리다";
            infinitive2 = "-";
            plain2 = "썬다";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "false";

        } else {
            regularityType1 = "";
            infinitive1 = "";
            polite1 = "";
            plain1 = "";
            futureBase1 = "";
            nieunJosa1 = "";
            mieumJosa1 = "";
            isExceptional1 = "";
            regularityType2 = "";
            infinitive2 = "";
            plain2 = "";
            futureBase2 = "";
            nieunJosa2 = "";
            mieumJosa2 = "";
            isExceptional2 = "";

        }

        // Only the 이 branch supplies its own polite form; the others are derived, so 눌러 becomes
        // 눌러요.
        if (polite1.equals("")) {
            polite1 = addPoliteYo(infinitive1);
        }

        // A "-" infinitive gives a "-" polite form instead of "-요".
        if (infinitive2.equals("-")) {
            polite2 = "-";
        } else {
            polite2 = addPoliteYo(infinitive2);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("regularity_1", regularityType1);
        map.put("isAdjective_1", isExceptional1);
        map.put("infinitive_1", infinitive1);
        map.put("polite_1", polite1);
        map.put("plain_1", plain1);
        map.put("futureBase_1", futureBase1);
        map.put("stemBeforeNieunJosa_1", nieunJosa1);
        map.put("stemBeforeMieumJosa_1", mieumJosa1);

        map.put("regularity_2", regularityType2);
        map.put("isAdjective_2", isExceptional2);
        map.put("infinitive_2", infinitive2);
        map.put("polite_2", polite2);
        map.put("plain_2", plain2);
        map.put("futureBase_2", futureBase2);
        map.put("stemBeforeNieunJosa_2", nieunJosa2);
        map.put("stemBeforeMieumJosa_2", mieumJosa2);

        // The _3 keys are always present and empty.
        map.put("regularity_3", "");
        map.put("isAdjective_3", "");
        map.put("infinitive_3", "");
        map.put("polite_3", "");
        map.put("plain_3", "");
        map.put("futureBase_3", "");
        map.put("stemBeforeNieunJosa_3", "");
        map.put("stemBeforeMieumJosa_3", "");

        return map;
    }

}
