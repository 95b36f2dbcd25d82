/*
 * Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage): only the
 * custom payload, the message's JSON text.
 */
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    /**
     * Umeng's UMessage is built from a JSONObject; this one takes the custom text alone.
     */
    public UMessage(String custom) {
        this.custom = custom;
    }
}
