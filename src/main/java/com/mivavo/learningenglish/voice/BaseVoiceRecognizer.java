/*
 * Normalises both phrases to lower-case letters, digits and single spaces. It then turns their
 * Levenshtein edit distance into a score from 0 to 1, taken relative to the longer normalised
 * phrase.
 */
package com.mivavo.learningenglish.voice;

import java.util.Locale;

/** Scores what the user said against the phrase to say. */
public class BaseVoiceRecognizer {

    /**
     * 1 for the same words, case, punctuation and spacing aside; less by the share of characters
     * to change (edit distance) to turn one into the other; 0 when nothing matches.
     */
    public static double similarity(String expected, String heard) {
        String a = normalize(expected);
        String b = normalize(heard);
        // Example: "Hello, World!" and "hello word" normalise to 11 and 10 characters that are one
        // edit apart, so the score is 1 - 1/11 ≈ 0.91. Two null or punctuation-only inputs both
        // become empty and reach the longest == 0 case, so they count as identical.
        int longest = Math.max(a.length(), b.length());
        if (longest == 0) {
            return 1;
        }
        return 1 - (double) editDistance(a, b) / longest;
    }

    private static String normalize(String text) {
        // Null becomes empty. The first pattern keeps only letters, digits and the plain space, so
        // tabs and newlines are deleted outright rather than collapsed, and words separated only
        // by them merge.
        return text == null ? "" : text.toLowerCase(Locale.ENGLISH)
                .replaceAll("[^\\p{L}\\p{N} ]", "").replaceAll("\\s+", " ").trim();
    }

    /**
     * Keeps only two rows of the dynamic-programming table. After each pass the swap leaves the
     * finished row in previous, which is why previous is read at the end. An empty a skips the
     * loop and returns b's length from the first row.
     */
    private static int editDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitute = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitute, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
