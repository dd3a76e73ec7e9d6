/*
 * Callback through which push payloads reach registered listeners.
 */
package com.torlaria.gs.push;

public interface PushInterface {
    void onReceiveMessage(String text, String title, String context, boolean type);
}
