/*
 * Holds config values as strings by name. Booleans are stored as their text and read back with
 * Boolean.parseBoolean.
 */
package com.telvaren.zxsq.commons.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置项
 *
 */

public class AppPreferences {

    private final Map<String, String> prefs = new HashMap<>();

    public void set(String name, String value) {
        prefs.put(name, value);
    }

    public void set(String name, boolean value) {
        set(name, String.valueOf(value));
    }

    public String getString(String name, String defaultValue) {
        String value = prefs.get(name);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = prefs.get(name);
        // Any stored text other than "true" (in any case) reads as false; the default applies only
        // when the name is absent. For example, "yes" gives false even with a default of true.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }
}
