/* Stands in for the phone platform: a UI failure with a status (4: unsupported format). */
package com.nttdocomo.ui;

public class UIException extends RuntimeException {
    private final int status;

    public UIException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
