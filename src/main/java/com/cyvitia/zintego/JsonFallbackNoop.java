/*
 * A runnable whose constructor ignores its argument and whose run does nothing.
 */
package com.cyvitia.zintego;

class JsonFallbackNoop implements Runnable {
    JsonFallbackNoop(JsonResponseHandler jsonCallback) {
    }

    @Override
    public void run() {

    }
}
