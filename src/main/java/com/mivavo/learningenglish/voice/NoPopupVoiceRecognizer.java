/*
 * Wraps an Android SpeechRecognizer: listen stores the expected text and starts an English
 * free-form session asking for up to five hypotheses. The recognizer's callbacks come back to this
 * object and are forwarded to the VoiceRecognitionListener. On results, every hypothesis is scored
 * with the inherited similarity and only the best one is reported, while an empty result and a
 * speech timeout both become one no-speech message. expectedText is shared between listen and
 * onResults, so a session's results are scored against the text given to the latest listen call.
 */
package com.mivavo.learningenglish.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens in the app, through the device's SpeechRecognizer (English, no system popup), and
 * scores each result against the text it was asked to listen for.
 */
public class NoPopupVoiceRecognizer extends BaseVoiceRecognizer implements RecognitionListener {
    private final SpeechRecognizer recognizer;
    private final VoiceRecognitionListener listener;
    /**
     * Empty until listen is first called; scoring any non-empty hypothesis against it gives 0.
     */
    private String expectedText = "";

    public NoPopupVoiceRecognizer(Activity activity, VoiceRecognitionListener listener) {
        this.listener = listener;
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        // Registering this object is what routes the recognizer's callbacks into the methods
        // below.
        recognizer.setRecognitionListener(this);
    }

    public void listen(String expectedText) {
        this.expectedText = expectedText;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    public void stop() {
        recognizer.cancel();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onReadyForSpeech();
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onStartOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onSpeeching(rmsdB);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard == null || heard.isEmpty()) {
            // Reuses the error path, so an empty or missing hypothesis list reads exactly like the
            // recognizer's own no-match.
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        String best = null;
        // Starts below any possible score, because similarity never goes under 0, so the first
        // hypothesis is always taken. The strict > keeps the earliest hypothesis on a tie.
        double bestSimilarity = -1;
        for (String text : heard) {
            double similarity = similarity(expectedText, text);
            if (similarity > bestSimilarity) {
                bestSimilarity = similarity;
                best = text;
            }
        }
        listener.onResultOfSpeech(bestSimilarity, best);
    }

    @Override
    public void onError(int error) {
        // Only no-match and speech timeout become the readable message; any other code is passed
        // on as "ERROR" followed by its number.
        listener.onErrorOfSpeech(error == SpeechRecognizer.ERROR_NO_MATCH
                || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT ? "NO SPEECH HEARD" : "ERROR " + error);
    }

    /**
     * The remaining callbacks are required by RecognitionListener and are left empty.
     */
    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
