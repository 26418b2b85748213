/*
 * Callbacks a phrase screen's host implements; ListeningTestActivity plays asset sounds through
 * them and releases its player on stopSoundPhrase.
 */
package com.mivavo.learningenglish.interfaceobject;

public interface OnClickPhrase {
    /** Plays the phrase at this position of the host's list. */
    void playSoundPhrase(int position);

    /** Plays a sound of the app's assets, e.g. "correct.mp3". */
    void playSoundPhrase(String assetPath);

    void stopSoundPhrase();
}
