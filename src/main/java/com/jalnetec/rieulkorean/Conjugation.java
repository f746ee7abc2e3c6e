/*
 * Holds a jamo-combination rule for display. The five-argument constructor turns four jamo codes
 * into strings with KoreanTranscriber, and toString joins them as "stem + ending = result".
 */
package com.jalnetec.rieulkorean;

public class Conjugation {
	private String stem;
	private String ending;

	private String resultStem;
	private String resultEnding;	

	// Pass codes for medial vowels in stem and ending
	public Conjugation(String word, int stemVowelCode, int endingVowelCode) {		
	}

	public Conjugation(String word, int stemFinalC, int endingFinalC, int resultFinalC, int endingInitialC) {
		stem = KoreanTranscriber.finalJamoAt(stemFinalC);
		ending = KoreanTranscriber.initialJamoAt(endingFinalC);
		resultStem = KoreanTranscriber.finalJamoAt(resultFinalC);
		resultEnding = KoreanTranscriber.initialJamoAt(endingInitialC);
	}

	@Override
	public String toString() {
		return stem + " + " + ending + " = " + resultStem + resultEnding;
	}

}
