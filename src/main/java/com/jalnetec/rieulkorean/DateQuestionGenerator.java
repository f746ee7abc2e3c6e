package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Random dates in one of the seven formats of the dates test (dateRange is the format's index):
 * the Hangul reading, its pronunciation and the numeric or English form that KeyboardFragment
 * checks typed answers against.
 */
public class DateQuestionGenerator {
	public static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December"};
	// 6 and 10 drop their final consonant: 유월, 시월.
	private static final String[] MONTH_WORDS = {"일월", "이월", "삼월", "사월", "오월", "유월", "칠월", "팔월", "구월",
			"시월", "십일월", "십이월"};

	public ArrayList<String> questions;

	private int dateRange;
	private String mode;
	private int begin;
	private int end;
	private String formatted;
	private String hangulText;
	private String spokenText;
	private NumberToHangul numberConverter = new NumberToHangul();
	private KoreanTextConverter textTransformer;
	private Random random = new Random();

	public DateQuestionGenerator(Context context, int dateRange, String mode) {
		this.dateRange = dateRange;
		this.mode = mode;
		textTransformer = new KoreanTextConverter(context);
	}

	/** A random date from the years begin to end, as year, month (1 to 12) and day. */
	private int[] randomDate() {
		int year = begin + random.nextInt(end - begin + 1);
		int month = 1 + random.nextInt(12);
		int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		return new int[] {year, month, 1 + random.nextInt(days)};
	}

	private static String ordinal(int day) {
		if (day >= 11 && day <= 13) {
			return day + "th";
		}
		switch (day % 10) {
		case 1: return day + "st";
		case 2: return day + "nd";
		case 3: return day + "rd";
		default: return day + "th";
		}
	}

	private String formatNumeric(int[] date) {
		String month = MONTH_NAMES[date[1] - 1];
		switch (dateRange) {
		case 0: return String.format("%04d-%02d-%02d", date[0], date[1], date[2]);
		case 1: return month + " " + date[0];
		case 2: return "" + date[0];
		case 3: return "born in " + date[0];
		case 4: return month + " " + ordinal(date[2]);
		case 5: return month;
		default: return ordinal(date[2]);
		}
	}

	private String formatHangul(int[] date) {
		String year = numberConverter.toSinoKorean("" + date[0]) + "년";
		String month = MONTH_WORDS[date[1] - 1];
		String day = numberConverter.toSinoKorean("" + date[2]) + "일";
		switch (dateRange) {
		case 0: return year + " " + month + " " + day;
		case 1: return year + " " + month;
		case 2: return year;
		case 3: {
			// Years 00 to 09 are read digit by digit: 07년생 is 공칠년생.
			int twoDigits = date[0] % 100;
			return (twoDigits < 10 ? "공" + "공일이삼사오육칠팔구".charAt(twoDigits)
					: numberConverter.toSinoKorean("" + twoDigits)) + "년생";
		}
		case 4: return month + " " + day;
		case 5: return month;
		default: return day;
		}
	}

	/**
	 * Draws a date from the years begin to end, different in this format from the last one, and
	 * returns its numeric or English form.
	 */
	public String generate(int begin, int end) {
		this.begin = begin;
		this.end = end;
		String previous = formatted;
		int[] date;
		do {
			date = randomDate();
			formatted = formatNumeric(date);
		} while (formatted.equals(previous));
		hangulText = formatHangul(date);
		textTransformer.setText(hangulText, true, true);
		spokenText = textTransformer.convertText();
		return formatted;
	}

	/** The Hangul reading of the current date. */
	public String getQuestion() {
		return hangulText;
	}

	/** The pronunciation of the Hangul reading, to be spoken. */
	public String getAnswer() {
		return spokenText;
	}

	/**
	 * Three wrong dates from the same years, in Hangul in "numeral" mode and in the numeric or
	 * English form otherwise.
	 */
	public void generateOptions() {
		ArrayList<String> used = new ArrayList<String>();
		used.add(formatted);
		questions = new ArrayList<String>();
		while (questions.size() < 3) {
			int[] date = randomDate();
			String numeric = formatNumeric(date);
			if (!used.contains(numeric)) {
				used.add(numeric);
				questions.add(mode.equals("numeral") ? formatHangul(date) : numeric);
			}
		}
	}
}
