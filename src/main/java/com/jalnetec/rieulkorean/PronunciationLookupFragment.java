/*
 * Converts typed or pasted Korean text with KoreanTextConverter and shows the result, with
 * mismatches against the input highlighted in red. The pronounce button, the keyboard's done
 * action and a successful paste all run pronounce(). That method stores both the plain input and
 * the highlighted HTML, so a tap on the result view switches between them without converting
 * again. showingPlain records which of the two is on screen.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class PronunciationLookupFragment extends Fragment implements View.OnClickListener {
	TextView resultView;
	EditText inputField;
	ImageButton pronounceButton;
	ImageButton pasteButton;
	Button clearButton;

	PronunciationActivity pronunciationActivity;
	KoreanTextConverter converter;

	String inputText = "";
	String resultHtml = "";
	boolean showingPlain = true;

	private void pronounce() {
		// Remove character styles from the input
		Spannable spannable = inputField.getText();
		// Spans are removed from the field's own Editable, so the styling also disappears on
		// screen; spans that are not CharacterStyle stay.
		Object[] list = spannable.getSpans(0, spannable.length(), Object.class);
		for (Object obj : list) {
			if (obj instanceof CharacterStyle) {
				spannable.removeSpan(obj);
			}
		}
		inputText = spannable.toString();

		converter.setText(inputText, false, false);
		String result = converter.convertText();
		// Differences between the input and the converted text are marked in #ff0000, and the HTML
		// is kept in resultHtml for the toggle.
		resultHtml = converter.highlightMismatches(inputText, result, "#ff0000");
		resultView.setText(Html.fromHtml(resultHtml));
		showingPlain = false;
	}

	@SuppressWarnings("deprecation")
	private void pasteFromClipboard() {
		ClipboardManager clipboard = (ClipboardManager) pronunciationActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		String text = "";

		// A null clipboard, no clip text, or text that is only whitespace all fall through to the
		// toast below.
		if (clipboard != null && clipboard.getText() != null) {
			text = clipboard.getText().toString();
			if (!text.trim().isEmpty()) {
				inputField.setText(text);
				pronounce();
				return;
			}
		}
				
		Toast.makeText(pronunciationActivity, "Nothing on the clipboard to paste.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pronunciation_lookup, container, false);

		resultView = (TextView) v.findViewById(R.id.TV_pronunciationResult);
		inputField = (EditText) v.findViewById(R.id.ET_pronunciation);
		pronounceButton = (ImageButton) v.findViewById(R.id.BT_pronounce);
		pasteButton = (ImageButton) v.findViewById(R.id.BT_pronunciationPaste);
		clearButton = (Button) v.findViewById(R.id.BT_clearPronunciationX);

		pronounceButton.setOnClickListener(this);
		pasteButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		resultView.setOnClickListener(this);
		inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					pronounce();
				}
				// Returning false lets the system still handle the action after pronounce() runs.
				return false;
			}
		});

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a PronunciationActivity, which also supplies the clipboard and input
		// method services.
		pronunciationActivity = (PronunciationActivity) activity;
		converter = new KoreanTextConverter(activity);
		new PronunciationConverter(activity);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.BT_pronounce) {
			pronounce();
		} else if (view.getId() == R.id.BT_pronunciationPaste) {
			pasteFromClipboard();
		} else if (view.getId() == R.id.TV_pronunciationResult) {
			// Tap the result view to toggle highlighting it
			if (showingPlain && resultHtml.length() > 0) {
				resultView.setText(Html.fromHtml(resultHtml));
				showingPlain = false;
			} else if (!showingPlain && inputText.length() > 0) {
				resultView.setText(inputText);
				showingPlain = true;
			}
		} else if (view.getId() == R.id.BT_clearPronunciationX) {
			// Clear text field
			inputField.setText("");

			// Focus and pop up keyboard
			inputField.requestFocus();
			InputMethodManager mgr = (InputMethodManager) pronunciationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT requests the keyboard as a hint rather than forcing it open.
			mgr.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
