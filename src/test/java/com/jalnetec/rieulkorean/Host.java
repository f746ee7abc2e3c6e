package com.jalnetec.rieulkorean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's part in the tests: starting activities as the launcher or a started intent does,
 * and the speech engine, which reports itself ready as a real one would.
 */
final class Host {
	private Host() {
	}

	static void speechReady() {
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ShadowLooper.idleMainLooper();
	}

	static String lastSpoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** Starts the activity that the given activity last started, with the speech engine ready. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		speechReady();
		return activity;
	}
}
