/* Stands in for the phone platform: does what the phone does to start an application. */
package com.nttdocomo.ui;

import java.util.Arrays;

public final class Launcher {
    /** java com.nttdocomo.ui.Launcher A document-URL hex-name */
    public static void main(String[] args) throws Exception {
        try {
            start(args[0], Arrays.copyOfRange(args, 1, args.length));
        } finally {
            Display.close();
        }
        System.exit(0);
    }

    /** Creates the named application with its launch parameters and runs start() until it ends. */
    public static void start(String className, String... params) throws Exception {
        IApplication app = (IApplication) Class.forName(className).getDeclaredConstructor().newInstance();
        app.args = params;
        IApplication.current = app;
        try {
            app.start();
        } catch (IApplication.Terminated e) {
            // the application ended itself
        }
    }
}
