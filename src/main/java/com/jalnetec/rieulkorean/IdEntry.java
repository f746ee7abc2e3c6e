package com.jalnetec.rieulkorean;

/**
 * One line of id.dat: the Korean idiom, its English meaning, then a literal translation, hanja and
 * a category, which no screen shows yet.
 */
public class IdEntry {
	private String primaryForms;
	private String secondaryForms;

	public IdEntry(String korean, String english, String literal, String hanja, String category) {
		primaryForms = korean;
		secondaryForms = english;
	}

	public String getPrimaryForms() {
		return primaryForms;
	}

	public String getSecondaryForms() {
		return secondaryForms;
	}
}
