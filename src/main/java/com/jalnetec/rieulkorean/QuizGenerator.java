/*
 * Builds one quiz question at a time from a random category in the list passed to the constructor,
 * keeping the result in public fields for the caller to read. nextQuestion resets choices and
 * options, picks a category, and hands off to a per-category method that fills question, choices,
 * firstAnswer, secondAnswer and, for "multipleChoice", options. Each helper generator is created
 * on first use and keeps the level, mode, number range or date range it was built with, so the
 * setters must run before that category is first asked. When a helper reports it has run out, its
 * category is removed from the shared list, so later picks skip it.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

/**
 * A quiz generator that accepts multiple question types,
 * choosing randomly from among a list of categories.
 * 
 * It can be configured to generate questions from various
 * subject domains, such as conjugation, numbers, or either.
 *
 */
public class QuizGenerator {

	/**
	 * mode describes whether questions are in numeral-->hangul
	 * format or the reverse hangul-->numeral
	 */
	private String mode;
	/**
	 * Read only when the conjugation or hanja helper is first created.
	 */
	private int level;
	
	/**
	 * The same list object the caller passed in, so removals made when a category runs out also
	 * change the caller's list.
	 */
	private ArrayList<String> categories;
	
	/**
	 * If answers should be generated as multiple choice, in which
	 * case the choices list will be populated
	 */
	public boolean multipleChoice;
	
	
	/**
	 * Set to true by the branches where mode is not "numeral"; nothing in this class sets it back
	 * to false.
	 */
	public boolean isReversed;

	/**
	 * Holds the category chosen by the latest nextQuestion call, or "" when the list was empty.
	 */
	public String questionType;
	public String question;
	/**
	 * In "numeral" mode most categories leave firstAnswer empty and fill secondAnswer; the other
	 * mode swaps them. Hanja leaves both empty and puts its hint in extraAnswer.
	 */
	public String firstAnswer, secondAnswer, extraAnswer;
	/**
	 * Receives the counterpart of question, the text the user should come up with; it is replaced
	 * with a new list on every nextQuestion call.
	 */
	public ArrayList<String> choices;

	/**
	 * The answer format, e.g. multiple choice.
	 */
	private String quizType;

	private Context context;

	Random random;

	//Utility classes
	private NumberQuestionGenerator numbersQuiz;

	private WordPicker conjugationQuiz;
	private CounterPhraseGenerator countersQuiz;
	private RandomClockTimeGenerator timesQuiz;
	private DateQuestionGenerator datesQuiz;
	private IdiomFlashcardQuiz idiomsQuiz;
	private PriceQuestionGenerator moneyQuiz;
	private NumberPhraseGenerator ageQuiz;
	private IdiomQuestionBuilder hanjaQuiz;

	private String numberCategory;
	private int numberFrom;
	private int numberTo;

	/**
	 * Passed to the dates helper only when it is first created.
	 */
	public int dateRange;

	/*
	 * The answer options offered for the current question
	 */
	public ArrayList<String> options;

	public QuizGenerator(Context context, ArrayList<String> categories,
			String mode, String quizType) {
		this.context = context;
		this.categories = categories;
		this.mode = mode;
		this.quizType = quizType;
		random = new Random();
	}
	/**
	 * Returns a String corresponding to the type of exercise to be shown.
	 * 
	 * The possible categories depend on what categories were initially
	 * provided in the 'categories' parameter.
	 * 
	 * One item of that list is returned at random.
	 * 
	 * @return the picked category, or an empty string if there is none
	 */
	private String pickCategory(){
		
		// Returned as-is when the list is empty, so nextQuestion matches no category and reports
		// false.
		String category = "";
		
		if (categories.size() == 0) {
			return category;
		} 
		
		// For example, with ["numbers", "dates"], nextInt(2) yields 0 or 1, so each is picked with
		// even odds.
		int itemIdx = random.nextInt(categories.size());
		category = categories.get(itemIdx);
		
		return category;
	}

	/**
	 * Always returns true, as the age helper has no exhausted state here.
	 */
	private boolean ageQuestion() {
		boolean available = true;

		if (ageQuiz == null) {
			ageQuiz = new NumberPhraseGenerator(context, mode);
		}

		// Any mode other than "numeral" takes the reversed branch.
		if (mode.equals("numeral")) {
			question = ageQuiz.nextQuestion();
			choices.add(ageQuiz.getNumeralText());

			firstAnswer = "";
			secondAnswer = ageQuiz.getHangulText();
		} else {

			isReversed = true;
			choices.add(ageQuiz.nextQuestion());
			question = ageQuiz.getNumeralText();

			firstAnswer = ageQuiz.getHangulText();
			secondAnswer = "";
		}

		if (quizType.equals("multipleChoice")) {
			ageQuiz.generateChoices();
			options = ageQuiz.choices;
		}

		return available;
	}

	private boolean conjugationQuestion() {
		boolean available = true;

		if (conjugationQuiz == null) {
			conjugationQuiz = new WordPicker(context, level);
		}

		// A false result means the words are used up; the category is dropped and no fields are
		// touched.
		available = conjugationQuiz.nextEntry();

		if (!available) {
			categories.remove("conjugation");
		} else {
			question = conjugationQuiz.currentItem;
			// Assigns the helper's own list rather than adding to the fresh one made in
			// nextQuestion.
			choices = conjugationQuiz.explanations;

			if (quizType.equals("multipleChoice")) {
				options = conjugationQuiz.examples;
			}
			firstAnswer = conjugationQuiz.currentTranslation;
			secondAnswer = conjugationQuiz.currentNotes;
		}

		return available;
	}

	private boolean countersQuestion() {
		boolean available = true;

		if (countersQuiz == null) {
			countersQuiz = new CounterPhraseGenerator(context);
		}

		// On false, the category is removed so the next pick cannot choose it again.
		boolean generated = countersQuiz.generate();
		if (!generated) {
			categories.remove("counters");
			available = false;
		} else {

			choices.clear();

			if (mode.equals("numeral")) {

				question = countersQuiz.answers.get(0);
				choices.add(countersQuiz.answer);
				firstAnswer = "";
				secondAnswer = countersQuiz.hangulAnswer;

			} else {
				question = countersQuiz.answer;
				choices.add(countersQuiz.answers.get(0));
				firstAnswer = countersQuiz.hangulAnswer;
				secondAnswer = "";

			}
		}

		return available;
	}

	private boolean datesQuestion() {
		boolean available = true;

		if (datesQuiz == null) {
			datesQuiz = new DateQuestionGenerator(context, dateRange, mode);
		}

		int begin = 1990;
		int end = 2014;

		// Picks the year span by weight: values 0 to 6 (7 in 10) give 1990 to 2014, 7 and 8 (2 in
		// 10) give 1939 to 1989, and 9 gives 1900 to 1938. For example, period 8 gives begin 1939
		// and end 1989.
		int period = random.nextInt(10);

		if (period < 7) {
			begin = 1990;
			end = 2014;
		} else if (period >= 7 && period < 9) {
			begin = 1939;
			end = 1989;
		} else if (period >= 9) {
			begin = 1900;
			end = 1938;
		}

		if (mode.equals("numeral")) {

			question = datesQuiz.generate(begin, end);
			choices.add(datesQuiz.getQuestion());

			firstAnswer = "";
			secondAnswer = datesQuiz.getAnswer();
		} else {

			isReversed = true;
			// generate must run before getQuestion and getAnswer, so the reversed branch calls it
			// inside choices.add first.
			choices.add(datesQuiz.generate(begin, end));
			question = datesQuiz.getQuestion();

			firstAnswer = datesQuiz.getAnswer();
			secondAnswer = "";
		}

		if (quizType.equals("multipleChoice")) {
			// Options are built after generate, so they relate to the current question.
			datesQuiz.generateOptions();
			options = datesQuiz.questions;
		}

		return available;
	}

	private boolean hanjaQuestion() {
		boolean available = true;

		if (hanjaQuiz == null) {
			hanjaQuiz = new IdiomQuestionBuilder(context, level);
		}

		boolean hasMoreQuestions = hanjaQuiz.nextQuestion();
		if (!hasMoreQuestions) {
			categories.remove("hanja");
			available = false;

		} else {
			String preQuestionText = context.getString(R.string.hanja_question_start);
			String postQuestionText = context.getString(R.string.hanja_question_end);
			// The item is wrapped between the two resource strings to form the full prompt.
			question = preQuestionText + hanjaQuiz.question + postQuestionText;
			choices.add(hanjaQuiz.answer);

			extraAnswer = hanjaQuiz.hint;
			// Set regardless of quizType, unlike the other categories.
			options = hanjaQuiz.options;
			firstAnswer = "";
			secondAnswer = "";
		}

		return available;
	}

	private boolean idiomsQuestion() {
		boolean available = true;

		if (idiomsQuiz == null) {
			idiomsQuiz = new IdiomFlashcardQuiz(context, this.mode);
		}

		boolean hasMoreQuestions = idiomsQuiz.nextIdiom();
		if (!hasMoreQuestions) {
			categories.remove("idioms");
			available = false;

		} else {

			// Idioms compare mode with "kortoeng", not "numeral", so any other value takes the
			// English-first branch.
			if (mode.equals("kortoeng")) {
				question = idiomsQuiz.currentIdiom.getKorean();
				choices.add(idiomsQuiz.currentIdiom.getEnglish());

				firstAnswer = idiomsQuiz.answerText;
				secondAnswer = "";
			} else {

				choices.add(idiomsQuiz.currentIdiom.getKorean());
				question = idiomsQuiz.currentIdiom.getEnglish();

				firstAnswer = "";
				secondAnswer = idiomsQuiz.answerText;
			}
		}

		return available;
	}

	private boolean moneyQuestion() {
		boolean available = true;

		if (moneyQuiz == null) {
			moneyQuiz = new PriceQuestionGenerator(context, mode);
		}

		if (mode.equals("numeral")) {

			// Amounts are asked within the range 100 to 1,000,000,000.
			question = moneyQuiz.generate(100, 1000000000);
			choices.add(moneyQuiz.getQuestion());

			firstAnswer = "";
			secondAnswer = moneyQuiz.getAnswer();
		} else {

			isReversed = true;
			choices.add(moneyQuiz.generate(100, 1000000000));
			question = moneyQuiz.getQuestion();

			firstAnswer = moneyQuiz.getAnswer();
			secondAnswer = "";
		}

		if (quizType.equals("multipleChoice")) {
			moneyQuiz.generateChoices();
			options = moneyQuiz.choices;
		}

		return available;
	}

	private boolean numbersQuestion() {

		boolean available = true;

		if (numbersQuiz == null) {
			// The category and from/to range are captured here, so setNumberRange has effect only
			// before the first numbers question.
			numbersQuiz = new NumberQuestionGenerator(context, numberCategory,
					numberFrom, numberTo, mode, quizType);
		}

		boolean generated = numbersQuiz.generate();
		
		if (!generated) {
			categories.remove("numbers");
			available = false;
		} else {

			choices.clear();

			if (mode.equals("numeral")) {

				// Concatenating with "" turns the numeric value into its text form.
				question = numbersQuiz.value + "";
				choices.add(numbersQuiz.questionText);

				if (quizType.equals("multipleChoice")) {
					// The numeral branch calls formatChoices while the reversed branch calls
					// generateChoices; both leave the helper's choices list ready to share as
					// options.
					numbersQuiz.formatChoices();
					options = numbersQuiz.choices;
				}

				firstAnswer = "";
				secondAnswer = numbersQuiz.answerText;
			} else {

				isReversed = true;
				question = numbersQuiz.questionText;
				choices.add(numbersQuiz.valueText);

				if (quizType.equals("multipleChoice")) {
					numbersQuiz.generateChoices();
					options = numbersQuiz.choices;
				}
				firstAnswer = numbersQuiz.answerText;
				secondAnswer = "";
			}
		}

		return available;
	}
	
	private boolean timesQuestion() {
		boolean available = true;

		if (timesQuiz == null) {
			timesQuiz = new RandomClockTimeGenerator(context, mode); 
		}

		if (mode.equals("numeral")) {

			// As with the other helpers, nextRandomTime must run before getSinoText and
			// getNativeText read the new time.
			question = timesQuiz.nextRandomTime(true);
			choices.add(timesQuiz.getSinoText());

			firstAnswer = "";
			secondAnswer = timesQuiz.getNativeText();
		} else {

			isReversed = true;
			choices.add(timesQuiz.nextRandomTime(true));
			question = timesQuiz.getSinoText();

			firstAnswer = timesQuiz.getNativeText();
			secondAnswer = "";
		}

		if (quizType.equals("multipleChoice")) {
			timesQuiz.generateTimes();
			options = timesQuiz.timeStrings;
		}

		return available;
	}

	/**
	 * Sets the category and the range used for number questions.
	 * 
	 * @param category
	 * @param from
	 * @param to
	 */
	public void setNumberRange(String category, int from, int to) {
		numberCategory = category;
		numberFrom = from;
		numberTo = to;
	}

	public void setDateRange(int range) {
		dateRange = range;
	}

	/**
	 * Configure the quiz generator with the quiz level and answer format.
	 * @param level The degree of difficulty of the quiz.
	 * @param multipleChoice Whether answers are given as multiple choice.
	 * @param quizTypes Not used.
	 * 
	 */
	public void configure(int level, boolean multipleChoice, 
			ArrayList<String>quizTypes){
		// Only level and the flag are stored; quizTypes is ignored.
		this.level = level;
		this.multipleChoice = multipleChoice;
	}

	/**
	 * Tries to generate the next question from a randomly picked category.
	 * Returns false if no question could be generated.
	 */
	public boolean nextQuestion() {
		// Stays false when the picked category matches none of the known names, including the
		// empty string.
		boolean available = false;
		
		// Fresh lists each time, so answers from the previous question never leak into this one.
		choices = new ArrayList<String>();
		options = new ArrayList<String>();

		questionType = pickCategory();

		if (questionType.equals("conjugation")) {
			available = conjugationQuestion();
		} else if (questionType.equals("numbers")) {
			available = numbersQuestion();
		} else if (questionType.equals("counters")) {
			available = countersQuestion();
		} else if (questionType.equals("times")) {
			available = timesQuestion();
		} else if (questionType.equals("dates")) {
			available = datesQuestion();
		} else if (questionType.equals("money")) {
			available = moneyQuestion();
		} else if (questionType.equals("age")) {
			available = ageQuestion();
		} else if (questionType.equals("idioms")) {
			available = idiomsQuestion();
		} else if (questionType.equals("hanja")) {
			available = hanjaQuestion();
		}
		
		return available;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
