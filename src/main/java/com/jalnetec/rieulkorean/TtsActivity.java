package com.jalnetec.rieulkorean;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

/**
 * ttsState is "disabled", "notready" (engine starting) or "ready", and the options menu item
 * follows it.
 */
public class TtsActivity extends android.support.v4.app.FragmentActivity {
	private String ttsState;
	private TextToSpeech tts;
	SharedPreferences prefs;
	
	private void stopTts(){
		if(tts != null){
			tts.stop();
			tts.shutdown();
		}
		ttsState = "disabled";
	}
	
	private void startTts(){
		// The engine initializes asynchronously. ttsState becomes "ready" only in onInit on
		// success, so after an ERROR it stays "notready" and the menu item stays disabled.
		tts = new TextToSpeech(this.getApplicationContext(), 
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if(status != TextToSpeech.ERROR){

							tts.setLanguage(Locale.KOREAN);
							tts.setSpeechRate((float) 1.0);


							// mark tts as ready
							ttsState = "ready";
							// Makes onPrepareOptionsMenu run again so the item shows the new
							// state.
							invalidateOptionsMenu(); // make it so the menu button option updates
						}      
					}

				});
	}
	
	public void speak(String out){
		if(tts!=null){
			// QUEUE_FLUSH drops whatever is still being spoken or queued.
			tts.speak(out, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Defaults to true, so speech is on until the user turns it off.
		if(prefs.getBoolean("prefsTTSEnabled", true)){
			ttsState = "notready";
			startTts();
		}else{
			ttsState = "disabled";
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pronunciation, menu);

		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTts();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch(id){
		case R.id.action_settings:
			Intent intent2 = new Intent(this,SettingsActivity.class);
			startActivity(intent2);
			return true;
		case R.id.action_tts: // enable or disable TTS
			// update preference
			SharedPreferences.Editor editor = prefs.edit();
			// Flips the stored preference so that onResume and the next onCreate agree with the
			// toggle.
			editor.putBoolean("prefsTTSEnabled", !prefs.getBoolean("prefsTTSEnabled", true));
			editor.commit();

			// Any state other than "ready" starts the engine. "notready" cannot reach here because
			// the item is disabled then.
			if(ttsState.equals("ready")){
				// turn it off
				ttsState = "disabled";
				invalidateOptionsMenu(); // make it so the menu button option updates
				stopTts(); // turn off tts

			}else{
				// turn it on
				ttsState = "notready";
				invalidateOptionsMenu(); // make it so the menu button option updates
				startTts(); // turn on tts
			}
			
			return true;
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.action_tts);
		if(ttsState.equals("ready")){
			item.setEnabled(true);
			item.setTitle(getResources().getString(R.string.disable_text_to_speech));
		}else if(ttsState.equals("disabled")){
			item.setEnabled(true);
			item.setTitle(getResources().getString(R.string.enable_text_to_speech));
		}else{
			item.setEnabled(false);
			item.setTitle(getResources().getString(R.string.loading_text_to_speech));
		}

		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The preference may have changed in SettingsActivity while this activity was hidden. This
		// brings the engine in line with it.
		boolean ttsEnabled = prefs.getBoolean("prefsTTSEnabled",true);
		
		// tts was disabled in settings
		if(ttsState.equals("ready") && !ttsEnabled || ttsState.equals("notready") && !ttsEnabled){			
			ttsState = "disabled";
			invalidateOptionsMenu(); // make it so the menu button option updates
			stopTts(); // turn off tts
		// tts was enabled in settings but not set up yet
		}else if(ttsState.equals("disabled") && ttsEnabled){			
			ttsState = "notready";
			invalidateOptionsMenu(); // make it so the menu button option updates
			startTts(); // turn on tts
		}
	}

}
