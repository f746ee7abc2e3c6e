package com.jalnetec.rieulkorean;

/**
 * One line of vo.dat: word, hanja, definition (HTML, senses split by <br>), linked word (whose
 * definition is shown when this one has none), note, text before and after the word, and the jamo
 * of the word as KoreanTranscriber writes them.
 */
public class VocabularyWord {
	private String word;
	private String hanja;
	private String definition;
	private String linkedWord;
	private String note;
	private String preWord;
	private String postWord;
	private String jamo;

	public VocabularyWord(String word, String hanja, String definition, String linkedWord, String note,
			String preWord, String postWord, String jamo) {
		this.word = word;
		this.hanja = hanja;
		this.definition = definition;
		this.linkedWord = linkedWord;
		this.note = note;
		this.preWord = preWord;
		this.postWord = postWord;
		this.jamo = jamo;
	}

	public String getWord() {
		return word;
	}

	public String getHanja() {
		return hanja;
	}

	public String getDefinition() {
		return definition;
	}

	public String getLinkedWord() {
		return linkedWord;
	}

	public String getNote() {
		return note;
	}

	public String getPreWord() {
		return preWord;
	}

	public String getPostWord() {
		return postWord;
	}

	public String getJamo() {
		return jamo;
	}
}
