/* Stands in for the phone platform: an HTTP connection, made by Connector.open. */
package com.nttdocomo.io;

import java.io.IOException;
import java.io.InputStream;

public interface HttpConnection {
    String GET = "GET";
    int HTTP_OK = 200;

    void setRequestMethod(String method) throws IOException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    InputStream openInputStream() throws IOException;

    void close() throws IOException;
}
