package com.dc.core.bean;

import org.json.JSONObject;

/**
 * Keyguard and lock screen config, read from JSON such as {"mode":1,"startHour":8,"finishHour":22}.
 * Empty or bad JSON gives mode 0.
 */
public class KeyguardConfigBean {
    public int mode;
    public int startHour;
    public int finishHour;

    public KeyguardConfigBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            mode = object.optInt("mode");
            startHour = object.optInt("startHour");
            finishHour = object.optInt("finishHour");
        } catch (Exception e) {
            mode = 0;
        }
    }
}
