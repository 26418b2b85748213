/*
 * Callbacks a host implements so the conversation item at a position can have its sound played, in
 * the normal or the slow form.
 */
package com.mivavo.learningenglish.interfaceobject;

public interface OnClickConversation {
    void playSoundConversation(int position);

    void playSlowSoundConversation(int position);
}
