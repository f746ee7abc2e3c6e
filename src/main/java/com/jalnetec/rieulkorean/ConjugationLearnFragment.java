package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ConjugationLearnFragment extends Fragment {	
	private ConjugationActivity conjugationActivity;
	private WebView webView;
	private FragmentManager fragmentManager;
	private AssetReader verbLoader;
	
	/**
	 * Expects the arguments "list" and "dialogTitle". Choosing an item dismisses the dialog and
	 * searches for that word, which requires the host to be a ConjugationActivity.
	 */
	public static class VerbListDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ArrayList<String> list = getArguments().getStringArrayList("list");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setTitle(getArguments().getString("dialogTitle"));
	    	
	    	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list); 
	    	builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					String word = adapter.getItem(which);
					
					ConjugationActivity activity = (ConjugationActivity) getActivity();
					dialog.dismiss();
					activity.search(word);
				}
	    	});
			
	    	return builder.create();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_conjugation_learn, container, false);
				
		webView = (WebView) v.findViewById(R.id.WV_learnConjugation);
		
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	String link = url;
		    	
		    	// If decoding fails, link becomes the exception text, which matches neither
		    	// prefix, so the tap is simply consumed.
		    	try {
		    		link = URLDecoder.decode(link, "UTF-8");
		    	} catch (UnsupportedEncodingException e) {
		    		link = e.toString();
		    	}
		    	
		    	if (link.startsWith("conj://")) {
		    		final String word = link.substring(7);
		    		
		    		if (word.length() > 1 && word.endsWith("다")) {
		    			conjugationActivity.search(word);
		    		}		    		
		    	} else if (link.startsWith("list://")) {
		    		final String list = link.substring(7);
		    		
		    		ArrayList<String> words = new ArrayList<String>();
		    		String dialogTitle = "";
		    		
		    		// Only these five keys open a dialog; any other list name returns before a
		    		// dialog is built.
		    		if (list.equals("bieub_regulars")) {
		    			words = verbLoader.readAssetLines("conjugation/bieub_regulars.txt");
		    			dialogTitle = "ㅂ regulars";
		    		} else if (list.equals("digeut_regulars")) {
		    			words = verbLoader.readAssetLines("conjugation/digeut_regulars.txt");
		    			dialogTitle = "ㄷ regulars";
		    		} else if (list.equals("shiot_regulars")) {
		    			words = verbLoader.readAssetLines("conjugation/shiot_regulars.txt");
		    			dialogTitle = "ㅅ regulars";
		    		} else if (list.equals("hieut_regulars")) {
		    			words = verbLoader.readAssetLines("conjugation/hieut_regulars.txt");
		    			dialogTitle = "ㅎ regulars";
		    		} else if (list.equals("junmal")) {
		    			words = verbLoader.readAssetLines("conjugation/junmal.txt");
		    			dialogTitle = "Contracted verbs";
		    		} else {
		    			return true;
		    		}
		    		
		    		VerbListDialog dialog = new VerbListDialog();
		    		Bundle args = new Bundle();
		    		args.putString("dialogTitle", dialogTitle);					
		    		args.putStringArrayList("list", words);
		    		dialog.setArguments(args);
		    		dialog.show(fragmentManager, "verbListDialog");	
		    	}
		    	
		        // Returning true for every URL keeps the WebView from ever navigating away from
		        // the page.
		        return true;
		    }
		});
		
		WebSettings webSettings = webView.getSettings();		
		webSettings.setLoadsImagesAutomatically(true);		
		
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.loadUrl("file:///android_asset/html/learn_conjugation.html");
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The cast means this fragment can only be attached to a ConjugationActivity.
		conjugationActivity = (ConjugationActivity) activity;
		fragmentManager = conjugationActivity.getSupportFragmentManager();
		verbLoader = new AssetReader(activity);
	}

}
