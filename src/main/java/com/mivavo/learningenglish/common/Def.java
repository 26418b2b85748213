/*
 * Holds the app-wide constants: remote data and media locations, on-device folder and database
 * file names, intent extra keys, handler message ids, numeric type codes for lessons, vocabulary,
 * tests and databases, and scoring values. Nothing here is computed. Every value is a compile-time
 * constant, so Java copies it into each class that reads it, and changing one means rebuilding
 * those callers.
 */
package com.mivavo.learningenglish.common;

public class Def {

    public static final String URL_AUDIO_DICTIONARY_US = "http://203.0.113.10/data/app/dictionary/en/us/";

    /**
     * The message ids are not contiguous, since 1 and 5 are not defined here, so a new id must
     * avoid every value already listed.
     */
    public static final int MESS_ID_CHECK_DB_ON_START_UP = 0;
    public static final int MESS_ID_GET_LIST_CATEGORY = 2;
    public static final int MESS_ID_GET_LIST_PHRASE = 3;
    public static final int MESS_ID_GET_ALL_SEARCH = 4;
    public static final int MESS_ID_GET_ALL_LIST_VOCAB_BY_TOPIC_ID = 6;
    public static final int MESS_ID_GET_ALL_LIST_VOCAB_TOPIC = 7;
    public static final int MESS_ID_GET_ALL_LIST_CONVERSATION = 8;
    public static final int MESS_ID_GET_ALL_LIST_CONVERSATION_TOPIC = 9;
    public static final int MESS_ID_GET_FIX_PHRASE = 10;



    /**
     * These base locations end in a slash, so a file name can be appended directly.
     */
    public static final String URL_DATA_PHRASE = "http://203.0.113.10/communication/data/phrase/";
    /**
     * These are complete download locations, not bases for appending a file name.
     */
    public static final String URL_DATA_TOPIC = "https://www.dropbox.com/scl/fi/FILE_ID_PLACEHOLDER/communication_topic_v1.db?rlkey=RLKEY_PLACEHOLDER&dl=1";
    public static final String URL_DATA_VOCAB = "https://www.dropbox.com/scl/fi/FILE_ID_PLACEHOLDER/communication_vocabulary_v0.db?rlkey=RLKEY_PLACEHOLDER&dl=1";
    public static final String URL_AUDIO_VOCABULARY = "https://www.dropbox.com/s/FILE_ID_PLACEHOLDER/americanvocabulary.zip?dl=1";

    public static final String URL_IMAGE_CATEGORY = "http://203.0.113.10/learningenglish/image/category/";
    public static final String URL_IMAGE_TOPIC = "http://203.0.113.10/communication/image/topic/";
    /** The translation service: GET with sl (from), tl (to) and q (the text), answering {"translatedText": "..."}. */
    public static final String URL_TRANSLATE = "https://translate.example/translate";

    /**
     * These are plain names with no path separator.
     */
    public static final String SDCARD_FOLDER = "mivavo.learningenglish";
    public static final String AUDIO_ZIP_FILENAME = "audio.zip";
    public static final String SDCARD_RECORD_FOLDER_NAME = "recorder";
    public static final String SDCARD_MP3_VOCAB_FOLDER = "mp3Vocab";
    public static final String SDCARD_MP3_FOLDER = "mp3Conversation";
    public static final String SDCARD_PHRASE_FOLDER = "phrase";
    public static final String LANG_CODE_LEARNING = "en";

    public static final String EXTRA_TO_TRANSLATE = "EXTRA_TO_TRANSLATE";
    public static final String EXTRA_FROM_TRANSLATE = "EXTRA_FROM_TRANSLATE";
    public static final String EXTRA_WORD_TRANSLATE = "EXTRA_WORD_TRANSLATE";

    /**
     * The old and new database names differ only in their version suffix, so both files can sit in
     * the same folder at once.
     */
    public static final String SDCARD_DB_OLD = "learnenglish_v9.db";
    public static final String SDCARD_DB_NEW = "learnenglish_v10.db";

    public static final String SDCARD_DB_VOCABULARY_OLD = "vocabulary_v.db";
    public static final String SDCARD_DB_VOCABULARY_NEW = "vocabulary_v0.db";

    public static final long DUR = 300;
    public static final long DUR_MEDIUM = 600;

    // định nghĩa type conversation
    public static final int TYPE_PHRASE = 0;
    /**
     * TYPE_LESSON_INTRO shares the value 0 with TYPE_PHRASE, so a stored type of 0 cannot by
     * itself tell the two apart.
     */
    public static final int TYPE_LESSON_INTRO = 0;
    public static final int TYPE_LESSON_PRIMARY = 1;
    public static final int TYPE_LESSON_SECONDARY = 2;
    public static final int TYPE_LESSON_VIP = 3;
    public static final int TYPE_LESSON_COMMUNICATION = 4;

    // định nghĩa type vocabulary
    public static final int TYPE_VOCABULARY_ARTICLE = 0; // mạo từ
    public static final int TYPE_VOCABULARY_NOUN = 1; // danh từ
    public static final int TYPE_VOCABULARY_VERB = 2; // động từ
    public static final int TYPE_VOCABULARY_ADJECTIVE = 3; // tinh từ
    public static final int TYPE_VOCABULARY_ADVERB = 4; // trạng từ
    public static final int TYPE_VOCABULARY_PRONOUNS = 5; // đại từ
    public static final int TYPE_VOCABULARY_CONJUNCTIONS = 6; // liên từ
    public static final int TYPE_VOCABULARY_IMPRISOMENT = 7; // cảm thán từ
    /**
     * Object and preposition carry no inline note, and 10 covers any other word class.
     */
    public static final int TYPE_VOCABULARY_OBJECT = 8;
    public static final int TYPE_VOCABULARY_PREPOSITION = 9;
    public static final int TYPE_VOCABULARY_OTHER = 10; //Từ khác

    // dinh nghia type test
    public final static int TYPE_TEST_LISTENING_CHOOSE_KOREAN = 0; // nghe kich chon tu
    /**
     * Codes 1 to 3 share one description. The test codes skip 4 and 5 and end at 8.
     */
    public final static int TYPE_TEST_WORD_COMPLETE = 1; // dien tu khuyet
    public final static int TYPE_TEST_WORD_COMPLETE_2 = 2; // dien tu khuyet
    public final static int TYPE_TEST_WORD_COMPLETE_3 = 3; // dien tu khuyet
    public final static int TYPE_TEST_LISTENING_CHOOSE_NATIVE = 6; // nghe chon Native
    public final static int TYPE_TEST_KOREAN_CHOOSE_NATIVE = 7;
    public final static int TYPE_TEST_NATIVE_CHOOSE_KOREAN = 8;

    //DB
    public static final int TYPE_DB_VOCAB = 3;
    /**
     * These database codes form a separate set from the lesson and vocabulary codes above, even
     * where the numbers coincide.
     */
    public static final int TYPE_DB_LEARNING = 1;


    public static final String SDCARD_DATA_FOLDER = "data";
    public static final String SDCARD_AUDIO_FOLDER = "audio";
    public static final String TYPE_MP3_NAME_CONVERSATION = ".mp3";
    public static final String EXTRA_CATEFORY_ENTRY = "EXTRA_CATEFORY_ENTRY";
    public static final String EXTRA_LESSON_ENTRY = "EXTRA_LESSON_ENTRY";
    public static final String EXTRA_PHRASE_ENTRY_POS = "EXTRA_PHRASE_ENTRY_POS";
    public static final String EXTRA_TYPE_CONVERSATION_LIST = "EXTRA_TYPE_CONVERSATION_LIST";
    public static final String EXTRA_TYPE_VOCABULARY_LIST = "EXTRA_TYPE_VOCABULARY_LIST";
    public static final String EXTRA_TYPE_LESSON_LIST = "EXTRA_TYPE_LESSON_LIST";
    public static final int RST_CODE_OK = 200;
    public static final int RST_CODE_FAIL_SDCARD = 300; // đọc ghi sdcard bị lỗi
    public static final int NUM_LESSONS_FREE = 10; // Số lượng lesson miễn phí dùng cho free version
    /**
     * MAX_TYPE_WITH_NATIVE equals the highest test code, TYPE_TEST_NATIVE_CHOOSE_KOREAN = 8.
     */
    public static final int MAX_TYPE_WITH_NATIVE = 8;
    public static final int MAX_TYPE = 5;

    // số ngày hiển thị nhắc nhở học lại.
    public static final int NUM_DAY_ALARM_LEARN_DAILY = 1;

    /**
     * The maximum equals 50 correct answers at NUM_SCORE_CORRECT, and each wrong answer takes back
     * three fifths of one correct answer's gain.
     */
    public static final int NUMBER_SCORE_MAX = 250;
    public static final int NUM_SCORE_CORRECT = 5;
    public static final int NUM_SCORE_INCORRECT = -3;
}
