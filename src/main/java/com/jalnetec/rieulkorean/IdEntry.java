package com.jalnetec.rieulkorean;

/**
 * One line of id.dat: the Korean idiom, its English meaning, then a literal translation, hanja and
 * a category, which no screen shows yet.
 */
public class IdEntry {
	private String korean;
	private String english;

	public IdEntry(String korean, String english, String literal, String hanja, String category) {
		this.korean = korean;
		this.english = english;
	}

	public String getKorean() {
		return korean;
	}

	public String getEnglish() {
		return english;
	}
}
