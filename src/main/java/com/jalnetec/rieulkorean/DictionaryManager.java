/*
 * Holds a fixed catalog of web dictionaries and, from shared preferences, the ordered list of
 * those the user has enabled. Two preference strings work together: prefsDictionaryOrder is a
 * comma-separated id list, and prefsDictionaryEnabled has one character per position in that list,
 * so the nth character enables the nth id. The Context constructor reads both, or writes defaults
 * when either is absent. refreshOrder later re-reads them and replaces the enabled lists when
 * anything changed. Name and URL lookups scan the catalog by id and return an empty String for an
 * unknown id.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class DictionaryManager
{
	/**
	 * Catalog built by initDictionaries; its order does not affect the enabled order, which comes
	 * only from preferences.
	 */
	private ArrayList<Dictionary> dictionaries;
	/**
	 * Ids of enabled dictionaries in user order; enabledUrls holds the URL for the id at the same
	 * index, and both are replaced together.
	 */
	public ArrayList<String> enabledIds;
	public ArrayList<String> enabledUrls;
	private SharedPreferences prefs;

	/**
	 * Default order written by saveDefaultOrder, which reads one character of its state string for
	 * each of these 44 ids.
	 */
	public static final String[] dictionaryIds = {
		"reader", 
		"daumEnglish", "naverEnglish", "googleImages", "daumKorean", "naverKorean", "daumHanja", "naverHanja", "daumJapanese", "naverJapanese", 
		"daumChinese", "naverChinese", "naverMongolian", "naverUzbek", "naverCambodian", "daumVietnamese", "naverVietnamese", "daumThai", 
		"daumIndonesian", "naverIndonesian", "daumHindi", "daumFarsi", "daumArabic", "daumSwahili", "daumTurkish", "naverTurkish", "naverGeorgian", 
		"naverAlbanian", "daumRussian", "naverRussian", "naverUkrainian", "daumRomanian", "daumHungarian", "daumCzech", "daumPolish", "naverGerman", 
		"daumSwedish", "daumDutch", "daumFrench", "naverFrench", "daumItalian", "naverSpanish", "daumPortuguese", 
		"naverPortuguese"};

	/** Managing all dictionary info and accounting for user-ed order. */
	public DictionaryManager(Context context)
	{
		initDictionaries();
		enabledIds = new ArrayList<String>();
		enabledUrls = new ArrayList<String>();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String dictOrder = prefs.getString("prefsDictionaryOrder", null);
		String dictEnabled = prefs.getString("prefsDictionaryEnabled", null);
		// Both keys must be present; if either is missing, the defaults overwrite both.
		if (dictOrder != null && dictEnabled != null)
		{
			String[] ids = dictOrder.split(",");
			for (int ii = 0; ii < ids.length; ii++)
			{
				// Position ii in the enabled string matches position ii in the order list, and any
				// character other than '1' leaves that id disabled.
				if (dictEnabled.charAt(ii) == '1')
				{
					enabledIds.add(ids[ii]);
					// An id that is not in the catalog is still added, paired with an empty URL.
					enabledUrls.add(getUrl(ids[ii]));
				}
			}
		}
		else
		{
			saveDefaultOrder();
		}
	}

	/**
	 * Builds only the catalog; enabledIds, enabledUrls and prefs stay null, so an instance made
	 * here can only use the id-based lookups.
	 */
	public DictionaryManager()
	{
		initDictionaries();
	}

	// Add each Dictionary object to list
	/** The reader dictionary is last. */
	private void initDictionaries()
	{
		// Rebuilt from scratch on each call. Each entry takes an id, a Korean and an English name,
		// a URL ending in a query parameter, and a suffix such as "&dic=eng"; the Naver and reader
		// entries have an empty suffix.
		dictionaries = new ArrayList<Dictionary>();
		dictionaries.add(new Dictionary("daumEnglish", "Daum 영어", "Daum English", "https://dic.daum.net/search.do?q=", "&dic=eng"));
		dictionaries.add(new Dictionary("daumKorean", "Daum 국어", "Daum Korean", "https://dic.daum.net/search.do?q=", "&dic=kor"));
		dictionaries.add(new Dictionary("daumHanja", "Daum 한자", "Daum Hanja", "https://dic.daum.net/search.do?q=", "&dic=hanja"));
		dictionaries.add(new Dictionary("daumJapanese", "Daum 일본어", "Daum Japanese", "https://dic.daum.net/search.do?q=", "&dic=jp"));
		dictionaries.add(new Dictionary("daumChinese", "Daum 중국어", "Daum Chinese", "https://dic.daum.net/search.do?q=", "&dic=ch"));
		dictionaries.add(new Dictionary("daumVietnamese", "Daum 베트남어", "Daum Vietnamese", "https://dic.daum.net/search.do?q=", "&dic=vi"));
		dictionaries.add(new Dictionary("daumIndonesian", "Daum 인도네시아어", "Daum Indonesian", "https://dic.daum.net/search.do?q=", "&dic=id"));
		dictionaries.add(new Dictionary("daumItalian", "Daum 이탈리아어", "Daum Italian", "https://dic.daum.net/search.do?q=", "&dic=it"));
		dictionaries.add(new Dictionary("daumFrench", "Daum 프랑스어", "Daum French", "https://dic.daum.net/search.do?q=", "&dic=fr"));
		dictionaries.add(new Dictionary("daumTurkish", "Daum 터키어", "Daum Turkish", "https://dic.daum.net/search.do?q=", "&dic=tr"));
		dictionaries.add(new Dictionary("daumThai", "Daum 태국어", "Daum Thai", "https://dic.daum.net/search.do?q=", "&dic=th"));
		dictionaries.add(new Dictionary("daumPolish", "Daum 폴란드어", "Daum Polish", "https://dic.daum.net/search.do?q=", "&dic=pl"));
		dictionaries.add(new Dictionary("daumPortuguese", "Daum 포르투갈어", "Daum Portuguese", "https://dic.daum.net/search.do?q=", "&dic=pt"));
		dictionaries.add(new Dictionary("daumCzech", "Daum 체코어", "Daum Czech", "https://dic.daum.net/search.do?q=", "&dic=cs"));
		dictionaries.add(new Dictionary("daumHungarian", "Daum 헝가리아어", "Daum Hungarian", "https://dic.daum.net/search.do?q=", "&dic=hu"));
		dictionaries.add(new Dictionary("daumArabic", "Daum 아랍어", "Daum Arabic", "https://dic.daum.net/search.do?q=", "&dic=ar"));
		dictionaries.add(new Dictionary("daumSwedish", "Daum 스웨덴어", "Daum Swedish", "https://dic.daum.net/search.do?q=", "&dic=sv"));
		dictionaries.add(new Dictionary("daumHindi", "Daum 힌디어", "Daum Hindi", "https://dic.daum.net/search.do?q=", "&dic=hi"));
		dictionaries.add(new Dictionary("daumDutch", "Daum 네덜란드어", "Daum Dutch", "https://dic.daum.net/search.do?q=", "&dic=nl"));
		dictionaries.add(new Dictionary("daumFarsi", "Daum 페르시아어", "Daum Farsi", "https://dic.daum.net/search.do?q=", "&dic=fa"));
		dictionaries.add(new Dictionary("daumSwahili", "Daum 스와힐리어", "Daum Swahili", "https://dic.daum.net/search.do?q=", "&dic=sw"));
		dictionaries.add(new Dictionary("daumRomanian", "Daum 루마니아어", "Daum Romanian", "https://dic.daum.net/search.do?q=", "&dic=ro"));
		dictionaries.add(new Dictionary("daumRussian", "Daum 러시아어", "Daum Russian", "https://dic.daum.net/search.do?q=", "&dic=ru"));
		dictionaries.add(new Dictionary("naverEnglish", "Naver 영어", "Naver English", "https://dict.naver.com/" + "en" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverKorean", "Naver 국어", "Naver Korean", "https://dict.naver.com/" + "ko" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverHanja", "Naver 한자", "Naver Hanja", "https://hanja.dict.naver.com/search?query=", ""));
		dictionaries.add(new Dictionary("naverJapanese", "Naver 일본어", "Naver Japanese", "https://ja.dict.naver.com/search.nhn?range=all&q=", ""));
		dictionaries.add(new Dictionary("naverChinese", "Naver 중국어", "Naver Chinese", "https://zh.dict.naver.com/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverFrench", "Naver 프랑스어", "Naver French", "https://dict.naver.com/" + "fr" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverSpanish", "Naver 스페인어", "Naver Spanish", "https://dict.naver.com/" + "es" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverGerman", "Naver 독일어", "Naver German", "https://dict.naver.com/" + "de" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverRussian", "Naver 러시아어", "Naver Russian", "https://dict.naver.com/" + "ru" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverPortuguese", "Naver 포르투갈어", "Naver Portuguese", "https://dict.naver.com/" + "pt" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverVietnamese", "Naver 베트남어", "Naver Vietnamese", "https://dict.naver.com/" + "vi" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverTurkish", "Naver 터키어", "Naver Turkish", "https://dict.naver.com/" + "tr" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverMongolian", "Naver 몽골어", "Naver Mongolian", "https://dict.naver.com/" + "mn" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverIndonesian", "Naver 인도네시아어", "Naver Indonesian", "https://dict.naver.com/" + "id" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverCambodian", "Naver 캄보디아어", "Naver Cambodian", "https://dict.naver.com/" + "km" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverUkrainian", "Naver 우크라이나어", "Naver Ukrainian", "https://dict.naver.com/" + "uk" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverUzbek", "Naver 우즈베크어", "Naver Uzbek", "https://dict.naver.com/" + "uz" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverAlbanian", "Naver 알바니아어", "Naver Albanian", "https://dict.naver.com/" + "sq" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("naverGeorgian", "Naver 조지아어", "Naver Georgian", "https://dict.naver.com/" + "ka" + "kodict/#/search?query=", ""));
		dictionaries.add(new Dictionary("googleImages", "Google Images", "Google Images", "https://www.google.com/search?q=", "&tbm=isch"));
		dictionaries.add(new Dictionary("reader", "Reader", "Reader", "", ""));
	}

	private void saveDefaultOrder()
	{
		// One character per dictionaryIds entry; the '1's at positions 1, 2, 4 and 7 enable
		// daumEnglish, naverEnglish, daumKorean and naverHanja, in that order.
		String dictStates = "01101001000000000000000000000000000000000000";
		// Adds to enabledIds and enabledUrls as they stand; the constructor calls this while both
		// are still empty.
		for (int ii = 0; ii < dictionaryIds.length; ii++)
		{
			if (dictStates.charAt(ii) == '1')
			{
				enabledIds.add(dictionaryIds[ii]);
				enabledUrls.add(getUrl(dictionaryIds[ii]));
			}
		}

		SharedPreferences.Editor edits = prefs.edit();
		// joinIds leaves a trailing comma, which String.split(",") drops when the order is read
		// back, so the 44 ids split into exactly 44 parts.
		edits.putString("prefsDictionaryOrder", joinIds(dictionaryIds));
		edits.putString("prefsDictionaryEnabled", dictStates);
		// commit writes synchronously, so the values are stored before this method returns.
		edits.commit();

	}
	
	/**
	 * n indexes the enabled list, not dictionaryIds; an index out of range throws.
	 */
	public String getEnabledId(int n)
	{
		return enabledIds.get(n);
	}

	/** Returns an empty String if the id is unknown. */
	public String getUrl(String id)
	{
		// A linear scan that returns the first matching id's URL.
		for (int ii = 0; ii < dictionaries.size(); ii++)
		{
			if (dictionaries.get(ii).getId().equals(id))
			{
				return dictionaries.get(ii).getUrl();
			}
		}
		return "";
	}

	/**
	 * Every id, including the last, is followed by a comma: {"a","b"} gives "a,b,".
	 */
	public String joinIds(String[] ids)
	{
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < ids.length; ii++)
		{
			sb.append(ids[ii]).append(",");
		}
		return sb.toString();
	}

	/** Returns a boolean indicating if there are any changes made to the order of enabled dictionaries */
	public boolean refreshOrder()
	{
		// Only the order key decides between re-reading the lists and writing the defaults.
		String dictOrder = prefs.getString("prefsDictionaryOrder", null);
		String dictEnabled = prefs.getString("prefsDictionaryEnabled", null);
		
		if (dictOrder != null)
		{
			String[] ids = dictOrder.split(",");
			ArrayList<String> newIds = new ArrayList<String>();
			ArrayList<String> newUrls = new ArrayList<String>();
			for (int ii = 0; ii < ids.length; ii++)
			{
				if (dictEnabled.charAt(ii) == '1')
				{
					newIds.add(ids[ii]);
					newUrls.add(getUrl(ids[ii]));
				}
			}

			// For equal sizes, ids are compared by position and the first mismatch swaps in the
			// new lists; for different sizes the lists are swapped at once. An order changed from
			// [a,b] to [b,a] returns true, while an unchanged list returns false and keeps the old
			// lists.
			if (newIds.size() == enabledIds.size())
			{
				for (int ii = 0; ii < newIds.size(); ii++)
				{
					if (!(newIds.get(ii).equals(enabledIds.get(ii))))
					{
						enabledIds = newIds;
						enabledUrls = newUrls;
						return true;
					}
				}
				return false;
			}
			else
			{
				enabledIds = newIds;
				enabledUrls = newUrls;
				return true;
			}

		}
		else
		{
			// Writes the defaults and always reports a change.
			saveDefaultOrder();
			return true;
		}
	}

	public int getEnabledCount()
	{
		return enabledIds.size();
	}

	public String getEnabledUrl(int position)
	{
		// position indexes enabledUrls and matches getEnabledId for the same position.
		return enabledUrls.get(position);
	}

	public String getKoreanName(String id)
	{
		for (int ii = 0; ii < dictionaries.size(); ii++)
		{
			if (dictionaries.get(ii).getId().equals(id))
			{
				return dictionaries.get(ii).getKoreanName();
			}
		}
		return "";
	}

	public String getUrlSuffix(String id)
	{
		for (int ii = 0; ii < dictionaries.size(); ii++)
		{
			if (dictionaries.get(ii).getId().equals(id))
			{
				return dictionaries.get(ii).getUrlSuffix();
			}
		}
		return "";
	}

	public String getEnglishName(String id)
	{
		for (int ii = 0; ii < dictionaries.size(); ii++)
		{
			if (dictionaries.get(ii).getId().equals(id))
			{
				return dictionaries.get(ii).getEnglishName();
			}
		}
		return "";
	}

	/**
	 * Returns -1 when the id is not enabled.
	 */
	public int indexOfId(String id)
	{
		return enabledIds.indexOf(id);
	}

}
