/* Stands in for the phone platform: a sound resource; AudioPresenter only reports it. */
package com.nttdocomo.ui;

public class MediaSound extends MediaResource {
    MediaSound(String url) {
        super(url);
    }
}
