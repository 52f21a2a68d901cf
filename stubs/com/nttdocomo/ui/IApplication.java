/* Stands in for the phone platform: the base class of an application, started by Launcher. */
package com.nttdocomo.ui;

public abstract class IApplication {
    /** Thrown by terminate() so that nothing after it runs; the launcher catches it. */
    static final class Terminated extends Error {
        Terminated() {
            super("application terminated");
        }
    }

    static IApplication current;
    String[] args;

    public abstract void start();

    public static IApplication getCurrentApp() {
        return current;
    }

    public String[] getArgs() {
        return args;
    }

    /** The URL the application came from, ending in '/': setting phone.sourceURL. */
    public String getSourceURL() {
        return System.getProperty("phone.sourceURL", "http://127.0.0.1:8000/");
    }

    /** How the application was started: setting phone.launchType. */
    public int getLaunchType() {
        return Integer.getInteger("phone.launchType", 0);
    }

    /** There is no browser here: prints what would be launched. */
    public void launch(int type, String[] params) {
        System.out.println("launch " + type + " " + String.join(" ", params));
    }

    public void terminate() {
        throw new Terminated();
    }
}
