package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The start screen: one button for each section of the app.
 */
public class MainActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
	private static final int[] SECTION_BUTTONS = {R.id.BT_dictionary, R.id.BT_vocabulary, R.id.BT_conjugation,
			R.id.BT_numbers, R.id.BT_pronunciation};
	private static final Class<?>[] SECTIONS = {DictionaryActivity.class, VocabularyActivity.class,
			ConjugationActivity.class, NumbersActivity.class, PronunciationActivity.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : SECTION_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.BT_idioms).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.BT_idioms) {
			startIdiomsTest();
		}
		for (int i = 0; i < SECTION_BUTTONS.length; i++) {
			if (v.getId() == SECTION_BUTTONS[i]) {
				startActivity(new Intent(this, SECTIONS[i]));
			}
		}
	}

	/**
	 * The idioms flashcards: the Korean idiom is asked and its English meaning revealed.
	 */
	private void startIdiomsTest() {
		Intent intent = new Intent(this, TestActivity.class);
		intent.putStringArrayListExtra("testTypes", new ArrayList<String>(Collections.singletonList("idioms")));
		intent.putExtra("questionFormat", "kortoeng");
		intent.putExtra("answerFormat", "flashcard");
		startActivity(intent);
	}

	/**
	 * Shows a notice whose text is HTML.
	 */
	public static void showWillExpireDialog(String title, String htmlText, android.support.v4.app.FragmentManager fragmentManager) {
		Bundle args = new Bundle();
		args.putString("noticeText", htmlText);
		showNotice(title, R.layout.dialog_notice_text, args, fragmentManager);
	}

	/**
	 * Shows a notice whose content is the layout layoutId.
	 */
	public static void showNoticeDialog(String title, int layoutId, android.support.v4.app.FragmentManager fragmentManager) {
		showNotice(title, layoutId, new Bundle(), fragmentManager);
	}

	private static void showNotice(String title, int layoutId, Bundle args, android.support.v4.app.FragmentManager fragmentManager) {
		args.putString("dialogTitle", title);
		args.putInt("layoutId", layoutId);
		NoticeDialogFragment dialog = new NoticeDialogFragment();
		dialog.setArguments(args);
		dialog.show(fragmentManager, "noticeDialog");
	}

	/**
	 * Opens this app's page in the Play Store app, or on the web where no store app is installed.
	 */
	public static void openPlayStore(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
