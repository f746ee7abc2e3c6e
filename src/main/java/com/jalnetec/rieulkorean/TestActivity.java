/*
 * Runs a quiz from settings passed in the launching intent: it builds a QuizGenerator, configures
 * it for each requested test type, and adds one of three answer fragments (multiple choice,
 * keyboard or flashcard) under a fixed tag. A loading dialog stays up until text-to-speech
 * finishes starting. The init callback then uses the same tag to find that fragment and show its
 * first question. The public speak and increment methods hold the spoken text and the score and
 * question counters. On a configuration change, the visible answer screen's views are rearranged
 * for the new orientation.
 */
package com.jalnetec.rieulkorean;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class TestActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * One generator is shared by this activity and the answer fragment, which gets it before being
	 * added.
	 */
	QuizGenerator questionSet;

	/**
	 * Expected to be "multipleChoice", "flashcard" or "keyboard"; any other value adds no fragment
	 * and makes rotation handling do nothing.
	 */
	String answerFormat;
	/**
	 * Zero or less (the default is 0) leaves off the "/total" suffix in incrementQuestion.
	 */
	int totalQuestions;
	int incorrectCount = 0;

	Random random = new Random();
	TextToSpeech tts;
	/**
	 * The last text passed to speak, replayed by the speak menu action.
	 */
	String speechText;
	
	public ArrayList<String> loadingMessages;
	public String questionFormat;
	public ProgressDialog progressDialog;
	public int questionNumber = 0;
	public int correctCount = 0;
	
	TextView correctView;
	TextView incorrectView;
	TextView questionCountView;
	String fragmentTag = "testFrag";
	
	/**
	 * The text is stored before the null check, so it can be replayed later even if speech was not
	 * yet ready; QUEUE_FLUSH cuts off whatever is still being spoken.
	 */
	public void speak(String words) {
		speechText = words;
		if (tts != null)
			tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	public void incrementCorrect() {
		correctCount++;
		correctView.setText(getString(R.string.correct) + correctCount);
	}
	
	public void incrementIncorrect() {
		incorrectCount++;
		incorrectView.setText(getString(R.string.incorrect) + incorrectCount);
	}
	
	/**
	 * With questionNumber at 2 and totalQuestions at 10 the label becomes "Question 3/10"; with
	 * totalQuestions at 0 it is just "Question 3".
	 */
	public void incrementQuestion() {
		questionNumber++;
		questionCountView.setText("Question " + questionNumber);
		if (totalQuestions > 0)
			questionCountView.append("/" + totalQuestions);
	}
	
	/**
	 * Title shown on the loading dialog about half the time.
	 */
	String loadingTitle = "Loading test...";
	
	/**
	 * Finds the current answer screen's views by id and replaces their layout params for the new
	 * orientation, so the branch taken must match the fragment actually shown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Set only in the multipleChoice and flashcard branches, which are the only paths that can
		// reach the final line.
		LinearLayout parent = null;
		
		if (answerFormat.equals("multipleChoice")) {
			parent = (LinearLayout) findViewById(R.id.LL_multipleChoiceScreen);
			LinearLayout ll75 = (LinearLayout) findViewById(R.id.LL_75);
			LinearLayout tvLayout = (LinearLayout) findViewById(R.id.LL_multipleChoiceTVs);
			LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.LL_multipleChoiceButtons);
			
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Side by side, the buttons take the width of their text and the question the rest
				// of the row; in portrait the buttons take their own height and the question the
				// rest of the column.
				tvLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.60f));
				ll75.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				parent.setOrientation(LinearLayout.HORIZONTAL);
				return;
			} else {
				tvLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.60f));
				ll75.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.75f));
			}

		}
		else if (answerFormat.equals("flashcard")) {
			LinearLayout tvLayout = (LinearLayout) findViewById(R.id.LL_flashcardTVs);
			LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.LL_flashcardButtons);
			parent = (LinearLayout) findViewById(R.id.LL_flashcardParent);

			Button bt_markIncorrect = (Button) findViewById(R.id.BT_markIncorrect);
			Button bt_markCorrect = (Button) findViewById(R.id.BT_markCorrect);

			// In landscape the question area takes 75% of the width and the buttons a 25% column,
			// each button half its height.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				tvLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.75f));
				buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f));
				bt_markIncorrect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f));
				bt_markCorrect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f));

				// Removing and re-adding both buttons fixes their order: in landscape "correct"
				// sits above "incorrect", and in the portrait branch below, "incorrect" is on the
				// left and "correct" on the right.
				buttonLayout.removeView(bt_markIncorrect);
				buttonLayout.removeView(bt_markCorrect);
				buttonLayout.addView(bt_markCorrect);
				buttonLayout.addView(bt_markIncorrect);
				buttonLayout.setOrientation(LinearLayout.VERTICAL);
				parent.setOrientation(LinearLayout.HORIZONTAL);
				return;
			} else {
				tvLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.75f));
				buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.25f));
				bt_markIncorrect.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
				bt_markCorrect.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));

				buttonLayout.removeView(bt_markCorrect);
				buttonLayout.removeView(bt_markIncorrect);
				buttonLayout.addView(bt_markIncorrect);
				buttonLayout.addView(bt_markCorrect);
				buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			}

		}
		else if (answerFormat.equals("keyboard")) {
			RelativeLayout keyboardAnswerArea = (RelativeLayout) findViewById(R.id.RL_keyboardAnswerArea);
			RelativeLayout keyboardParent = (RelativeLayout) findViewById(R.id.RL_keyboardParent);
			
			TextView keyboardQuestionTextView = (TextView) findViewById(R.id.TV_keyboardQuestion);
			TextView keyboardAnswerTextView = (TextView) findViewById(R.id.TV_keyboardAnswer);

			View btKeyboardNext = findViewById(R.id.BT_keyboardNext);

			EditText etKeyboardAnswer = (EditText) findViewById(R.id.ET_keyboardAnswer);
			
			// Landscape drops the padding and uses smaller text than portrait: question sp40
			// against sp60, answer sp30 against sp50, input sp30 against sp40.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				keyboardParent.setPadding(0, 0, 0, 0);
				// getDimension already returns scaled pixels, so COMPLEX_UNIT_PX keeps setTextSize
				// from scaling them a second time.
				keyboardQuestionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp40));
				
				keyboardAnswerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp30));
				
				// In landscape the answer area is pinned to the top right and fills the height.
				RelativeLayout.LayoutParams rll2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				rll2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rll2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				keyboardAnswerArea.setLayoutParams(rll2);
				
				RelativeLayout.LayoutParams rll3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); //keyboard next button
				rll3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rll3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				btKeyboardNext.setLayoutParams(rll3);
				
				RelativeLayout.LayoutParams rll4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); //keyboard answer input
				rll4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// The input sits directly above the next button and ends at that button's right
				// edge.
				rll4.addRule(RelativeLayout.ABOVE, R.id.BT_keyboardNext);
				rll4.addRule(RelativeLayout.ALIGN_RIGHT, R.id.BT_keyboardNext);
				etKeyboardAnswer.setLayoutParams(rll4);

				etKeyboardAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp30));
				
			}
			else {
				int minPadding = getResources().getDimensionPixelSize(
						R.dimen.activity_horizontal_margin); //get minimum padding to place around layout
				keyboardParent.setPadding(minPadding, minPadding, minPadding, minPadding);
				keyboardQuestionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp60));
				
				keyboardAnswerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp50));

				// In portrait the answer area spans the width along the bottom.
				RelativeLayout.LayoutParams rll2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rll2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rll2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				keyboardAnswerArea.setLayoutParams(rll2);
				
				RelativeLayout.LayoutParams rll3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); //keyboard next button
				rll3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rll3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				btKeyboardNext.setLayoutParams(rll3);
				
				RelativeLayout.LayoutParams rll4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //keyboard answer input
				rll4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rll4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The input fills the bottom row to the left of the next button.
				rll4.addRule(RelativeLayout.LEFT_OF, R.id.BT_keyboardNext);
				etKeyboardAnswer.setLayoutParams(rll4);

				etKeyboardAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp40));
			}
			
			// The keyboard layout uses RelativeLayouts, so it returns before the final line, where
			// parent would still be null.
			return;
		}
		else {
			return;
		}
		
		// Reached only from the portrait multipleChoice and flashcard branches; their landscape
		// branches set horizontal and return.
		parent.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Order of work: read the extras, start text-to-speech, show the loading dialog, build and
	 * configure the generator, add the answer fragment, then bind the counter views. The intent
	 * must carry answerFormat and testTypes, because equals and contains are called on them
	 * without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		Bundle extras = getIntent().getExtras(); // Get data posted to intent
		ArrayList<String> testTypes = getIntent().getStringArrayListExtra("testTypes");

		questionFormat = extras.getString("questionFormat");
		answerFormat = extras.getString("answerFormat");

		// Any init status dismisses the loading dialog and shows the first question; only a
		// non-error one sets up the speech. The fragment is found by fragmentTag, so the tag must
		// match the one used when it is added below.
		tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			
			@Override
			public void onInit(int status) {
				// The dialog is created later in onCreate than the TextToSpeech, so the check
				// covers a callback that arrives before it exists.
				if (progressDialog != null)
					progressDialog.dismiss();
				if (status != TextToSpeech.ERROR) {
					tts.setLanguage(Locale.KOREAN);
					tts.setSpeechRate(1);
				}
				// Looks the fragment up through the framework getFragmentManager, the same manager
				// the transaction below adds it to; the support manager would not find it.
				if (answerFormat.equals("multipleChoice")) {
					MultipleChoiceFragment multipleChoiceFragment = 
							(MultipleChoiceFragment) getFragmentManager().findFragmentByTag(fragmentTag);
					multipleChoiceFragment.refresh();
				}
				else if (answerFormat.equals("flashcard")) {
					FlashcardFragment flashcardFragment = 
							(FlashcardFragment) getFragmentManager().findFragmentByTag(fragmentTag);
					flashcardFragment.resetCard();
				}
				else if (answerFormat.equals("keyboard")) {
					KeyboardFragment keyboardFragment = 
							(KeyboardFragment) getFragmentManager().findFragmentByTag(fragmentTag);
					keyboardFragment.showAnswerInput();
				}
			}
		});

		// These three messages are always added, so the list is never empty and nextInt(size)
		// below is always valid.
		loadingMessages = new ArrayList<String>();
		loadingMessages.add("Calculating the number of possible combinations of Hangul jamo...");
		loadingMessages.add("Counting the number of floors in the 63 Building...");
		loadingMessages.add("Preparing kimchi for the winter...");
		
		if (testTypes.contains("conjugation"))
			loadingMessages.add("Making up some new exceptions...");
		if (testTypes.contains("numbers"))
			loadingMessages.add("Designing a third Korean number system...");
		if (testTypes.contains("counters"))
			loadingMessages.add("Inventing a new counter for counting Korean learners (\ucf31)...");
		if (testTypes.contains("dates"))
			loadingMessages.add("Converting dates into the Juche calendar...");
		
		progressDialog = new ProgressDialog(TestActivity.this);


		String loadingMsg;

		// nextInt(100) yields 0 to 99, so 0 to 49 (half the cases) choose loadingTitle; otherwise
		// a message is picked evenly, e.g. nextInt(5) when testTypes holds "numbers" and "dates".
		if (random.nextInt(100) < 50)
			loadingMsg = loadingTitle;
		else
			loadingMsg = loadingMessages.get(random.nextInt(loadingMessages.size()));

		progressDialog.setTitle(loadingMsg);
		progressDialog.setMessage("Please wait.");
		// Not cancelable and indeterminate, so it stays up until onInit dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
			
		// The generator is built first, and each block below applies the settings only for its own
		// test type.
		questionSet = new QuizGenerator(TestActivity.this, testTypes, questionFormat, answerFormat);

		if (testTypes.contains("numbers")) {
			String system = extras.getString("numberSystem");
			// getInt returns 0 for a key that is missing.
			int rangeStart = extras.getInt("numberRangeStart");
			int rangeEnd = extras.getInt("numberRangeEnd");
			questionSet.setNumberRange(system, rangeStart, rangeEnd);
			setTitle(getString(R.string.title_activity_numbers_test));
		}
		if (testTypes.contains("conjugation")) {
			int difficulty = extras.getInt("difficulty");
			boolean strictMode = extras.getBoolean("strictMode");
			ArrayList<String> exclusions = getIntent().getStringArrayListExtra("exclusions");
			
			questionSet.configure(difficulty, strictMode, exclusions);	
			setTitle(getString(R.string.title_activity_conjugation_test));
		}
		if (testTypes.contains("dates")) {
			int formatIndex = extras.getInt("dateFormatIndex");
			questionSet.setDateRange(formatIndex);
			setTitle(getString(R.string.title_activity_dates_test));
		}
		// Each matching type calls setTitle again, so when several are listed the last match wins;
		// "numbers" with "dates" shows the dates title.
		if (testTypes.contains("counters"))
			setTitle(getString(R.string.title_activity_counters_test));
		if (testTypes.contains("times"))
			setTitle(getString(R.string.title_activity_times_test));
		if (testTypes.contains("money"))
			setTitle(getString(R.string.title_activity_money_test));
		if (testTypes.contains("age"))
			setTitle(getString(R.string.title_activity_age_test));
		if (testTypes.contains("idioms"))
			setTitle(getString(R.string.title_activity_idioms_test));
		if (testTypes.contains("hanja")) {
            // Hanja reads the same "difficulty" extra that conjugation uses.
            int testLevel = extras.getInt("difficulty");
			questionSet.setLevel(testLevel);
			setTitle(getString(R.string.title_activity_hanja_test));
		}

		Fragment actualFragment;

        // Whichever branch matches adds its fragment into RL_numbers_test under fragmentTag; if
        // none matches, the commit goes through with nothing added.
        FragmentTransaction transaction =
                getFragmentManager().beginTransaction();

        // Get the correct fragment
        if (answerFormat.equals("multipleChoice")) {
            MultipleChoiceFragment multipleChoiceFragment =
                    new MultipleChoiceFragment();
            actualFragment = multipleChoiceFragment;
            multipleChoiceFragment.setQuizGenerator(questionSet);
            transaction.add(R.id.RL_numbers_test, actualFragment, fragmentTag);
        } else if (answerFormat.equals("keyboard")) {
            KeyboardFragment keyboardFragment =
                    new KeyboardFragment();
            actualFragment = keyboardFragment;
            keyboardFragment.setCard(questionSet);
            transaction.add(R.id.RL_numbers_test, actualFragment, fragmentTag);
        } else if (answerFormat.equals("flashcard")) {
            FlashcardFragment flashcardFragment =
                    new FlashcardFragment();
            actualFragment = flashcardFragment;
            flashcardFragment.setCard(questionSet);
            transaction.add(R.id.RL_numbers_test, actualFragment, fragmentTag);
        }

        // commit only schedules the transaction, so the fragment is not attached at the moment
        // this returns.
        transaction.commit();
		
		correctView = (TextView) findViewById(R.id.TV_correct);
		incorrectView = (TextView) findViewById(R.id.TV_incorrect);
		questionCountView = (TextView) findViewById(R.id.TV_questionCount);
		
		// Starts as "0/total", e.g. "0/0" while totalQuestions is 0; incrementQuestion later
		// replaces it with the "Question n" form.
		questionCountView.setText(questionNumber + "/" + totalQuestions);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.test, menu);
		return true;
	}
	
	/**
	 * Stops any speech and shuts the engine down before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		if (tts != null) {
        	tts.stop();
        	tts.shutdown();
		}
		
        super.onDestroy();
    }

	/**
	 * Settings opens SettingsActivity, speak replays the stored text, and any other item goes to
	 * the superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {
            case R.id.action_settings:
            	startActivity(new Intent(this, SettingsActivity.class));
                    return true;
            case R.id.action_speak:
            	speak(speechText);
            	return true;
            default:
                    break;
            }

            return super.onOptionsItemSelected(item);
    }
}
