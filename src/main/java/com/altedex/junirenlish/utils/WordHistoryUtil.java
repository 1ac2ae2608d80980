/*
 * Singleton holding a rule-based English stemmer. getStemWord trims and lowercases a word and
 * tries suffix rules in a fixed order. It hands -ing and -ed stems to restore, which undoes a
 * doubled consonant or a dropped e.
 */
package com.altedex.junirenlish.utils;

/**
 * Word helper for the dictionary lookup.
 */
public class WordHistoryUtil {

    private static final WordHistoryUtil instance = new WordHistoryUtil();

    public static WordHistoryUtil getInstance() {
        return instance;
    }

    /**
     * Dictionary form of an inflected English word: plurals, -ed, -ing, -ies/-ied,
     * -er/-est after y. Returns the word itself when no rule applies.
     */
    public String getStemWord(String word) {
        if (word == null) {
            return null;
        }
        String w = word.trim().toLowerCase();
        int n = w.length();
        // Words of up to three letters, and anything with non-letters such as don't, come back
        // only trimmed and lowercased.
        if (n <= 3 || !w.matches("[a-z]+")) {
            return w;
        }
        if (w.endsWith("ies") || w.endsWith("ied")) {
            return w.substring(0, n - 3) + "y";
        }
        if (w.endsWith("iest")) {
            return w.substring(0, n - 4) + "y";
        }
        if (w.endsWith("ier")) {
            return w.substring(0, n - 3) + "y";
        }
        // Checked before the plain -s rule, so boxes becomes box rather than boxe, and classes
        // becomes class.
        if (w.endsWith("sses") || w.endsWith("shes") || w.endsWith("ches") || w.endsWith("xes")
                || w.endsWith("zes") || w.endsWith("oes")) {
            return w.substring(0, n - 2);
        }
        // leaves becomes leaf.
        if (w.endsWith("ves")) {
            return w.substring(0, n - 3) + "f";
        }
        // Endings ss, us and is are kept whole, so glass, status and this stay unchanged.
        if (w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us") && !w.endsWith("is")) {
            return w.substring(0, n - 1);
        }
        // The length limits keep short words whole: going (5 letters) and used (4) are returned
        // unchanged.
        if (w.endsWith("ing") && n > 5) {
            return restore(w.substring(0, n - 3));
        }
        if (w.endsWith("ed") && n > 4) {
            return restore(w.substring(0, n - 2));
        }
        return w;
    }

    /**
     * Undoes the spelling change before -ing/-ed: a doubled final consonant (stopp → stop)
     * or a dropped e after a short consonant-vowel-consonant stem (mak → make).
     */
    private String restore(String stem) {
        int n = stem.length();
        char last = stem.charAt(n - 1);
        // Doubled l, s and z are real endings, so telling gives tell, while stopping gives stop.
        if (n >= 3 && last == stem.charAt(n - 2) && !isVowel(last) && "lsz".indexOf(last) < 0) {
            return stem.substring(0, n - 1);
        }
        // Only three-letter stems get the e back. boxed keeps box because x is excluded, and
        // playing keeps play because play has four letters.
        if (n == 3 && !isVowel(stem.charAt(0)) && isVowel(stem.charAt(1)) && !isVowel(last)
                && "wxy".indexOf(last) < 0) {
            return stem + "e";
        }
        return stem;
    }

    private boolean isVowel(char c) {
        return "aeiou".indexOf(c) >= 0;
    }
}
