/*
 * Holds the five strings that describe one online dictionary, set once in the constructor and only
 * read back afterwards through the getters.
 */
package com.jalnetec.rieulkorean;

/**
 * An online dictionary: a search URL is getUrl() + word + getUrlSuffix().
 */
public class Dictionary {
	private String id;
	private String koreanName;
	private String englishName;
	private String url;
	private String urlSuffix;

	public Dictionary(String id, String koreanName, String englishName, String url, String urlSuffix) {
		this.id = id;
		this.koreanName = koreanName;
		this.englishName = englishName;
		this.url = url;
		this.urlSuffix = urlSuffix;
	}

	public String getId() {
		return id;
	}

	public String getKoreanName() {
		return koreanName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlSuffix() {
		return urlSuffix;
	}
}
