/*
 * Holds a single shared Logger, created when the class loads, which getLogger returns.
 */
package com.talleno.lib.widget.photoview.log;

public final class LogManager {

    private static Logger logger = new LoggerDefault();

    public static Logger getLogger() {
        return logger;
    }
}
