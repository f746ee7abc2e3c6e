/*
 * Reads text from the app's bundled assets or from a file path, and turns tab-separated asset
 * files into lists of entry objects. Every load method goes through readAssetLines, which drops
 * blank lines. Each remaining line is then split on tabs with a fixed limit, so the last field
 * keeps any further tabs, and only that last field is trimmed. An IOException is printed or
 * ignored rather than thrown, so callers get whatever lines were read before it, possibly none.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetReader {
	/**
	 * Supplies the asset manager for every asset read; it is set once in the constructor.
	 */
	Context context;

	public AssetReader(Context context) {
		this.context = context;
		// A KoreanConjugator is built with the same context; the reference is not kept.
		new KoreanConjugator(this.context);
	}

	public File fileAt(String inPath) {
		return new File(inPath);
	}

	/**
	 * Non-blank lines are kept whole and each ends with a newline. A blank or whitespace-only line
	 * becomes a bare newline when showInvisibleChars is true and is dropped otherwise, so lines
	 * "a", "  ", "b" give "a\nb\n" or "a\n\nb\n".
	 */
	public String readAsset(String inPath, boolean showInvisibleChars) {
		InputStream inStream = null;
		StringBuilder resultString = new StringBuilder();
		try {
			inStream = context.getAssets().open(inPath);
			if (inStream != null) {
				InputStreamReader tmp = new InputStreamReader(inStream);
				BufferedReader reader = new BufferedReader(tmp);
				String str;
				while ((str = reader.readLine()) != null) {
					if (!str.trim().isEmpty()) {
						resultString.append(str);
					} 
					else if (!showInvisibleChars) {
						continue;
					}
					resultString.append("\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inStream);
		}
		return resultString.toString();
	}

	/**
	 * Reads from the file system and keeps blank lines; an IOException ends reading silently and
	 * returns the lines read so far.
	 */
	public ArrayList<String> readLines(File inFile) {
		ArrayList<String> resultString = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(inFile));
			String line;
			while ((line = reader.readLine()) != null) {
				resultString.add(line);
			}
			reader.close();
		} catch (IOException ex) {
		}
		return resultString;
	}

	public ArrayList<WordEntry2> loadHfEntries() {
		ArrayList<String> hf_lines = readAssetLines("hf.dat");
		ArrayList<WordEntry2> hf_entries = new ArrayList<WordEntry2>();
		String[] hf_parts;
		for (int ii = 0; ii < hf_lines.size(); ii++) {
			// Each line needs at least three tabs, or indexing the fourth part throws; trim
			// removes trailing whitespace such as a carriage return.
			hf_parts = hf_lines.get(ii).split("\t", 4);
			hf_entries.add(new WordEntry2(hf_parts[0], hf_parts[1], hf_parts[2], hf_parts[3].trim()));
		}
		return hf_entries;
	}

	private static void closeQuietly(InputStream closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Load gh0.dat, gh1.dat, or gh2.dat
	 * 
	 * @param group 0, 1, or 2
	 * 
	 * @return The list of entries for the specified group
	 */
	public ArrayList<WordEntry2> loadGhEntries(int group) {
		String[] gh_files = { "gh0.dat", "gh1.dat", "gh2.dat" };
		// A group outside 0 to 2 throws an index exception.
		ArrayList<String> gh_lines = readAssetLines(gh_files[group]);
		ArrayList<WordEntry2> gh_entries = new ArrayList<WordEntry2>();
		String[] gh_parts;
		for (int ii = 0; ii < gh_lines.size(); ii++) {
			// Each line needs at least four tabs to give five parts.
			gh_parts = gh_lines.get(ii).split("\t", 5);
			gh_entries.add(new WordEntry2(gh_parts[0], gh_parts[1], gh_parts[2], gh_parts[3], gh_parts[4].trim()));
		}
		return gh_entries;
	}

	public ArrayList<String> readAssetLines(String inPath) {
		ArrayList<String> resultString = new ArrayList<String>();
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open(inPath);
			if (inStream != null) {
				InputStreamReader reader = new InputStreamReader(inStream);
				BufferedReader buffReader = new BufferedReader(reader);
				String str;
				while ((str = buffReader.readLine()) != null) {
					// Blank lines are dropped, but the kept lines are not trimmed.
					if (!str.trim().isEmpty()) {
						resultString.add(str);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inStream);
		}
		return resultString;
	}

	public ArrayList<VocabularyWord> loadVoEntries() {
		ArrayList<String> vo_lines = readAssetLines("vo.dat");
		ArrayList<VocabularyWord> vo_entries = new ArrayList<VocabularyWord>();
		String[] vo_parts;
		// Starts empty, so a blank fifth field on the first line stays empty.
		String altForm = "";
		for (int ii = 0; ii < vo_lines.size(); ii++) {
			vo_parts = vo_lines.get(ii).split("\t", 8);
			// An empty fifth field repeats the previous line's value
			if (vo_parts[4].isEmpty()) {
				vo_parts[4] = altForm;
			}
			altForm = vo_parts[4];
			vo_entries.add(new VocabularyWord(vo_parts[0], vo_parts[1], vo_parts[2], vo_parts[3], vo_parts[4], vo_parts[5], vo_parts[6],
					vo_parts[7].trim()));
		}
		return vo_entries;
	}

	/**
	 * Loads the id.dat file.
	 * @return The list of entries read from id.dat
	 */
	public ArrayList<IdEntry> loadIdEntries() {
		ArrayList<String> id_lines = readAssetLines("id.dat");
		ArrayList<IdEntry> id_entries = new ArrayList<IdEntry>();
		String[] id_parts;
		for (int ii = 0; ii < id_lines.size(); ii++) {
			// Each line needs at least four tabs; the fifth part keeps any further tabs.
			id_parts = id_lines.get(ii).split("\t", 5);
			id_entries.add(new IdEntry(id_parts[0], id_parts[1], id_parts[2], id_parts[3], id_parts[4].trim()));
		}
		return id_entries;
	}
}
