/*
 * Lists a fixed series of numbers, each row showing the numeral, its Sino-Korean form and, for 1
 * to 99, its native Korean form. Tapping either form sends it through PronunciationConverter,
 * shows the pronounced text in a toast when it differs from the written form, and asks
 * NumbersActivity to play the audio. Setup happens in onActivityCreated because it needs the host
 * activity and the inflated list, and speakNumber and the adapter rely on the fields set there.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class NumbersListFragment extends Fragment {
	
	ListView numbersList;
	ArrayList<String> numberStrings;
	NumberAdapter adapter;
	PronunciationConverter pronunciationHelper;
	NumberToHangul sinoConverter = new NumberToHangul();
	KoreanNumberConverter nativeConverter = new KoreanNumberConverter();
	NumbersActivity numbersActivity;
	/**
	 * A single Toast is reused, so each tap replaces its text instead of creating a new toast.
	 */
	Toast toast;
	
	public NumbersListFragment() {}
	
	private void speakNumber(String numString) {
		pronunciationHelper.setInput(numString, true);
		String pronouncedNums = pronunciationHelper.convert();
		// The toast appears only when conversion changed the text; forms read as written show no
		// toast.
		if(!numString.equals(pronouncedNums)){
			toast.setText("Pronunciation: " + pronouncedNums);
			toast.show();
		}
		// The audio request is built from the pronounced text, not the written form.
		String pronAudio = pronunciationHelper.pronounceWord(pronouncedNums);
		numbersActivity.playPronunciation(pronAudio);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_numbers_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must be NumbersActivity; any other activity makes this cast throw
		// ClassCastException.
		numbersActivity = (NumbersActivity) getActivity();
		numbersList = (ListView) numbersActivity.findViewById(R.id.LV_numbers);
		pronunciationHelper = new PronunciationConverter(numbersActivity);
		toast = Toast.makeText(numbersActivity, "", Toast.LENGTH_SHORT);
		
		numberStrings = new ArrayList<>();
		// 182 entries in all: 0 to 120 (121), 130 to 200 by tens (8), 300 to 900 by hundreds (7),
		// nine each for thousands through millions, then ten for tens of millions.
		for(int i = 0; i < 121; i++) {
			numberStrings.add("" + i);
		}
		for(int i = 130; i < 201; i += 10) {
			numberStrings.add("" + i);
		}
		for(int i = 300; i < 1000; i += 100) {
			numberStrings.add("" + i);
		}
		for(int i = 1000; i < 10000; i += 1000) {
			numberStrings.add("" + i);
		}
		for(int i = 10000; i < 100000; i += 10000) {
			numberStrings.add("" + i);
		}
		for(int i = 100000; i < 1000000; i += 100000) {
			numberStrings.add("" + i);
		}
		for(int i = 1000000; i < 10000000; i += 1000000) {
			numberStrings.add("" + i);
		}
		// The bound 100000001 makes 100,000,000 the last entry.
		for(int i = 10000000; i < 100000001; i += 10000000) {
			numberStrings.add("" + i);
		}
		adapter = new NumberAdapter(numbersActivity, R.layout.list_item_number, numberStrings);
        
        numbersList.setAdapter(adapter);
	}
	
	public class NumberAdapter extends ArrayAdapter<String> {
	
	    ArrayList<String> items;
	    Context context;
	
	    public NumberAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
	        super(context, textViewResourceId, items);
	        this.items = items;
	        this.context = context;
	    }
	    
	    @Override
	    public int getCount() {
	    	return items.size();
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        String rowItem = items.get(position);
	        if (convertView == null) {
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = vi.inflate(R.layout.list_item_number, parent, false);
	        }
	        TextView numeralTV = (TextView) convertView.findViewById(R.id.TV_numeral);
	        TextView sinoTV = (TextView) convertView.findViewById(R.id.TV_sino);
	        TextView nativeTV = (TextView) convertView.findViewById(R.id.TV_native);
	        numeralTV.setText(rowItem);
	        final String sino = sinoConverter.toSinoKorean(rowItem);
	        sinoTV.setText(sino);
	        sinoTV.setOnClickListener(new View.OnClickListener() {
	        	@Override
				public void onClick(View v) {
	        		speakNumber(sino);
				}
			});
	        
	        // Every item is a plain digit string from the list built above, so parsing succeeds.
	        int num = Integer.parseInt(rowItem);
	        // Native form only for 1 to 99: for example, 0 and 100 both take the else branch.
	        if(num < 100 && num != 0) {
	        	final String nat = nativeConverter.toKoreanNumber(rowItem, false);
		        nativeTV.setText(nat);
		        nativeTV.setVisibility(View.VISIBLE);
		        nativeTV.setOnClickListener(new View.OnClickListener() {
		        	@Override
					public void onClick(View v) {
		        		speakNumber(nat);
					}
				});
	        }
	        else {
	        	// Hiding must be explicit because a recycled row may have shown a native number
	        	// for an earlier position.
	        	nativeTV.setVisibility(View.GONE);
	        }
	        
	        return convertView;
	    }
	}
}
