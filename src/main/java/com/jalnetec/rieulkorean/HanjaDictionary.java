/*
 * Reads the word entries once through AssetReader when constructed, then answers each lookup by a
 * linear scan for the first exact word match.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;

public class HanjaDictionary {

	private ArrayList<VocabularyWord> entries;
	
	public HanjaDictionary(Context context) {
		AssetReader reader = new AssetReader(context);
		entries = reader.loadVoEntries();
	}
	
	public String lookup(String wordIn, boolean slash) {
		for(VocabularyWord word : entries) {
			if(word.getWord().equals(wordIn)) {
				String answer = word.getDefinition();
				if(slash) return answer.replace("<br>", "/");
				else return answer;
			}
		}
		// No match yields the empty string.
		return "";
	}
}
