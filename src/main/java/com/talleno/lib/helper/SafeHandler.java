package com.talleno.lib.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly, so a pending message does not keep a closed
 * screen alive; messages are dropped once the owner is gone.
 */
public abstract class SafeHandler<T> extends Handler {

    private final WeakReference<T> mObj;

    public SafeHandler(T obj) {
        // Always bound to the main looper, so handlerMessageAction runs on the UI thread whichever
        // thread built the handler.
        super(Looper.getMainLooper());
        mObj = new WeakReference<>(obj);
    }

    public T getObj() {
        return mObj.get();
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner has been collected, the message is dropped without a call.
        if (getObj() != null) {
            handlerMessageAction(msg);
        }
    }

    public abstract void handlerMessageAction(Message msg);
}
