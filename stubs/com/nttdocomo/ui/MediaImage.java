/* Stands in for the phone platform: an image resource, decoded by use(). */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import javax.microedition.io.Connector;

public class MediaImage extends MediaResource {
    private Image image;

    MediaImage(String url) {
        super(url);
    }

    /** Reads and decodes the image (GIF, JPEG, PNG); data that does not decode is an unsupported format (4). */
    @Override
    public void use() throws IOException {
        try (InputStream in = Connector.openInputStream(url)) {
            BufferedImage decoded = ImageIO.read(in);
            if (decoded == null) {
                throw new UIException(4, "unsupported format: " + url);
            }
            image = new Image(decoded);
        }
    }

    public Image getImage() {
        return image;
    }

    @Override
    public void dispose() {
        image = null;
    }
}
