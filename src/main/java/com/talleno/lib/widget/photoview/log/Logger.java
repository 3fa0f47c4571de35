/*
 * Logging interface with two levels, each taking a flag and a message string and returning an int.
 */
package com.talleno.lib.widget.photoview.log;

public interface Logger {
    int d(String flag, String str);

    int i(String flag, String str);
}
