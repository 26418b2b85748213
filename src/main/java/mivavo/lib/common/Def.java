/*
 * Holds shared integer constants: the copy buffer size, several counts and a failure return code.
 */
package mivavo.lib.common;

public class Def {

    public static final int DEFAULT_BUFFER_SIZE = 8192;

    public static final int NUM_RANDOM_ADS = 1;
    public static final int NUM_RANDOM_ADS_PRACTICE = 1;
    public static final int NUM_RANDOM_ADS_BACK = 6;
    // return code
    public static final int RST_CODE_FAIL = 1;

}
