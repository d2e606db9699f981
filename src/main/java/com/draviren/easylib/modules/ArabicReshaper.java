/*
 * Each letter is shaped from its neighbours. getReshapedWord finds the letter's row in
 * ARABIC_GLPHIES and calls neighbour on each side to find the nearest letter past any harakat. It
 * then picks the isolated, final, initial or medial column from whether the letter joins on each
 * side. Lam followed by one of four alefs becomes a single ligature instead. Every lookup is a
 * linear scan of the static tables, and each instance shapes the one word it holds.
 */
package com.draviren.easylib.modules;

/**
 * Gives a word of Arabic letters its presentation forms, so a view without Arabic shaping shows
 * it joined. The result stays in logical order; characters that are not Arabic letters pass
 * through.
 */
public class ArabicReshaper {
	/** Per letter: base, isolated, final, initial, medial (the base where no form exists). */
	public static final char[][] ARABIC_GLPHIES = {
		{'\u0621', '\uFE80', '\u0621', '\u0621', '\u0621'},
		{'\u0622', '\uFE81', '\uFE82', '\u0622', '\u0622'},
		{'\u0623', '\uFE83', '\uFE84', '\u0623', '\u0623'},
		{'\u0624', '\uFE85', '\uFE86', '\u0624', '\u0624'},
		{'\u0625', '\uFE87', '\uFE88', '\u0625', '\u0625'},
		{'\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C'},
		{'\u0627', '\uFE8D', '\uFE8E', '\u0627', '\u0627'},
		{'\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92'},
		{'\u0629', '\uFE93', '\uFE94', '\u0629', '\u0629'},
		{'\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98'},
		{'\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C'},
		{'\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0'},
		{'\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4'},
		{'\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8'},
		{'\u062F', '\uFEA9', '\uFEAA', '\u062F', '\u062F'},
		{'\u0630', '\uFEAB', '\uFEAC', '\u0630', '\u0630'},
		{'\u0631', '\uFEAD', '\uFEAE', '\u0631', '\u0631'},
		{'\u0632', '\uFEAF', '\uFEB0', '\u0632', '\u0632'},
		{'\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4'},
		{'\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8'},
		{'\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC'},
		{'\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0'},
		{'\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4'},
		{'\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8'},
		{'\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC'},
		{'\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0'},
		{'\u063B', '\u063B', '\u063B', '\u063B', '\u063B'},
		{'\u063C', '\u063C', '\u063C', '\u063C', '\u063C'},
		{'\u063D', '\u063D', '\u063D', '\u063D', '\u063D'},
		{'\u063E', '\u063E', '\u063E', '\u063E', '\u063E'},
		{'\u063F', '\u063F', '\u063F', '\u063F', '\u063F'},
		{'\u0640', '\u0640', '\u0640', '\u0640', '\u0640'},
		{'\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4'},
		{'\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8'},
		{'\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC'},
		{'\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0'},
		{'\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4'},
		{'\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8'},
		{'\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC'},
		{'\u0648', '\uFEED', '\uFEEE', '\u0648', '\u0648'},
		{'\u0649', '\uFEEF', '\uFEF0', '\uFBE8', '\uFBE9'},
		{'\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4'},
		{'\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59'},
		{'\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D'},
		{'\u0695', '\u0695', '\u0695', '\u0695', '\u0695'},
		{'\u0698', '\uFB8A', '\uFB8B', '\u0698', '\u0698'},
		{'\u06A4', '\uFB6A', '\uFB6B', '\uFB6C', '\uFB6D'},
		{'\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95'},
		{'\u06B5', '\u06B5', '\u06B5', '\u06B5', '\u06B5'},
		{'\u06BE', '\uFBAA', '\uFBAB', '\uFBAC', '\uFBAD'},
		{'\u06C6', '\uFBD9', '\uFBDA', '\u06C6', '\u06C6'},
		{'\u06CC', '\uFBFC', '\uFBFD', '\uFBFE', '\uFBFF'},
		{'\u06CE', '\u06CE', '\u06CE', '\u06CE', '\u06CE'},
		{'\u06D5', '\u06D5', '\u06D5', '\u06D5', '\u06D5'},
	};

	/**
	 * These marks have no row in the table, so getReshapedWord copies them unchanged, and
	 * neighbour steps over them when it looks for a letter's neighbour.
	 */
	public static final char[] HARAKATE = {
		'\u064B', '\u064C', '\u064D', '\u064E', '\u064F', '\u0650', '\u0651', '\u0652', '\u0670'
	};

	/** Letters that join only to the letter before them. */
	private static final String RIGHT_JOINING = "\u0621\u0627\u0623\u0625\u0622\u0629\u062F\u0630\u0631\u0632\u0648\u0624\u0698\u0695\u06C6\u06D5";

	/** Lam followed by these alefs: the alef, then the isolated and final ligatures. */
	private static final char[][] LAM_ALEF = {
		{'\u0622', '\uFEF5', '\uFEF6'}, {'\u0623', '\uFEF7', '\uFEF8'},
		{'\u0625', '\uFEF9', '\uFEFA'}, {'\u0627', '\uFEFB', '\uFEFC'},
	};
	private static final char LAM = '\u0644';

	private final String word;

	public ArabicReshaper(String word) {
		this.word = word;
	}

	public String getReshapedWord() {
		StringBuilder out = new StringBuilder(word.length());
		for (int i = 0; i < word.length(); i++) {
			char[] glyphs = glyphsOf(word.charAt(i));
			if (glyphs == null) {
				out.append(word.charAt(i));
				continue;
			}
			// Either index is -1 at the word's edge or when a character that is neither a letter
			// nor a haraka comes first, so a space or digit breaks joining just as the edge does.
			int prev = neighbour(i, -1), next = neighbour(i, 1);
			// For example, after U+0627, which is in RIGHT_JOINING, the next letter never joins
			// back and takes its isolated or initial form.
			boolean joinsPrev = prev >= 0 && joinsForward(word.charAt(prev)) && joinsBack(glyphs[0]);
			// A lam ligature takes column 2 when lam joins the letter before it and column 1
			// otherwise; any harakat between lam and alef are copied after the ligature.
			char[] lamAlef = glyphs[0] == LAM && next >= 0 ? lamAlefOf(word.charAt(next)) : null;
			if (lamAlef != null) {
				out.append(lamAlef[joinsPrev ? 2 : 1]).append(word, i + 1, next);
				// Setting i to the alef's index lets the loop's increment step past it, so the
				// alef is not shaped a second time.
				i = next;
				continue;
			}
			boolean joinsNext = next >= 0 && joinsForward(glyphs[0]) && joinsBack(word.charAt(next));
			// Joins on both sides pick column 4, only before pick 2, only after pick 3, and
			// neither picks 1; e.g. U+0628 between two joining letters gives column 4, U+FE92.
			out.append(glyphs[joinsPrev ? (joinsNext ? 4 : 2) : (joinsNext ? 3 : 1)]);
		}
		return out.toString();
	}

	/** The index of the nearest letter in the direction step, skipping harakat; -1 if none. */
	private int neighbour(int i, int step) {
		// Stepping by -1 or +1 keeps j inside the word; the loop stops at the first letter or at
		// the first character that is not a haraka.
		for (int j = i + step; j >= 0 && j < word.length(); j += step) {
			if (glyphsOf(word.charAt(j)) != null)
				return j;
			if (!isHaraka(word.charAt(j)))
				return -1;
		}
		return -1;
	}

	private static boolean joinsForward(char c) {
		// Any letter not in RIGHT_JOINING counts as joining the next one, including rows such as
		// U+0640 whose five columns are the same char.
		return RIGHT_JOINING.indexOf(c) < 0;
	}

	private static boolean joinsBack(char c) {
		// Because U+0621 is also in RIGHT_JOINING, it joins on neither side and always takes
		// column 1.
		return c != '\u0621';
	}

	private static char[] glyphsOf(char c) {
		// Only column 0 is matched, so a char that is already a presentation form finds no row and
		// is copied as it is.
		for (char[] glyphs : ARABIC_GLPHIES) {
			if (glyphs[0] == c)
				return glyphs;
		}
		return null;
	}

	private static char[] lamAlefOf(char c) {
		// A null result sends lam through the normal column choice like any other letter.
		for (char[] ligature : LAM_ALEF) {
			if (ligature[0] == c)
				return ligature;
		}
		return null;
	}

	private static boolean isHaraka(char c) {
		for (char haraka : HARAKATE) {
			if (haraka == c)
				return true;
		}
		return false;
	}
}
