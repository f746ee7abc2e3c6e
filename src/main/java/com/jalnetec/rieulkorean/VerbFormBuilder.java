/*
 * Guesses dictionary forms ending in 다 from a conjugated Korean verb and collects the candidates
 * in results, which are read through getResults. The constructor takes exactly one route. A single
 * syllable goes to addConjugations. A verb containing 겠 keeps the text before it. An answer with ㅆ
 * at a qualifying position recomposes the jamo before it, with "N" appended, and conjugates that.
 * Otherwise a listed long ending is stripped, or a short ending is stripped and the stem
 * conjugated. Failing all of these, the route depends on how answer ends. addConjugations
 * decomposes the last two syllables through KoreanTranscriber and adds one or two candidates by
 * the last vowel.
 */
package com.jalnetec.rieulkorean;

import java.util.ArrayList;

public class VerbFormBuilder
{
	/**
	 * Tried in listed order and the first match wins, so "더군요" is stripped before "군요" or "군" can
	 * match.
	 */
	private static final String[] longEndings = "게 지만 자마자 고자 자 기에 길래 던 더니 더라고 고 더라 던데 더구나 더군요 거나 구나 군요 군 거든 거든요 게끔 게도 고도 고서 고선 고야 곤 기로 기까지 다시피 다오 단다 도록 되 든지 지 듯 듯이 지요 지도 지는".split(" ", -1);
	/**
	 * Tried only when no long ending matched; the remaining stem goes through addConjugations.
	 */
	private static final String[] shortEndings = "요 서 야".split(" ", -1);

	private KoreanTranscriber jamo;
	private ArrayList<String> results;

	public VerbFormBuilder(String verb, String answer)
	{
		jamo = new KoreanTranscriber();
		results = new ArrayList<String>();

		boolean usesLongEnding = false;
		boolean usesShortEnding = false;
		int vLength = verb.length();

		if(vLength == 1)
		{
			addConjugations(verb);
			return;
		}

		int idx = verb.indexOf("겠");
		// For example, "가겠어요" gives "가다".
		if(vLength > 1 && idx != -1)
		{
			results.add(verb.substring(0, idx) + "다");
			return;
		}
		
		idx = answer.indexOf("ㅆ");
		// ㅆ must not be first, its index mod 3 must be 2 (for example 5), and the character before
		// it must not be ㅣ.
		if(vLength > 1 && idx != -1 && idx != 0 && idx % 3 == 2 && !answer.substring(idx - 1, idx).equals("ㅣ"))
		{
			addConjugations(jamo.recomposeJamo(answer.substring(0, idx) + "N"));
			return;
		}

		verb.substring(vLength - 1);
		stripEnd(verb, 1);

		for(int i = 0; i < longEndings.length; i++)
		{
			// Requiring the verb to be longer than the ending keeps a verb that is only an ending
			// from being stripped to nothing; "먹지만" gives "먹다".
			if(vLength > longEndings[i].length() && verb.endsWith(longEndings[i]))
			{
				usesLongEnding = true;
				results.add(verb.substring(0, vLength - longEndings[i].length()) + "다");
				break;
			}
		}
		if(!usesLongEnding)
		{
			for(int i = 0; i < shortEndings.length; i++)
			{
				if(vLength > shortEndings[i].length() && verb.endsWith(shortEndings[i]))
				{
					usesShortEnding = true;
					String verbStem = verb.substring(0, vLength - shortEndings[i].length());
					addConjugations(verbStem);
					break;
				}
			}
		}

		if(usesLongEnding || usesShortEnding) {}
		else if(answer.endsWith("ㄴ") || answer.endsWith("ㄹ") || answer.endsWith("ㅁ"))
		{
			// An answer ending in ㄴ, ㄹ or ㅁ takes the final-consonant route instead of vowel
			// conjugation.
			addIrregularForms(verb);
		}
		else
		{
			addConjugations(verb);
		}
		return;
	}

	private String stripEnd(String str, int num)
	{
		return str.substring(0, str.length() - num);
	}

	/**
	 * Expects a non-empty verb. For one syllable, the previous syllable is "" and its
	 * decomposition is {-1,-1,-1}, and stem2 is "".
	 */
	private void addConjugations(String verb)
	{
		int vLength = verb.length();

		String finalChar = verb.substring(verb.length() - 1);
		String finalCharBefore = vLength > 1 ? verb.substring(verb.length() - 2, verb.length() - 1) : "";
		String stem = stripEnd(verb, 1);
		String stem2 = vLength > 1 ? stripEnd(verb, 2) : "";

		int[] decomposedFinal = jamo.decompose(finalChar);
		int[] decomposedBefore = vLength > 1 ? jamo.decompose(finalCharBefore) : new int[] {-1, -1, -1};

		// 하다 verbs
		if(finalChar.equals("해"))
		{
			// For example, "공부해" gives "공부하다".
			results.add(stem + "하다");
		}
		else if(finalChar.equals("돼"))
		{
			results.add(stem + "되다");
		}
		// 르 irregular
		else if(decomposedBefore[2] == KoreanTranscriber.finalCodeOf("ㄹ") && decomposedFinal[0] == KoreanTranscriber.initialCodeOf("ㄹ") && (decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅏ") || decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅓ")))
		{
			// 르 irregular: the ㄹ final leaves the previous syllable and the last becomes 르, so
			// "몰라" gives "모르다".
			results.add(stem2 + jamo.composeSyllable(decomposedBefore[0], decomposedBefore[1], 0) + jamo.composeSyllable(KoreanTranscriber.initialCodeOf("ㄹ"), KoreanTranscriber.medialCodeOf("ㅡ"), 0) + "다");
		}
		// ㅕ, contracted from ㅣ + ㅓ
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅕ"))
		{
			// Both readings are kept: "마셔" gives "마시다" and "마셔다".
			results.add(stem + jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅣ"), 0) + "다");
			results.add(verb + "다");
		}
		else if(verb.equals("퍼"))
		{
			results.add("푸다");
		}
		// ㅂ irregular
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅝ"))
		{
			if(decomposedFinal[0] == KoreanTranscriber.initialCodeOf("ㅇ"))
			{
				// "더워" adds "덥다" here and then "더우다" on the next line.
				results.add(stem2 + jamo.composeSyllable(decomposedBefore[0], decomposedBefore[1], KoreanTranscriber.finalCodeOf("ㅂ")) + "다");
			}
			results.add(stem + jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅜ"), 0) + "다");
		}
		// ㅘ
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅘ"))
		{
			if(verb.endsWith("고와") || verb.equals("도와")) // ㅂ irregular only for 고와 and 도와
			{
				// "도와" gives "돕다".
				results.add(stem2 + jamo.composeSyllable(decomposedBefore[0], decomposedBefore[1], KoreanTranscriber.finalCodeOf("ㅂ")) + "다");
			}
			else
			{
				// "봐" gives "보다".
				results.add(stem + jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅗ"), 0) + "다");
			}
		}
		// ㅓ
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅓ"))
		{
			// A silent ㅇ initial means ㅓ is the ending, so "먹어" gives "먹다"; otherwise "써" gives
			// "써다" and "쓰다".
			if(vLength == 1 || decomposedFinal[0] != KoreanTranscriber.initialCodeOf("ㅇ"))
			{
				results.add(verb + "다");
				results.add(stem + jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅡ"), 0) + "다");
			}
			else
			{
				results.add(stem + "다");
			}
		}
		// ㅔ
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅔ"))
		{
			results.add(verb + "다");
			if(vLength <= 1)
			{
				return;
			}
			// Also adds the form with the last vowel changed to ㅓ plus a ㅎ final.
			results.add(stem + jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅓ"), KoreanTranscriber.finalCodeOf("ㅎ")) + "다");
		}
		// ㅐ
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅐ"))
		{
			results.add(verb + "다");
			if(vLength <= 1)
			{
				return;
			}
			else if(verb.equals("그래") || verb.equals("이래") || verb.equals("조래") || verb.equals("저래")) // 래 is a special case
			{
				// These four take ㅓ plus ㅎ, so "그래" gives "그래다" and "그렇다".
				results.add(stem + jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅓ"), KoreanTranscriber.finalCodeOf("ㅎ")) + "다");
			}
			else
			{
				// For example, "빨개" gives "빨개다" and "빨갛다".
				results.add(stem + jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅏ"), KoreanTranscriber.finalCodeOf("ㅎ")) + "다");
			}
		}
		// ㅙ
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅙ"))
		{
			// Built only from the last syllable's initial with ㅚ; no earlier syllables are
			// prepended.
			results.add(jamo.composeSyllable(decomposedFinal[0], KoreanTranscriber.medialCodeOf("ㅚ"), 0) + "다");
		}
		// ㅏ
		else if(decomposedFinal[1] == KoreanTranscriber.medialCodeOf("ㅏ"))
		{
			// "가" gives "가다", and "앉아" drops the 아 to give "앉다".
			if(vLength == 1 || decomposedFinal[0] != KoreanTranscriber.initialCodeOf("ㅇ"))
			{
				results.add(verb + "다");
			}
			else
			{
				results.add(stem + "다");
			}
		}
		else
		{
			// Any other last vowel is taken as already being the stem.
			results.add(verb + "다");
			return;
		}
	}

	private void addIrregularForms(String verb)
	{
		String finalChar = verb.substring(verb.length() - 1);

		// ㄹ irregular
		int[] decomposed = jamo.decompose(finalChar);
		String stripped = stripEnd(verb, 1);

		// A ㄹ final gives both readings, so "살" gives "사다" and "살다".
		if(decomposed[2] == KoreanTranscriber.finalCodeOf("ㄹ"))
		{
			results.add(stripped + jamo.composeSyllable(decomposed[0], decomposed[1], 0) + "다");
			results.add(verb + "다");
		}
		else if(decomposed[2] == KoreanTranscriber.finalCodeOf("ㄴ") || decomposed[2] == KoreanTranscriber.finalCodeOf("ㅁ") || decomposed[2] == KoreanTranscriber.finalCodeOf("ㄹㅁ"))
		{
			// A ㄴ, ㅁ or compound ㄹㅁ final is dropped entirely; any other final adds nothing.
			results.add(stripped + jamo.composeSyllable(decomposed[0], decomposed[1], 0) + "다");
		}
	}

	/**
	 * Returns the builder's own list rather than a copy.
	 */
	ArrayList<String> getResults()
	{
		return results;
	}
}
