/* Stands in for the phone platform: makes media resources for resource:/// and scratchpad:/// URLs. */
package com.nttdocomo.ui;

public class MediaManager {
    public static MediaImage getImage(String url) {
        return new MediaImage(url);
    }

    public static MediaSound getSound(String url) {
        return new MediaSound(url);
    }
}
