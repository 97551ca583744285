/*
 * Collects OCR readings of a code and settles on one result from them. Each reading goes into one
 * of four lists by its leading letter 'a' to 'd' when SplashScreen.CN is non-zero, or always into
 * the first list otherwise. Its characters are also written into a shared matrix: one row per
 * character position, and 50 columns per group. check picks the dominant group, then chooses
 * between the group's latest reading and a per-position majority code. All state is static and
 * shared through the getInstance singleton. init must run before add, since it allocates the
 * matrix and sets the code length.
 */
package com.weldevio.android.chargy.ocr.main;

import com.weldevio.android.chargy.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.dorvovik.ads.Utils;

public class BasicCodeValidator implements CodeValidator {
	/**
	 * Readings without their group letter, one list per group; the constructor replaces them, so
	 * getInstance only creates them once.
	 */
	public static List<String> aresults;
	public static List<String> bresults;
	public static List<String> cresults;
	public static List<String> dresults;
	public static List<String> blackList;
	public static List<String> patterns;
	public static List<Integer> patternsCount;
	/**
	 * Rows are character positions (at most 18) and columns are reading slots; group 'a' owns
	 * columns 0 to 49, 'b' 50 to 99, and so on.
	 */
	private static char charMatrix[][];
	private static int codeLength;
	private static int validCount = 0;
	private static int blackListCount = 0;

	private static int DIGIT_MAX_ITERATIONS = 205;

	private static CodeValidator instance = null;
	public static List<String> results;

	BasicCodeValidator() {
		aresults = new ArrayList<String>();
		bresults = new ArrayList<String>();
		cresults = new ArrayList<String>();
		dresults = new ArrayList<String>();
		blackList = new ArrayList<String>();
		patterns = new ArrayList<String>();
		patternsCount = new ArrayList<Integer>();
	}

	/**
	 * Keeps a count of repeats beside each distinct input: a first sighting is stored with count 0
	 * and each later duplicate adds 1, so "X" seen three times holds count 2.
	 */
	public static void addToList(String input, List<String> list,
			List<Integer> listCount) {
		if (input == null) {
			return;
		}
		int idx = -1;
		int i = 0;

		for (String m : list) {
			if (m.equals(input)) {
				idx = i;
				break;
			}

			i++;
		}
		if (idx < 0) {
			list.add(input);
			listCount.add(Integer.valueOf(0));
			return;
		} else {
			listCount.set(idx, listCount.get(idx) + 1);
		}

	}

	public static void cleanAll() {
		if (aresults != null) {
			aresults.clear();
			bresults.clear();
			cresults.clear();
			dresults.clear();
			blackList.clear();
			patterns.clear();
			patternsCount.clear();
		}
	}

	/**
	 * Counts how often car appears in array between start inclusive and end exclusive.
	 */
	private static int compter(char car, char[] array, int start, int end) {
		int count = 0;
		for (int i = start; i < end; i++) {
			if (car == array[i])
				count++;
		}
		return count;
	}

	/**
	 * Classic edit-distance table; "1234" against "1284" gives 1 (one substitution). A null
	 * argument returns 16, far enough to fail the distance test in check.
	 */
	public static int computeLevenshteinDistance(String str1, String str2) {
		if (str1 == null || str2 == null) {
			return 16;
		}
		int[][] distance = new int[str1.length() + 1][str2.length() + 1];

		for (int i = 0; i <= str1.length(); i++)
			distance[i][0] = i;
		for (int j = 1; j <= str2.length(); j++)
			distance[0][j] = j;

		for (int i = 1; i <= str1.length(); i++)
			for (int j = 1; j <= str2.length(); j++)
				distance[i][j] = minimum(
						distance[i - 1][j] + 1,
						distance[i][j - 1] + 1,
						distance[i - 1][j - 1]
								+ ((str1.charAt(i - 1) == str2.charAt(j - 1)) ? 0
										: 1));

		return distance[str1.length()][str2.length()];
	}

	public static CodeValidator getInstance() {
		if (instance == null) {
			instance = new BasicCodeValidator();
		}
		return instance;
	}

	/**
	 * Returns the pattern with the highest repeat count, or null when none were added.
	 */
	public static String getPattern() {
		return topElement(patterns, patternsCount);
	}

	/**
	 * Once more than five lookups have hit, the list is emptied before this lookup, so an entry
	 * stops matching after six hits.
	 */
	private static boolean inBalckList(String item) {
		boolean flag = false;

		if (blackListCount > 5) {
			blackList.clear();
			blackListCount = 0;
		}
		for (String m : blackList) {
			if (item.trim().equals(m)) {
				blackListCount++;
				flag = true;
				break;
			}
		}
		return flag;
	}

	private static int minimum(int a, int b, int c) {
		return Math.min(Math.min(a, b), c);
	}

	/**
	 * Scans the group check picked last, so it must not run before check has set results.
	 */
	public static int occurences(String str) {
		int count = 0;
		for (String m : results) {
			if (m.equals(str))
				count++;
		}
		return count;
	}

	/**
	 * Candidates are the read cells of the group's columns [start, end), counted inside them; an
	 * empty cell (char 0) is none. Strict comparison keeps the earliest candidate on a tie, and
	 * the result is char 0 when nothing is counted.
	 */
	private static char topCharacter(char[] array, int start, int end) {		
		char max_curr = 0;
		int max_count = 0;
		int tab[] = new int[end];
		for (int i = start; i < end; i++) {
			tab[i] = array[i] == 0 ? 0 : compter(array[i], array, start, end);
			if (tab[i] > max_count){
					max_count = tab[i];
				    max_curr = array[i];
			}
		}		
		return max_curr;
	}

	/**
	 * Strict comparison keeps the earliest element on a tie; if every count is below zero, pos
	 * stays -1.
	 */
	public static String topElement(List<String> elements,
			List<Integer> countElements) {
		
		if(elements == null || countElements == null || countElements.isEmpty()){
			return null;
		}
		int max_curr = -1;
		int pos = -1;
		int i = 0;
		for (Integer count : countElements) {
			if (count > max_curr) {
				max_curr = count;
				pos = i;
			}
			i++;
		}		
		return elements.get(pos);
	}

	@Override
	public void add(String code, int patternPosition) {
		int increment = 0;
		if (SplashScreen.CN != 0) {
			if (code.startsWith("a")) {
				aresults.add(code.substring(1));
			} else if (code.startsWith("b")) {
				increment = 50;
				bresults.add(code.substring(1));
			} else if (code.startsWith("c")) {
				increment = 50 * 2;
				cresults.add(code.substring(1));
			} else if (code.startsWith("d")) {
				increment = 50 * 3;
				dresults.add(code.substring(1));
			}
		} else {
			aresults.add(code);
			increment = 0;
		}

		patternPosition += increment;
		if (patternPosition > (DIGIT_MAX_ITERATIONS - 1)) {
			return;
		}
		int codeIndex = 0;
		if (SplashScreen.CN != 0) {
			codeIndex = 1;
		}
		// Row count is 18, so a code longer than that, after its letter, would overrun the matrix.
		for (int i = codeIndex; i < code.length(); i++) {
			charMatrix[i-codeIndex][patternPosition] = code.charAt(i);
		}
		validCount++;
	}

	@Override
	public String check() {
		String computedCode = null;
		int nbCodes = (aresults.size() + bresults.size() + cresults.size() + dresults
				.size());
		if (nbCodes < 4) {
			return computedCode;
		}
		
		int start = 0;
		int end = 0;
		// A group is dominant when its size times three exceeds the other three combined; with
		// sizes 2, 1, 1, 0, group 'a' wins because 6 > 2.
		if (aresults.size() * 3 > (bresults.size() + cresults.size() + dresults.size())) {
			results = aresults;
			start = 0;
			end = 50;
		} else if (bresults.size() * 3 > (aresults.size() + cresults.size() + dresults
				.size())) {
			results = bresults;
			start = 50;
			end = 50 * 2;
		} else if (cresults.size() * 3 > (aresults.size() + bresults.size() + dresults
				.size())) {
			results = cresults;
			start = 50 * 2;
			end = 50 * 3;
		} else if (dresults.size() * 3 > (aresults.size() + bresults.size() + cresults
				.size())) {
			results = dresults;
			start = 50 * 3;
			end = 50 * 4;
		} else {
			return computedCode;
		}

		int strSize = results.size();

		// Latest code of the selected group and how often it was read
		final String topCodeFrequence = results.get(strSize - 1);		
		int max_occurences = occurences(topCodeFrequence);
		boolean inBalckListFirst = inBalckList(topCodeFrequence);

		// The count includes the latest reading itself, so it must have been read at least three
		// times in the group.
		if (max_occurences > 2 && !inBalckListFirst) {
			Utils.log("=========>  CASE 1");
			computedCode = topCodeFrequence;
			return computedCode;
		}

		// Builds a code from the most frequent character at each position across the group's
		// columns.
		char consensus[] = new char[codeLength];
		for (int i = 0; i < codeLength; i++) {
			consensus[i] = topCharacter(charMatrix[i], start, end);
		}
		String topCodePosition = new String(consensus);

		boolean inBalckListSecond = inBalckList(topCodePosition);
		if (inBalckListSecond && inBalckListFirst) {
			return computedCode;
		}

		int max_occurences_second = occurences(topCodePosition);
		if (!inBalckListSecond && max_occurences_second > 1) {
			Utils.log("=========>  CASE 2");
			computedCode = topCodePosition;
			return computedCode;
		}

		// Only with more than six readings in the group and the two candidates within one edit of
		// each other; a blacklisted candidate loses, otherwise the one read more often wins, the
		// consensus on a tie.
		if (strSize - 1 > 5
				&& computeLevenshteinDistance(topCodePosition, topCodeFrequence) < 2) {
			if (inBalckListSecond) {
				Utils.log("=========>  CASE 3");
				computedCode = topCodeFrequence;
			} 
			else if (inBalckListFirst) {
				Utils.log("=========>  CASE 4");
				computedCode = topCodePosition;
			} else if (max_occurences > max_occurences_second) {
				Utils.log("=========>  CASE 5");
				computedCode = topCodeFrequence;
			} else {
				Utils.log("=========>  CASE 6");
				computedCode = topCodePosition;
			}
		}

		return computedCode;
	}

	@Override
	public void init(int patternSize) {
		// Resets the matrix and the valid count but not the lists; cleanAll empties those.
		codeLength = patternSize;
		validCount = 0;
		charMatrix = new char[18][DIGIT_MAX_ITERATIONS];
	}

	@Override
	public int size() {
		if (results != null && !results.isEmpty())
			return results.size();
		return 0;
	}

}
