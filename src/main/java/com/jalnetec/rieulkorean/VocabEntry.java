/*
 * Parses one tab-separated line into a vocabulary record: word, core flag (field "c"), Sino flag
 * (field "sino"), gloss, and primary and secondary WordEntry forms. The line needs at least six
 * fields, and seven when the sixth is not empty.
 */
package com.jalnetec.rieulkorean;

import java.util.ArrayList;

public class VocabEntry {
	private String word;
	private ArrayList<WordEntry> secondaryForms;
	private ArrayList<WordEntry> primaryForms;
	private String gloss;
	private boolean isCore;
	private boolean isSino;
	
	public VocabEntry(String entry){
		// A limit of -1 keeps trailing empty fields, so an empty sixth column still exists as
		// line[5].
		String[] line = entry.split("\t",-1);
		
		word = line[0];
		
		isCore = line[1].equals("c") ? true : false;
		isSino = line[2].equals("sino") ? true : false;
		gloss = line[3];
		
		primaryForms = new ArrayList<WordEntry>();
		if(line[4].contains("+")){ // two primary forms
			// Both sides of + are slash lists paired by index, the left side going to WordEntry's
			// third argument: "a/b+c/d" gives (null,c,a) and (null,d,b).
			String[] arr = line[4].split("\\+");
			String[] old = arr[0].split("/");
			String[] neww = arr[1].split("/");
			for(int i = 0; i < old.length; i++){
				primaryForms.add(new WordEntry(null,neww[i],old[i]));
			}
		}else{
			primaryForms.add(new WordEntry(null,line[4])); // only one primary form
		}
		
		secondaryForms = new ArrayList<WordEntry>();
		if(line[5].length() > 0){
			// The sixth field's items set the count; the seventh field's lists are read at the
			// same indices.
			String[] missed = line[5].split("/");
			if(line[6].contains("+")){
				String[] arr = line[6].split("\\+");
				String[] old = arr[0].split("/");
				String[] neww = arr[1].split("/");
				
				for(int i = 0; i < missed.length; i++){
					secondaryForms.add(new WordEntry(missed[i],neww[i],old[i]));
				}
			}else{
				String[] added = line[6].split("/");
				for(int i = 0; i < missed.length; i++){
					secondaryForms.add(new WordEntry(missed[i],added[i]));
				}
			}
		} 
	}

	public String getWord() {
		return word;
	}

	public ArrayList<WordEntry> getSecondaryForms() {
		return secondaryForms;
	}

	public ArrayList<WordEntry> getPrimaryForms() {
		return primaryForms;
	}

	public String getGloss() {
		return gloss;
	}
	
	public boolean isCore() {
		return isCore;
	}

	public boolean isSino() {
		return isSino;
	}
}
