/*
 * Robolectric tests of the home screen and the shared pieces it leads to: the section buttons, the
 * static notice-dialog helpers, the speech toggle in a section's menu, the action-bar search
 * layouts, a setting change reaching a resumed screen, and the gallery fragment. Each section is
 * reached by clicking its home button and building the activity that the started intent names.
 * Host.follow also checks that class and reports the speech engine ready.
 */
package com.jalnetec.rieulkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetec.rieulkorean.ui.gallery.GalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsOneButtonForEachSection() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Labels and ids are paired by index, so both arrays must keep the same order and length.
		String[] expected = {"Dictionary", "Vocabulary", "Conjugation", "Numbers", "Pronunciation"};
		int[] ids = {R.id.BT_dictionary, R.id.BT_vocabulary, R.id.BT_conjugation, R.id.BT_numbers, R.id.BT_pronunciation};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], ((Button) activity.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void noticeHelpersShowTitleAndText() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The message is rendered as HTML, so the <b> tags disappear and the text reads "Select
		// Keyboard."; the dialog comes through the FragmentManager, so the looper is idled before
		// it is fetched.
		MainActivity.showWillExpireDialog("New feature", "Select <b>Keyboard</b>.", activity.getSupportFragmentManager());
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("New feature", shadowOf(dialog).getTitle().toString());
		assertEquals("Select Keyboard.", ((TextView) shadowOf(dialog).getView()).getText().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.dismiss();

		// The body is an inflated layout; fragment_gallery serves only because it has a known
		// view, text_gallery, to look for.
		MainActivity.showNoticeDialog("Notice", R.layout.fragment_gallery, activity.getSupportFragmentManager());
		ShadowLooper.idleMainLooper();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Notice", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getView().findViewById(R.id.text_gallery) != null);
	}

	@Test
	public void expiredNoticeOpensThePlayStore() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// With this title and message the positive button is a store link rather than OK, and a
		// click starts ACTION_VIEW on the app's market URI.
		MainActivity.showWillExpireDialog("Expired", "This version has expired.", activity.getSupportFragmentManager());
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Button store = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Download latest version on the Play Store", store.getText().toString());
		store.performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.jalnetec.rieulkorean", intent.getDataString());
	}

	@Test
	public void speechItemFlipsThePreferenceAndItsTitle() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_numbers).performClick();
		NumbersActivity activity = Host.follow(main, NumbersActivity.class);
		RoboMenu menu = new RoboMenu(activity);
		// onPrepareOptionsMenu sets the speech item's title, so it is run again after each
		// selection before the title is read.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Disable text-to-speech", menu.findItem(R.id.action_tts).getTitle().toString());

		activity.onOptionsItemSelected(menu.findItem(R.id.action_tts));
		activity.onPrepareOptionsMenu(menu);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefsTTSEnabled", true));
		assertEquals("Enable text-to-speech", menu.findItem(R.id.action_tts).getTitle().toString());

		activity.onOptionsItemSelected(menu.findItem(R.id.action_tts));
		activity.onPrepareOptionsMenu(menu);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefsTTSEnabled", false));
		// Turning speech back on creates an engine that has not reported ready in this test, so
		// the item reads Loading… and stays disabled.
		assertEquals("Loading text-to-speech…", menu.findItem(R.id.action_tts).getTitle().toString());
		assertFalse(menu.findItem(R.id.action_tts).isEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theSearchBarsShowTheirClearButtonWholeBesideTheBox() throws Exception {
		int[] sections = {R.id.BT_dictionary, R.id.BT_vocabulary, R.id.BT_conjugation};
		for (int section : sections) {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			main.findViewById(section).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			ShadowLooper.idleMainLooper();
			ViewGroup bar = (ViewGroup) activity.getActionBar().getCustomView();
			Button clear = (Button) bar.findViewById(R.id.BT_clearX);
			String name = activity.getClass().getSimpleName();
			// The clear button must fit "Clear" on one line, be at least as wide as that text plus
			// its padding, and be narrower than the bar's first child.
			assertEquals(name, 1, clear.getLineCount());
			assertTrue(name, clear.getWidth() >= clear.getPaint().measureText("Clear")
					+ clear.getTotalPaddingLeft() + clear.getTotalPaddingRight());
			assertTrue(name, bar.getChildAt(0).getWidth() > clear.getWidth());
		}
	}

	/**
	 * The settings screen is reached through the old android.preference API, whose calls are
	 * deprecated.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void aChangedSettingReachesTheScreenThatReadsIt() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.BT_vocabulary).performClick();
		ActivityController<VocabularyActivity> controller =
				Robolectric.buildActivity(VocabularyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		VocabularyActivity activity = controller.get();
		Host.speechReady();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));

		SettingsActivity settings = Host.follow(activity, SettingsActivity.class);
		CheckBoxPreference speech = (CheckBoxPreference) settings.findPreference("prefsTTSEnabled");
		assertTrue(speech.isChecked());
		// Unchecking through the preference stores prefsTTSEnabled as false.
		speech.setChecked(false);

		// Resuming makes the screen read the setting again, so its menu now offers to enable
		// speech.
		controller.pause().resume();
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Enable text-to-speech", menu.findItem(R.id.action_tts).getTitle().toString());
	}

	@Test
	public void galleryFragmentShowsItsViewModelText() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// commitNow attaches the fragment at once; idling then lets any posted update reach its
		// TextView.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GalleryFragment()).commitNow();
		ShadowLooper.idleMainLooper();
		TextView text = (TextView) host.findViewById(R.id.text_gallery);
		assertEquals("This is gallery fragment", text.getText().toString());
	}
}
