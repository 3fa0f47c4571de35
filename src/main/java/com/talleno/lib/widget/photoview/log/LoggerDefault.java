package com.talleno.lib.widget.photoview.log;

import android.util.Log;

/**
 * Logger that writes to the Android log.
 */
public class LoggerDefault implements Logger {

    /**
     * Passes through what Log.d returns, the number of bytes written.
     */
    @Override
    public int d(String flag, String str) {
        return Log.d(flag, str);
    }

    @Override
    public int i(String flag, String str) {
        return Log.i(flag, str);
    }
}
