/*
 * Holds one word record with Korean text, English text and an optional note, readable only through
 * getters.
 */
package com.jalnetec.rieulkorean;

/*
 * Data wrapper for a word record (English-Korean translation and note).
 */
public class WordEntry {
	public WordEntry(String korean, String english, String note) {
		super();
		this.english = english;
		this.korean = korean;
		this.note = note;
	}
	
	/**
	 * Leaves note null, so getNote returns null for entries built this way.
	 */
	public WordEntry(String korean, String english) {
		super();
		this.english = english;
		this.korean = korean;
	}
	
	private String english;
	private String korean;
	private String note;
	
	public String getEnglish() {
		return english;
	}
	
	public String getNote() {
		return note;
	}
	
	public String getKorean() {
		return korean;
	}
}
