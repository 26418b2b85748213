/*
 * Intent extra keys, each equal to its own constant name, for passing conversation, phrase,
 * general-entry and video data between screens; the sender and the receiver must use the same
 * constant for a value to be found.
 */
package com.mivavo.learningenglish.common;

public class DefMessage {

    public static final String EXTRA_CONVERSATION_CATEGORY_LEVEL = "EXTRA_CONVERSATION_CATEGORY_LEVEL"; // bậc học lấy ở menu chính
    public static final String EXTRA_CONVERSATION_CATEGORY_POSITION = "EXTRA_CONVERSATION_CATEGORY_POSITION"; // vị trí bắt đầu của conversation
    public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";
    public static final String EXTRA_PHRASE_LIST_DATA = "EXTRA_PHRASE_LIST_DATA";
    public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";
    public static final String EXTRA_PHRASE_RAN2_ENTRY = "EXTRA_PHRASE_RAN2_ENTRY";
    public static final String EXTRA_PHRASE_RAN3_ENTRY = "EXTRA_PHRASE_RAN3_ENTRY";
    public static final String EXTRA_PHRASE_RAN4_ENTRY = "EXTRA_PHRASE_RAN4_ENTRY";
    public static final String EXTRA_GENERAL_ENTRY = "EXTRA_GENERAL_ENTRY";
    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
}
