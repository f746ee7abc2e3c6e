/*
 * Converts a string of decimal digits to its Sino-Korean reading in Hangul. toSinoKorean strips
 * leading zeros and splits up to nine digits by place. It then builds the text from the ones place
 * leftward, adding each place's unit (십, 백, 천, 만, 억), and returns once the highest digit is done;
 * digitToHangul names each digit. Empty input or more than nine digits gives an empty string.
 */
package com.jalnetec.rieulkorean;

import java.util.Arrays;

public class NumberToHangul {

	private static final String[] digits = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
	private static final String[] hangul = { "일", "이", "삼", "사", "오", "육", "칠", "팔", "구", "0" };

	private static String digitToHangul(String digit){
		// Finds the digit's position in digits and returns the name at the same index, so "0" maps
		// to "0" itself; any string outside digits gives -1 and an out-of-bounds exception.
		int c = Arrays.asList(digits).indexOf(digit);
		return hangul[c];
	}

	public NumberToHangul(){}

	public String toSinoKorean(String number){
		String num1 = "";
		String num2 = "";
		String num3 = "";
		String num4 = "";
		String num5 = "";
		String num6 = "";
		String num7 = "";
		String num8 = "";
		String num9 = "";

		// remove leading 0s
		String mytext = number;
		// Keeps one zero when the text is all zeros: "007" becomes "7" and "000" becomes "0".
		mytext = mytext.replaceFirst("^0+(?!$)", "");
		int len = mytext.length();

		if(len == 0){
			return "";
		}else if (len > 9){
			return "";
		}else{		
			if(len >= 1){
				// Digits are read from the right, so num1 is the ones digit and num9 the
				// hundred-millions; for "12345", num1 is "5" and num5 is "1".
				num1 = mytext.substring(len-1);
				if(len >= 2){
					num2 = mytext.substring(len-2, len-1);
					if(len >= 3){
						num3 = mytext.substring(len-3, len-2);
						if(len >= 4){
							num4 = mytext.substring(len-4, len-3);
							if(len >= 5){
								num5 = mytext.substring(len-5, len-4);
								if(len >= 6){
									num6 = mytext.substring(len-6, len-5);
									if(len >= 7){
										num7 = mytext.substring(len-7, len-6);
										if(len >= 8){
											num8 = mytext.substring(len-8, len-7);
											if(len == 9){
												num9 = mytext.substring(len-9, len-8);
											}}}}}}}}
			}else{
				return "";
			}

			// extract number at each place, 1 to 100 million
			String one = digitToHangul(num1);

			// place values
			if(num1.equals("0") && len == 1){
				one = "영";
			}else if(num1.equals("0") && len > 1){
				one = "";
			}

			String str = one;
			if(len == 1){ return str; }


			String ten = "";
			if(len >= 2){
				ten = digitToHangul(num2);
				// A 1 before 십, 백 or 천 is dropped: "15" gives 십오, while "25" gives 이십오.
				if(num2.equals("1")){
					ten = "십";
				}else if(num2.equals("0") || num2.equals("")){
					ten = "";
				}else{
					ten = ten+"십";
				}
			}

			str = ten + str;
			if(len == 2){ return str; }


			String hundred = "";
			if(len >= 3){
				hundred = digitToHangul(num3);
				if(num3.equals("1")){
					hundred = "백";
				}else if(num3.equals("0") || num3.equals("")){
					hundred = "";
				}else{
					hundred = hundred+"백";
				}
			}
			str = hundred + str;
			if(len == 3){ return str; }


			String thousand = "";
			if(len >= 4){
				thousand = digitToHangul(num4);
				if(num4.equals("1")){
					thousand = "천";
				}else if(num4.equals("0") || num4.equals("")){
					thousand = "";
				}else{
					thousand = thousand+"천";
				}
			}
			str = thousand + str;
			if(len == 4){ return str; }


			String tenThousand = "";
			if(len >= 5){
				tenThousand = digitToHangul(num5);
			

				if(len == 5){

					if(num5.equals("1")){
						tenThousand = "만";
					}else if(num5.equals("0") || num5.equals("")){
						tenThousand = "";
					}else{
						tenThousand = tenThousand+"만";
					}
				}else{
					tenThousand = "";
				}
			}

			// For nine digits with four zeros below 억, 만 is left out, so "100000000" gives 일억.
			// Otherwise, above five digits 만 always ends the group and a nonzero digit keeps its
			// name: "110000" gives 십일만 and "100000" gives 십만.
			if(len == 9 && num8.equals("0") && num7.equals("0") && num6.equals("0") && num5.equals("0")){
				tenThousand = "";
			}else{
				if(len > 5){
					if(num5.equals("0") || num5.equals("")){
						tenThousand = "만";
					}else{
						tenThousand = digitToHangul(num5)+"만";
					}
				}
			}
			str = tenThousand + str;
			if(len == 5){ return str; }


			// Places six to eight count tens, hundreds and thousands of 만, so "3000000" builds 삼백
			// + 만 = 삼백만.
			String hundredThousand = "";
			if(len >= 6){
				hundredThousand = digitToHangul(num6);
				if(num6.equals("1")){
					hundredThousand = "십";
				}else if(num6.equals("0") || num6.equals("")){
					hundredThousand = "";
				}else{
					hundredThousand = hundredThousand+"십";
				}
			}
			str = hundredThousand + str;
			if(len == 6){ return str; }


			String million = "";
			if(len >= 7){
				million = digitToHangul(num7);
				if(num7.equals("1")){
					million = "백";
				}else if(num7.equals("0") || num7.equals("")){
					million = "";
				}else{
					million = million+"백";
				}
			}
			str = million + str;
			if(len == 7){ return str; }

			String tenMillion = "";
			if(len >= 8){
				tenMillion = digitToHangul(num8);
				if(num8.equals("1")){
					tenMillion = "천";
				}else if(num8.equals("0") || num8.equals("")){
					tenMillion = "";
				}else{
					tenMillion = tenMillion +"천";
				}
			}
			str = tenMillion + str;
			if(len == 8){ return str; }


			String hundredMillion = "";
			if(len >= 9){
				hundredMillion = digitToHangul(num9);
				// Unlike the lower places, a 1 here keeps its name, giving 일억.
				if(num9.equals("0") || num9.equals("")){
					hundredMillion = "";
				}else{
					hundredMillion = hundredMillion + "억";
				}
			}
			str = hundredMillion + str;
			return str;}
	}
}
