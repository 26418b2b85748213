/*
 * Callback contract through which a recognizer reports each stage of one listening session:
 * readiness, start of speech, sound levels, and then either a scored result or an error message.
 */
package com.mivavo.learningenglish.voice;

/** What a recognizer reports of one listening session, on the main thread. */
public interface VoiceRecognitionListener {
    void onStartOfSpeech();

    void onReadyForSpeech();

    /** The sound level (RMS dB) while the user speaks. */
    void onSpeeching(double level);

    /** similarity: 0..1, of the best of what was heard to the expected text; text: that best. */
    void onResultOfSpeech(double similarity, String text);

    /**
     * Receives a message ready to show rather than a raw error code.
     */
    void onErrorOfSpeech(String error);
}
