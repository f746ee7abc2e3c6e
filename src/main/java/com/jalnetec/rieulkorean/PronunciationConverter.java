/*
 * Turns a Hangul word into a Hangul spelling of how it is pronounced, and collects notes and
 * change records about the sound rules it used. The constructor reads two asset lists once. For
 * each word, setInput or setInputFlags must then reset the per-word fields and set the 의 flags
 * before convert or pronounce runs. convert first looks the word up in the pronunciation entries:
 * an exact hit supplies the whole output, a partial hit rewrites matching segments, and otherwise
 * the word itself is used. computeSounds splits that form into code triples, repeatedly applies
 * applyPairRules to each neighbouring pair while recordNote reports a rule, neutralises the last
 * syllable and composes phonetic, which pronounce then passes through finalizePronunciation; all
 * working state lives in fields, so an instance handles one word at a time.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PronunciationConverter {
	/**
	 * Single KoreanTranscriber used for every split into codes and every composition back; the
	 * static finalCodeOf, initialCodeOf and medialCodeOf supply the codes the rules compare
	 * against.
	 */
	KoreanTranscriber jamo = new KoreanTranscriber();
	/**
	 * Used only by the two loaders, which the constructor runs.
	 */
	Context context;
	/**
	 * Trimmed lines of the eu.dat asset; isException tests the whole word against them with an
	 * exact contains.
	 */
	ArrayList<String> exceptionWords;
	/**
	 * One String[] per line of pe.dat, split on single spaces: [0] is the key, [1] the replacement
	 * that matchEntries always reads, and an optional non-empty [2] that it copies into result on
	 * an exact hit.
	 */
	ArrayList<String[]> pronounceEntries;

	/**
	 * Set by setInput; length is the char count of the original word and bounds computeSounds even
	 * when it reads partialForm.
	 */
	String word;
	int length;
	/**
	 * null after setInput; filled only by an exact entry with a third field or by computeSounds
	 * for exception words ending in 의, and never part of convert's return value.
	 */
	public String result;

	/**
	 * Reset to "" by setInput; computeSounds appends one composed syllable per code triple, so
	 * without that reset it would accumulate across words.
	 */
	String phonetic; // output
	String exactValue;
	String partialForm;

	// Sound change flags
	boolean wordInitial;
	/**
	 * Set only by setInput, for a word of two or more chars ending in 의; at most one of the two is
	 * true, and computeSounds rewrites that last syllable with medial code 5.
	 */
	boolean yiSuffixed;
	boolean exceptionWord;

	// Sound change descriptions
	public ArrayList<Conjugation> changes;
	public ArrayList<String> notes;

	/**
	 * Set only by setInputFlags; setInput does not reset it, so the last value carries over to
	 * later words set through setInput.
	 */
	private boolean forceException;

	/**
	 * Both asset files are read here, once per instance; a read failure is logged and leaves the
	 * affected list holding whatever lines were read, possibly none.
	 */
	public PronunciationConverter(Context context) {
		this.context = context;
		this.exceptionWords = loadExceptionWords();
		this.pronounceEntries = loadPronounceEntries();
	}

	// Neutralise the final consonant of the last syllable
	private int neutralizeFinal(int[] input) {
		if (input[2] == KoreanTranscriber.finalCodeOf("ㄲ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㄱㅅ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㄹㄱ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㅋ")) {
			return KoreanTranscriber.finalCodeOf("ㄱ");
		} else if (input[2] == KoreanTranscriber.finalCodeOf("ㄴㅈ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㄴㅎ")) {
			return KoreanTranscriber.finalCodeOf("ㄴ");
		} else if (input[2] == KoreanTranscriber.finalCodeOf("ㅅ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㅆ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㅈ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㅊ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㅌ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㅎ")) {
			return KoreanTranscriber.finalCodeOf("ㄷ");
		} else if (input[2] == KoreanTranscriber.finalCodeOf("ㄹㅂ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㄹㅅ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㄹㅌ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㄹㅍ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㄹㅎ")) {
			return KoreanTranscriber.finalCodeOf("ㄹ");
		} else if (input[2] == KoreanTranscriber.finalCodeOf("ㄹㅁ")) {
			return KoreanTranscriber.finalCodeOf("ㅁ");
		} else if (input[2] == KoreanTranscriber.finalCodeOf("ㅂㅅ")
				|| input[2] == KoreanTranscriber.finalCodeOf("ㅍ")) {
			return KoreanTranscriber.finalCodeOf("ㅂ");
		}
		return input[2];
	}

	// Add to list of linguistic changes, if anything invoked during pronunciation
	private void addChange(String what, int from, int to) {
		changes.add(new Conjugation(what, from, to));
	}

	// Add a linguistic change for inter-syllabic interactions, if invoked
	private void addChangeDetailed(String what, int from, int to, int fromAlt,
			int toAlt) {
		changes.add(new Conjugation(what, from, to, fromAlt, toAlt));
	}

	// Returns a valid array with inter-syllabic code information
	private int[] packSyllable(int inputInitial, int inputMedial, int inputFinal,
			int initialCodeNextSyllable, int medialCodeNextSyllable,
			int finalCodeNextSyllable) {
		return new int[] { inputInitial, inputMedial, inputFinal,
				initialCodeNextSyllable, medialCodeNextSyllable,
				finalCodeNextSyllable };
	}

	// Apply pronunciation rules to syllable pairs
	private int[] applyPairRules(int[][] twoSyllables, boolean firstSyllable) {
		int initialCode = twoSyllables[0][0]; // All these values are modified
		int medialCode = twoSyllables[0][1]; // in the code below
		int finalCode = twoSyllables[0][2];

		int initialCodeNextSyllable = twoSyllables[1][0];
		int medialCodeNextSyllable = twoSyllables[1][1];
		int finalCodeNextSyllable = twoSyllables[1][2];

		// Palatalisation of a ㄷ final code before ㅇ
		if (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅇ")
				&& medialCodeNextSyllable == 20) {
			addChangeDetailed("palatisation", finalCode,
					initialCodeNextSyllable, 0, 12);
			finalCode = 0;
			initialCodeNextSyllable = 12;
		}

		// Palatalisation of a ㄷ final code before ㅎ, or of final code 25 before ㅇ
		else if ((finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")
				&& medialCodeNextSyllable == 20)
				|| (finalCode == 25
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅇ")
						&& medialCodeNextSyllable == 20)) {
			addChangeDetailed("palatisation", finalCode,
					initialCodeNextSyllable, 0, 14);
			finalCode = 0;
			initialCodeNextSyllable = 14;
		}

		// Palatalisation of a ㄷ final code before ㅎ with ㅕ
		else if ((finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")
				&& medialCodeNextSyllable == KoreanTranscriber.medialCodeOf("ㅕ"))
				|| (finalCode == 25
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅇ")
						&& medialCodeNextSyllable == 20)) {
			addChangeDetailed("palatisation", finalCode,
					initialCodeNextSyllable, 0, 14);
			finalCode = 0;
			initialCodeNextSyllable = 14;
			medialCodeNextSyllable = 6;
		}

		// 'ㅢ' sound change
		else if ((medialCode == 19 && !firstSyllable)
				|| (medialCode == 19 && firstSyllable
						&& initialCode != KoreanTranscriber.initialCodeOf("ㅇ"))) {
			addChange("ㅢ sound change", medialCode, 20);
			medialCode = 20;
		}

		// Liaisons and consonant assimilations
		else {
			// Each break rules leaves the block at the first rule that matches, so rule order
			// decides the outcome: for ㄱ before ㄹ, nasalisation does not match, but the later
			// ㄱ-or-ㅇ-before-ㄹ rule gives ㅇ plus ㄴ.
			rules: {
				if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅇ")) {
					// ㅎ final code before ㅇ
					if (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")) {
						finalCode = 0;
						initialCodeNextSyllable = 11;
						break rules;
					}

					// Liaison: the final consonant moves into the empty onset
					if (wordInitial) {
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄱ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄲ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄲ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄱㅅ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄱ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅅ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄴ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄴ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄴㅈ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄴ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅈ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄷ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄹ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄹ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㄱ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄱ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅁ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅁ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅂ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅂ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅅ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅌ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅍ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅍ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅁ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅁ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅂ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅂㅅ")) {
							finalCode = KoreanTranscriber.finalCodeOf("ㅂ");
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅅ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅅ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅆ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅈ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅈ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅊ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅊ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅋ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅋ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅌ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
							break rules;
						}
						if (finalCode == KoreanTranscriber.finalCodeOf("ㅍ")) {
							finalCode = 0;
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅍ");
							break rules;
						}
					}
				} else if ((finalCode == KoreanTranscriber.finalCodeOf("ㅅ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ"))
						|| (finalCode == KoreanTranscriber.finalCodeOf("ㅆ")
								&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ"))
						|| (finalCode == KoreanTranscriber.finalCodeOf("ㅅ")
								&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅆ"))
						|| (finalCode == KoreanTranscriber.finalCodeOf("ㅆ")
								&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅆ"))) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					break rules;
				}

				// Neutralised final code kept when the next onset is tensified
				int neutralizedFinal = finalCode;
				if (initialCodeNextSyllable != KoreanTranscriber.initialCodeOf("ㅇ")) {
					if (finalCode == KoreanTranscriber.finalCodeOf("ㄲ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㄱㅅ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㅋ")) {
						neutralizedFinal = KoreanTranscriber.finalCodeOf("ㄱ");
					} else if (finalCode == KoreanTranscriber.finalCodeOf("ㅅ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㅆ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㅈ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㅊ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㅌ")) {
						neutralizedFinal = KoreanTranscriber.finalCodeOf("ㄷ");
					} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅁ")) {
						neutralizedFinal = KoreanTranscriber.finalCodeOf("ㅁ");
					} else if (finalCode == KoreanTranscriber.finalCodeOf("ㅂㅅ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㅍ")
							|| finalCode == KoreanTranscriber.finalCodeOf("ㄹㅍ")) {
						neutralizedFinal = KoreanTranscriber.finalCodeOf("ㅂ");
					} else if (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")) {
						neutralizedFinal = 0;
					}
				}

				// Tensification after ㄱ, ㄷ and ㅂ final codes
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㅂ"))
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄲ");
					finalCode = neutralizedFinal;
					break rules;
				}
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㅂ"))
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄸ");
					finalCode = neutralizedFinal;
					break rules;
				}
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㅂ"))
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅃ");
					finalCode = neutralizedFinal;
					break rules;
				}
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㅎ"))
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					finalCode = neutralizedFinal;
					break rules;
				}
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㅂ"))
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅉ");
					finalCode = neutralizedFinal;
					break rules;
				}

				// Nasalisation before ㄴ and ㅁ
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ")
								|| initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅁ"))) {
					finalCode = KoreanTranscriber.finalCodeOf("ㅇ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ")
								|| initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅁ"))) {
					finalCode = KoreanTranscriber.finalCodeOf("ㄴ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ")
								|| initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅁ"))) {
					finalCode = KoreanTranscriber.finalCodeOf("ㅁ");
					break rules;
				}

				// Liquidisation of ㄴ next to ㄹ
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㄴ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
						|| (finalCode == KoreanTranscriber.finalCodeOf("ㄹ")
								&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ"))) {
					finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄹ");
					break rules;
				}

				// ㄹ after other final codes becomes ㄴ
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
						|| (finalCode == KoreanTranscriber.finalCodeOf("ㅇ")
								&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))) {
					finalCode = KoreanTranscriber.finalCodeOf("ㅇ");
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄴ");
					break rules;
				}
				if ((finalCode == KoreanTranscriber.finalCodeOf("ㅁ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
						|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
								&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))) {
					finalCode = KoreanTranscriber.finalCodeOf("ㅁ");
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄴ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ")) {
					finalCode = KoreanTranscriber.finalCodeOf("ㄴ");
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄴ");
					break rules;
				}

				// Aspiration with a ㅎ final code
				if (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")) {
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						finalCode = 0;
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅋ");
						break rules;
					}
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						finalCode = 0;
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
						break rules;
					}
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						finalCode = 0;
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅍ");
						break rules;
					}
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						finalCode = 0;
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅊ");
						break rules;
					}
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						finalCode = 0;
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
						break rules;
					}
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ")) {
						finalCode = KoreanTranscriber.finalCodeOf("ㄴ");
						break rules;
					}
					if (initialCodeNextSyllable != KoreanTranscriber.initialCodeOf("ㅇ")) {
						finalCode = 0;
						break rules;
					}
				}

				// Aspiration with a ㅎ initial code
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅋ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅍ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㅈ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅊ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㅅ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄴ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄴ");
					break rules;
				}
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄹ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
					finalCode = 0;
					initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄹ");
					break rules;
				}

				// Double final codes before a consonant
				if (finalCode == KoreanTranscriber.finalCodeOf("ㄴㅎ")) {
					finalCode = KoreanTranscriber.finalCodeOf("ㄴ");
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅋ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅍ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅊ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄴ");
					}
				} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅎ")) {
					finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅋ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅍ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						// ㅉ is chosen for one combination only: onset ㅅ with medial code 20, next
						// medial code 18 and next final ㅇ; every other syllable gets ㅊ.
						if (initialCode != KoreanTranscriber.initialCodeOf("ㅅ")
								|| medialCode != 20
								|| medialCodeNextSyllable != 18
								|| finalCodeNextSyllable != KoreanTranscriber.finalCodeOf("ㅇ")) {
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅊ");
						} else {
							initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅉ");
						}
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					}
				} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅂ")) {
					// The ㅂ half is kept for onset ㅂ with medial code 0, or for onset ㄴ with
					// medial code 4 before a ㅈ onset whose medial is neither 0 nor 20; all other
					// words keep ㄹ.
					if ((initialCode == KoreanTranscriber.initialCodeOf("ㅂ") && medialCode == 0)
							|| (initialCode == KoreanTranscriber.initialCodeOf("ㄴ")
									&& medialCode == 4
									&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")
									&& medialCodeNextSyllable != 0
									&& medialCodeNextSyllable != 20)) {
						finalCode = KoreanTranscriber.finalCodeOf("ㅂ");
					} else {
						finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
					}
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄲ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄸ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅃ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅉ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
						// Before ㅎ the final is set back to ㄹ even if the test above chose ㅂ.
						finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅍ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					}
				} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄴㅈ")) {
					finalCode = KoreanTranscriber.finalCodeOf("ㄴ");
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄲ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄸ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅃ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅉ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅊ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					}
				} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅌ")
						|| finalCode == KoreanTranscriber.finalCodeOf("ㄹㅅ")) {
					finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄲ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄸ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅃ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅉ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅌ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					}
				} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅁ")) {
					finalCode = KoreanTranscriber.finalCodeOf("ㅁ");
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄲ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄸ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅃ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅉ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
						finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅁ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					}
				} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㄱ")) {
					// ㄱ is the default; the ㄱ and ㅎ onset branches below may set ㄹ instead.
					finalCode = KoreanTranscriber.finalCodeOf("ㄱ");
					if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ")) {
						// Before ㄱ the ㄹ half is kept when the next medial code is 4, 5 or 8; the
						// onset becomes ㄲ either way.
						finalCode = medialCodeNextSyllable != 4
								&& medialCodeNextSyllable != 5
								&& medialCodeNextSyllable != 8
								? KoreanTranscriber.finalCodeOf("ㄱ")
								: KoreanTranscriber.finalCodeOf("ㄹ");
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄲ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㄸ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅃ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅉ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")) {
						finalCode = KoreanTranscriber.finalCodeOf("ㄹ");
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅋ");
					} else if (initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ")) {
						initialCodeNextSyllable = KoreanTranscriber.initialCodeOf("ㅆ");
					}
				} else {
					finalCode = neutralizedFinal;
				}
			}
		}
		return packSyllable(initialCode, medialCode, finalCode,
				initialCodeNextSyllable, medialCodeNextSyllable,
				finalCodeNextSyllable);
	}

	// Adjust the medial code of the last syllable
	private int adjustLastMedial(int[] input) {
		int newMedialCode = input[1];

		if ((newMedialCode == 19) && (length > 1)) {
			newMedialCode = 20;
		}
		return newMedialCode;
	}

	// Pronunciation entries, partially-matched forms and exact-matched values
	private String matchEntries(String str) {
		String match = "noMatch";
		boolean isPartialMatch = false;
		int posExact = -1;

		// Look for an entry matching the whole word
		for (int i = 0; i < pronounceEntries.size(); i++) {
			if (pronounceEntries.get(i)[0].equals(str)) {
				posExact = i;
				break;
			}
		}

		// Exact case
		if (posExact != -1) {
			match = "exactMatch";
			// String.split drops trailing empty fields, but two spaces in a row still leave an
			// empty [2]; this guard skips that case, so result stays null.
			if (pronounceEntries.get(posExact).length > 2
					&& !pronounceEntries.get(posExact)[2].equals(""))
				result = pronounceEntries.get(posExact)[2];
			exactValue = pronounceEntries.get(posExact)[1];
			return match;
		} else {
			// Any key contained anywhere in the word sets the flag, including keys of one char or
			// of more than four. Such keys are not replaced by the window passes below, so
			// partialForm can come back equal to the word.
			for (int i = 0; i < pronounceEntries.size(); i++)
				if (str.contains(pronounceEntries.get(i)[0]))
					isPartialMatch = true;
			// Non-exact but partial match case:
			// replace matching 2-, 3- and 4-syllable segments
			if (isPartialMatch) {
				partialForm = str;
				match = "partialMatch";
				// Slides a two-char window over partialForm and swaps in the first entry whose key
				// equals it; the extra i++ skips the window's second char. Example: in a four-char
				// word whose chars 1 and 2 form a key, the check at i = 1 replaces them, and the
				// next window would start at 3, which the bound stops.
				for (int i = 0; i < str.length() - 1; ++i) {
					String str2 = partialForm.substring(i, i + 2);
					for (int j = 0; j < pronounceEntries.size(); ++j) {
						if (str2.equals(pronounceEntries.get(j)[0])) {
							partialForm = partialForm.substring(0, i)
									+ pronounceEntries.get(j)[1]
									+ partialForm.substring(i + 2);
							i++;
							break;
						}
					}
				}
				// Each wider pass reads the output of the previous one, so a three- or four-char
				// key matches only if a shorter replacement has not already changed its chars.
				for (int i = 0; i < str.length() - 2; ++i) {
					String str2 = partialForm.substring(i, i + 3);
					for (int j = 0; j < pronounceEntries.size(); ++j) {
						if (str2.equals(pronounceEntries.get(j)[0])) {
							partialForm = partialForm.substring(0, i)
									+ pronounceEntries.get(j)[1]
									+ partialForm.substring(i + 3);
							i += 2;
							break;
						}
					}
				}
				for (int i = 0; i < str.length() - 3; ++i) {
					String str2 = partialForm.substring(i, i + 4);
					for (int j = 0; j < pronounceEntries.size(); ++j) {
						if (str2.equals(pronounceEntries.get(j)[0])) {
							partialForm = partialForm.substring(0, i)
									+ pronounceEntries.get(j)[1]
									+ partialForm.substring(i + 4);
							i += 3;
							break;
						}
					}
				}
				return match;
			} else {
				match = "noMatch";
			}
		}
		return match;
	}

	// Record the sound change for a syllable pair; returns whether a rule applies
	private boolean recordNote(int[][] trial, boolean firstSyllable) {
		int initialCode = trial[0][0];
		int medialCode = trial[0][1];
		int finalCode = trial[0][2];
		int initialCodeNextSyllable = trial[1][0];
		int medialCodeNextSyllable = trial[1][1];

		// With wordInitial, any final other than 0 and code 21 before a ㅇ onset asks for a pass
		// without a note.
		if (wordInitial && finalCode != 0 && finalCode != 21
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅇ")) {
			return true;
		}

		// 'ㅢ' sound change
		if ((medialCode == 19 && !firstSyllable)
				|| (medialCode == 19 && firstSyllable
						&& initialCode != KoreanTranscriber.initialCodeOf("ㅇ"))) {
			notes.add("EUI");
			return true;
		}

		// With wordInitial, a final outside 0, ㄱ, ㄴ, ㄷ, ㄹ, ㅁ, ㅂ and ㅇ always asks for a pass,
		// which lets applyPairRules neutralise or split it; without wordInitial, such finals get a
		// pass only if a later group matches.
		if (wordInitial
				&& finalCode != 0
				&& finalCode != KoreanTranscriber.finalCodeOf("ㄱ")
				&& finalCode != KoreanTranscriber.finalCodeOf("ㄴ")
				&& finalCode != KoreanTranscriber.finalCodeOf("ㄷ")
				&& finalCode != KoreanTranscriber.finalCodeOf("ㄹ")
				&& finalCode != KoreanTranscriber.finalCodeOf("ㅁ")
				&& finalCode != KoreanTranscriber.finalCodeOf("ㅂ")
				&& finalCode != KoreanTranscriber.finalCodeOf("ㅇ")) {
			return true;
		}

		// Tensification
		if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅅ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ"))) {
			return true;
		}

		// Nasalisation
		if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅁ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅁ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅁ"))) {
			notes.add("NASALISATION");
			return true;
		}

		// Palatalisation
		if ((finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅇ")
				&& medialCodeNextSyllable == KoreanTranscriber.medialCodeOf("ㅣ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")
						&& medialCodeNextSyllable == KoreanTranscriber.medialCodeOf("ㅕ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ")
						&& medialCodeNextSyllable == KoreanTranscriber.medialCodeOf("ㅣ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅌ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅇ")
						&& medialCodeNextSyllable == KoreanTranscriber.medialCodeOf("ㅣ"))) {
			notes.add("PALATISATION");
			return true;
		}

		// ㄹ next to another consonant
		if ((finalCode == 4
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
				|| (finalCode == 8
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄴ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
				|| (finalCode == 21
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
				|| (finalCode == 16
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄹ"))) {
			notes.add("NEIGHBOUR_JALNETEC");
			return true;
		}

		// Aspiration
		if ((finalCode == KoreanTranscriber.finalCodeOf("ㄱ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄱ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄷ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㄷ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅂ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅂ"))
				|| (finalCode == 22
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㅎ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅈ"))
				|| (finalCode == 19
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ"))) {
			notes.add("ASPIRATION");
			return true;
		}

		// A ㄹ or ㄴ final before ㅎ still asks for a pass but adds no note; any other pair returns
		// false, which ends the loop for that pair.
		return (finalCode == KoreanTranscriber.finalCodeOf("ㄹ")
				&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ"))
				|| (finalCode == KoreanTranscriber.finalCodeOf("ㄴ")
						&& initialCodeNextSyllable == KoreanTranscriber.initialCodeOf("ㅎ"));
	}

	// Loads the 'eu.dat' exception word list
	private ArrayList<String> loadExceptionWords() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			InputStream exceptionWordsInput = context.getAssets().open("eu.dat");
			if (exceptionWordsInput != null) {
				InputStreamReader isr = new InputStreamReader(exceptionWordsInput);
				BufferedReader buffreader = new BufferedReader(isr);
				String line;

				while ((line = buffreader.readLine()) != null) {
					list.add(line.trim());
				}
				buffreader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * True for every word while forceException is set; otherwise true only for a word equal to a
	 * trimmed list line.
	 */
	private boolean isException(String word) {
		if (forceException || exceptionWords.contains(word))
			return true;
		else
			return false;
	}

	// Normalise a word made of a single syllable
	private int[] normalizeSyllable(int[] input) {
		int initialCode = input[0];
		int medialCode = input[1];
		int finalCode = input[2];
		int newFinalCode;

		if (finalCode == KoreanTranscriber.finalCodeOf("ㄲ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㄱㅅ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㄹㄱ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㅋ")) {
			newFinalCode = KoreanTranscriber.finalCodeOf("ㄱ");
		} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄴㅈ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㄴㅎ")) {
			newFinalCode = KoreanTranscriber.finalCodeOf("ㄴ");
		} else if (finalCode == KoreanTranscriber.finalCodeOf("ㅅ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㅆ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㅈ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㅊ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㅌ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㅎ")) {
			newFinalCode = KoreanTranscriber.finalCodeOf("ㄷ");
		} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅂ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㄹㅅ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㄹㅌ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㄹㅍ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㄹㅎ")) {
			newFinalCode = KoreanTranscriber.finalCodeOf("ㄹ");
		} else if (finalCode == KoreanTranscriber.finalCodeOf("ㄹㅁ")) {
			newFinalCode = KoreanTranscriber.finalCodeOf("ㅁ");
		} else if (finalCode == KoreanTranscriber.finalCodeOf("ㅂㅅ")
				|| finalCode == KoreanTranscriber.finalCodeOf("ㅍ")) {
			newFinalCode = KoreanTranscriber.finalCodeOf("ㅂ");
		} else {
			newFinalCode = finalCode;
		}

		// Vowel simplifications
		if (medialCode == 19 && initialCode != KoreanTranscriber.initialCodeOf("ㅇ")) {
			medialCode = 20;
		} else if (medialCode == 6 && finalCode == 0
				&& (initialCode == KoreanTranscriber.initialCodeOf("ㅈ")
					|| initialCode == KoreanTranscriber.initialCodeOf("ㅉ")
					|| initialCode == KoreanTranscriber.initialCodeOf("ㅊ"))) {
			medialCode = 4;
		}
		return new int[] { initialCode, medialCode, newFinalCode };
	}

	// Return working values capable of UI phonetics display
	private String finalizePronunciation(String input) {
		// A ㄷ final code before a tense consonant is written as ㅅ
		String wordFinal = jamo.transcribe(input, false, true)
				.replace("ㄷㅃ", "ㅅㅃ").replace("ㄷㅉ", "ㅅㅉ").replace("ㄷㄸ", "ㅅㄸ")
				.replace("ㄷㄲ", "ㅅㄲ").replace("ㄷㅆ", "ㅅㅆ");

		// The ㄷ-to-ㅅ replacements above run on the string transcribe returns, before this
		// recomposition, each on every occurrence.
		wordFinal = jamo.recomposeJamo(wordFinal);
		// Separate the number from 월 in month names
		wordFinal = wordFinal.replace("사월", "사 월").replace("이월", "이 월")
				.replace("오월", "오 월").replace("유월", "유 월")
				.replace("구월", "구 월").replace("시월", "시 월");
		return wordFinal;
	}

	/**
	 * Lines are not trimmed. Each line must hold at least two fields, because matchEntries reads
	 * [1] without checking.
	 */
	private ArrayList<String[]> loadPronounceEntries() {
		ArrayList<String[]> list = new ArrayList<String[]>();
		try {
			InputStream pronounceEntriesInput = context.getAssets().open("pe.dat");
			if (pronounceEntriesInput != null) {
				InputStreamReader isr = new InputStreamReader(pronounceEntriesInput);
				BufferedReader buffreader = new BufferedReader(isr);
				String line;

				while ((line = buffreader.readLine()) != null) {
					// Splits at each single space, so two spaces in a row yield an empty field.
					String[] values = line.split(" ");
					list.add(values);
				}
				buffreader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	// Compute word's Hangul pronunciation
	private void computeSounds(String directiveForm) {
		// One code triple per char, in the same order as the word.
		int[][] syllables = new int[length][3];
		for (int i = 0; i < length; ++i) {
			String letter = directiveForm.substring(i, i + 1);
			int[] encodedLetter = jamo.decompose(letter);
			syllables[i] = encodedLetter;
		}

		// Apply rules to single syllable or multiple syllables
		if (length == 1) {
			syllables[0] = normalizeSyllable(syllables[0]);
		} else {
			boolean firstSyllable = true;
			for (int i = 0; i < length - 1; ++i) {
				int[][] twoLetters = new int[2][3];
				// The rows are the same arrays as in syllables, so changes to the right syllable
				// are already in place when it becomes the left syllable of the next pair; changes
				// flow from left to right.
				twoLetters[0] = syllables[i];
				twoLetters[1] = syllables[i + 1];

				int loopFailsafe = 0;

				// recordNote runs before every pass, so a pair that needs no rule is left
				// untouched.
				while (recordNote(twoLetters, firstSyllable)) {
					loopFailsafe++;

					int[] pair = applyPairRules(twoLetters, firstSyllable);
					twoLetters[0][0] = pair[0];
					twoLetters[0][1] = pair[1];
					twoLetters[0][2] = pair[2];
					twoLetters[1][0] = pair[3];
					twoLetters[1][1] = pair[4];
					twoLetters[1][2] = pair[5];

					// Stop after a bounded number of passes
					if (loopFailsafe > 10)
						break;
				}
				syllables[i] = twoLetters[0];
				syllables[i + 1] = twoLetters[1];
				// Only the pair starting at index 0 is treated as the first.
				firstSyllable = false;
			}
			// After all pairs, the last syllable has no following onset. Its final is neutralised
			// by neutralizeFinal and its medial adjusted by adjustLastMedial.
			int[] lastSyllable = syllables[syllables.length - 1];
			// Both helpers read the last triple only after every pair rule has run on it.
			int tmpFinalCode = neutralizeFinal(lastSyllable);
			int tmpMedialCode = adjustLastMedial(lastSyllable);

			syllables[syllables.length - 1][1] = tmpMedialCode;
			syllables[syllables.length - 1][2] = tmpFinalCode;
		}

		// Compose the syllables back into Hangul
		for (int i = 0; i < length; i++) {
			// Appends to phonetic, which setInput reset to "".
			phonetic += jamo.composeSyllable(syllables[i][0], syllables[i][1],
					syllables[i][2]);
		}

		// Final 의: alternative result for exception words, or pronounced with medial code 5
		if (exceptionWord) {
			result = phonetic.substring(0, phonetic.length() - 1);
			String lastLetter = phonetic.substring(phonetic.length() - 1);
			int[] tmpSyllable = jamo.decompose(lastLetter);
			lastLetter = jamo.composeSyllable(tmpSyllable[0], 5, 0);
			result += lastLetter;
		} else if (yiSuffixed) {
			String lastPart = phonetic.substring(0, phonetic.length() - 1);
			String lastLetter = phonetic.substring(phonetic.length() - 1);
			int[] tmpSyllable = jamo.decompose(lastLetter);

			lastLetter = jamo.composeSyllable(tmpSyllable[0], 5, 0);
			phonetic = lastPart + lastLetter;
		}
	}

	// Word pronunciation
	public String pronounce() {
		String phonetic = convert();
		phonetic = finalizePronunciation(phonetic);
		return phonetic;
	}

	/**
	 * Needs no setInput, because it only runs finalizePronunciation on the given text; no entries,
	 * rules or notes are used.
	 */
	public String pronounceWord(String word) {
		return finalizePronunciation(word);
	}

	// Resets the state for a new word
	public void setInput(String word, boolean wordInitial) {
		this.word = word;
		notes = new ArrayList<String>();
		changes = new ArrayList<Conjugation>();
		this.wordInitial = wordInitial;
		length = this.word.length();
		phonetic = "";
		exactValue = "";
		partialForm = "";
		result = null;

		// Default sound change flags
		yiSuffixed = false;
		exceptionWord = false;

		// An empty word makes substring(-1) throw, so word must be non-empty.
		String tmpStr = word.substring(length - 1);
		// A word that is just 의 sets neither flag.
		if (tmpStr.equals("의") && length > 1) {
			// Check whether the word is in the exception list
			if (isException(word)) {
				exceptionWord = true;
				yiSuffixed = false;
			} else {
				exceptionWord = false;
				yiSuffixed = true;
			}
		}
	}

	public void setInputFlags(String word, boolean wordInitial,
			boolean forceException) {
		// Stored before setInput, because setInput calls isException, which reads it.
		this.forceException = forceException;
		setInput(word, wordInitial);
	}

	// Converts the current word
	public String convert() {
		String match = matchEntries(word);
		if (match.equals("exactMatch")) {
			// An exact hit bypasses computeSounds, so it produces no notes, no changes and no 의
			// adjustment.
			phonetic = exactValue;
		} else {
			String directiveForm = word;
			if (match.equals("partialMatch")) {
				// Partial forms still go through every pair rule in computeSounds.
				directiveForm = partialForm;
			}
			computeSounds(directiveForm);
		}
		return phonetic;
	}
}
