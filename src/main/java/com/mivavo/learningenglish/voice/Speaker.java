/*
 * Drives one view as the microphone button. setVoicing swaps its background between the green
 * speaking colour and the default colour from setColorDefault, update scales it with the sound
 * level, and the move and hide methods animate it. stop resets both colour and scale, and show and
 * hideAnimation call it, so every appearance or hide starts from the resting look.
 */
package com.mivavo.learningenglish.voice;

import android.app.Activity;
import android.view.View;

/**
 * The microphone button (fr_speaker): shown in its default colour, raised and green while the
 * user speaks, swelling with the sound level, then lowered or hidden.
 */
public class Speaker {
    private static final int COLOR_VOICING = 0xFF43A047;
    private static final float RAISE_DP = 24;
    private final View frSpeaker;
    /**
     * The 24 dp lift converted to pixels once, using the screen density read in the constructor.
     */
    private final float raise;
    /**
     * Zero until setColorDefault is called; setVoicing(false) paints whatever this holds.
     */
    private int colorDefault;
    private boolean voicing = false;

    public Speaker(Activity activity, View frSpeaker) {
        this.frSpeaker = frSpeaker;
        raise = RAISE_DP * activity.getResources().getDisplayMetrics().density;
    }

    public void setColorDefault(int color) {
        colorDefault = color;
        frSpeaker.setBackgroundColor(color);
    }

    public void show() {
        // Cancelling first stops a running hide, whose end action would otherwise set the view
        // GONE after it has just been shown.
        frSpeaker.animate().cancel();
        frSpeaker.setAlpha(1f);
        frSpeaker.setTranslationY(0);
        frSpeaker.setVisibility(View.VISIBLE);
        stop();
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
        frSpeaker.setBackgroundColor(voicing ? COLOR_VOICING : colorDefault);
    }

    /** The level in dB, as the callers smooth it (from -2.5 up): swells the button up to 1.5 times. */
    public void update(double level) {
        // Clamps the level to 0..10 and adds a twentieth of it to 1. A level of -2.5 or 0 gives
        // 1.0, 5 gives 1.25, and 10 or more gives 1.5.
        float scale = 1f + (float) Math.max(0, Math.min(level, 10)) / 20f;
        frSpeaker.setScaleX(scale);
        frSpeaker.setScaleY(scale);
    }

    public void stop() {
        setVoicing(false);
        update(0);
    }

    public void moveUp(int duration) {
        frSpeaker.animate().translationY(-raise).setDuration(duration).start();
    }

    public void moveDown(int duration) {
        frSpeaker.animate().translationY(0).setDuration(duration).start();
    }

    public void hideAnimation(int duration) {
        stop();
        // translationY(0) brings a raised button back down while it fades. The end action sets
        // GONE only when the fade completes.
        frSpeaker.animate().alpha(0f).translationY(0).setDuration(duration)
                .withEndAction(() -> frSpeaker.setVisibility(View.GONE)).start();
    }

    /** After the system's speech screen, which never raised the button. */
    public void hideAnimationForGgSpeak(int duration) {
        hideAnimation(duration);
    }
}
