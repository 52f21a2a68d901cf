/* Stands in for the phone platform: media data at a resource:/// or scratchpad:/// URL. */
package com.nttdocomo.ui;

import java.io.IOException;
import javax.microedition.io.Connector;

public class MediaResource {
    final String url;

    MediaResource(String url) {
        this.url = url;
    }

    /** Makes the data ready for use; here, checks that it can be read. */
    public void use() throws IOException {
        Connector.openInputStream(url).close();
    }

    public void unuse() {
    }

    public void dispose() {
    }
}
