/* Stands in for the phone platform: there is no phone speaker here, so it prints which sound starts and stops. */
package com.nttdocomo.ui;

public class AudioPresenter {
    private MediaSound sound;

    public static AudioPresenter getAudioPresenter() {
        return new AudioPresenter();
    }

    public void setSound(MediaSound sound) {
        this.sound = sound;
    }

    public void play() {
        System.out.println("sound play " + sound.url);
    }

    public void stop() {
        System.out.println("sound stop " + sound.url);
    }
}
