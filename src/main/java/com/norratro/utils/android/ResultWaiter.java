/*
 * One-shot handoff of a boolean from the UI thread to a blocked thread. done stays true after the
 * first setResult, so later waits return at once.
 */
package com.norratro.utils.android;

/**
 * UI スレッドの結果を待つ。waitResult は setResult されるまで止まり、その値を返す。
 */
public final class ResultWaiter {

    private boolean done = false;
    private boolean result = false;

    public synchronized boolean waitResult() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports false, as if the answer were no.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return result;
    }

    public synchronized void setResult(final boolean value) {
        result = value;
        done = true;
        notifyAll();
    }
}
