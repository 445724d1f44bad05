package com.zenmebex.android.data.configuration;

import android.graphics.Color;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The design's colours by name, e.g. "button_bg": "#1565C0".
 */
public class ColorMap {

    /** Text colours, each read from "&lt;name&gt;_text", e.g. BUTTON from "button_text". */
    public enum TextColor { BUTTON }

    private final JSONObject colors;

    ColorMap(JSONObject colors) {
        this.colors = colors;
    }

    public int getColor(String name) {
        return Color.parseColor(colors.optString(name));
    }

    public int getColor(TextColor textColor) {
        return getColor(textColor.name().toLowerCase(Locale.US) + "_text");
    }
}
