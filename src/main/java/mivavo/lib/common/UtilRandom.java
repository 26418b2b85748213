/*
 * Picks random ints in an inclusive range by delegating to Util. It also picks indexes that avoid
 * up to three given ones by drawing again until a draw misses them all.
 */
package mivavo.lib.common;

import com.mivavo.learningenglish.common.Util;

public class UtilRandom {

    /** Between minValue and maxValue, both inclusive. */
    public static int random(int minValue, int maxValue) {
        return Util.random(minValue, maxValue);
    }

    /** An index other than oldIdx; the range must hold another one. */
    public static int getRandomIndex(int oldIdx, int minValue, int maxValue) {
        return Util.getRandomIndex(oldIdx, minValue, maxValue);
    }

    /** An index other than both given ones; the range must hold a third one. */
    public static int getRandomIndex(int oldIdx1, int oldIdx2, int minValue, int maxValue) {
        // Passes oldIdx2 twice as the excluded values, so the five-argument loop does the work.
        return getRandomIndex(oldIdx1, oldIdx2, oldIdx2, minValue, maxValue);
    }

    /** An index other than the three given ones; the range must hold a fourth one. */
    public static int getRandomIndex(int oldIdx1, int oldIdx2, int oldIdx3, int minValue, int maxValue) {
        int idx;
        // Each draw is independent, so the number of tries varies. For example, with range 0..3
        // and two excluded values about half the draws are kept, and the loop ends only on a draw
        // that differs from all three.
        do {
            idx = Util.random(minValue, maxValue);
        } while (idx == oldIdx1 || idx == oldIdx2 || idx == oldIdx3);
        return idx;
    }
}
