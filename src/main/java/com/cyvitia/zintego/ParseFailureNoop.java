/*
 * A runnable whose constructor ignores its argument and whose run does nothing.
 */
package com.cyvitia.zintego;

class ParseFailureNoop implements Runnable {
    ParseFailureNoop(JsonResponseHandler jsonCallback) {
    }

    @Override
    public void run() {

    }
}
