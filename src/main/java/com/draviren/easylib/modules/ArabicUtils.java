package com.draviren.easylib.modules;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArabicUtils {
    public static final String   FONTS_LOCATION_PATH = "zkurd_aras.ttf";

    /**
     * Splits the text on any whitespace from the input.
     * @param text input text
     * @return split array of strings
     */
    private static String[] splitOnWhitespace(String text) {
        if(text != null)
            return text.split("\\s");
        else
            return new String[0];
    }

    /**
     * Checks the words and splits them if they have both arabic and other chars
     * @param text the input word
     * @return split collection of words if it has both other and arabic chars
     */
    private static String[] splitArabicAndOther(String text) {
        // Cuts a mixed word into alternating runs of Arabic and non-Arabic characters. A word of
        // three Arabic letters followed by "12" gives two parts: the letters, then "12".
        List<String> split = new ArrayList<String>();
        String temp = "";

        for(int i = 0; i < text.length(); i++) {
            if(isArabicChar(text.charAt(i))) {
                if(!temp.equals("") && !isArabicWord(temp)) {
                    split.add(temp);
                    temp = "" + text.charAt(i);
                } else
                    temp += text.charAt(i);
            } else {
                if(!temp.equals("") && isArabicWord(temp)) {
                    split.add(temp);
                    temp = "" + text.charAt(i);
                } else
                    temp += text.charAt(i);
            }
        }

        if(!temp.equals("")) {
            split.add(temp);
        }

        return split.toArray(new String[split.size()]);
    }

    /**
     * Returns true if the given char is arabic
     * @param c input character
     * @return character is arabic or not
     */
    private static boolean isArabicChar(char c) {
        // A character counts as Arabic if it matches the first column of any ARABIC_GLPHIES row or
        // any HARAKATE entry. Each check scans both tables.
        for(int i = 0; i < ArabicReshaper.ARABIC_GLPHIES.length; i++) {
            if(ArabicReshaper.ARABIC_GLPHIES[i][0] == c)
                return true;
        }

        for(int i = 0; i < ArabicReshaper.HARAKATE.length; i++) {
            if(ArabicReshaper.HARAKATE[i] == c)
                return true;
        }

        return false;
    }

    static Typeface myTypeface;

    /**
     * Enables any text view to display arabic.
     * @param ctx context
     * @param tv the text view
     * @return the new text view
     */
    public static TextView getArabicEnabledTextView(Context ctx, TextView tv) {
        // The typeface is loaded from the asset once and cached in a static field. Later calls
        // reuse it whatever Context they pass.
        if(myTypeface == null) {
            myTypeface = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
        }

        tv.setTypeface(myTypeface);
        // Gravity.RIGHT aligns right whatever the layout direction.
        tv.setGravity(Gravity.RIGHT);
        return tv;
    }

    /**
     * Checks if the given text has arabic characters
     * @param text the input text
     * @return has arabic or not
     */
    public static boolean hasArabicLetters(String text) {
        for(int i = 0; i < text.length(); i++) {
            if(isArabicChar(text.charAt(i)))
                return true;
        }

        return false;
    }

    /**
     * Checks if the given word is all arabic
     * @param word input word
     * @return is all arabic
     */
    public static boolean isArabicWord(String word) {
        // An empty word counts as all Arabic. Null input throws.
        for(int i = 0; i < word.length(); i++) {
            if(!isArabicChar(word.charAt(i)))
                return false;
        }

        return true;
    }

    /**
     * Reshapes/reprocess arabic text for glphies so it can be displayed by an android text view.
     * All characters which don't belong to Arabic Unicode will be ignored just like hindi chars.
     * @param text input text
     * @return processed text
     */
    public static String reshape(String text) {
        if(text != null) {
            StringBuffer sb = new StringBuffer();

            // String.split drops trailing empty pieces, so trailing newlines are lost: "x\n\n"
            // comes back as "x". A null text returns null.
            String[] sentences = text.split("\n");

            for(int i = 0; i < sentences.length; i++) {
                sb.append(reshapeSentence(sentences[i]));

                if(i < sentences.length - 1) {
                    sb.append("\n");
                }
            }

            return sb.toString();
        }

        return null;
    }

    /**
     * Reshapes a sentence, i.e a less than 1 line text (arabic and other)
     * @param text the sentence
     * @return output text after reprocessed
     */
    public static String reshapeSentence(String text) {
        // Splits on single whitespace characters, so runs of spaces give empty words that are
        // rejoined with single spaces: "a  b" gives ["a", "", "b"], which comes back as "a  b".
        // Tabs become spaces, and trailing whitespace is dropped by split. A null sentence gives
        // an empty array and so "".
        String[] words = splitOnWhitespace(text);

        StringBuffer sb = new StringBuffer("");

        for(int k = 0; k < words.length; k++) {
            if(hasArabicLetters(words[k])) {
                if(isArabicWord(words[k])) {
                    sb.append(new ArabicReshaper(words[k]).getReshapedWord());
                } else {
                    // Every run, including the non-Arabic ones, goes through ArabicReshaper
                    // separately, and the runs are joined with no space between them.
                    String[] tWords = splitArabicAndOther(words[k]);

                    for(int t = 0; t < tWords.length; t++) {
                        sb.append(new ArabicReshaper(tWords[t]).getReshapedWord());
                    }
                }
            } else {
                sb.append(words[k]);
            }

            if(k < words.length - 1)
                sb.append(" ");
        }

        return sb.toString();
    }
}
