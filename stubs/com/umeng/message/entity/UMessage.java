package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for Umeng push `UMessage`: a push message made from its JSON body. The app reads none
 * of its fields; the message id is kept for UTrack.
 */
public class UMessage {
    public final String msg_id;
    private final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        msg_id = json.optString("msg_id");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
