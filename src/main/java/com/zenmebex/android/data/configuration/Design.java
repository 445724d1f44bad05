/*
 * Wraps the gathering's design JSON and builds a new colour map from its colors object on each
 * call.
 */
package com.zenmebex.android.data.configuration;

import org.json.JSONObject;

/**
 * The gathering's design.
 */
public class Design {

    private final JSONObject design;

    Design(JSONObject design) {
        this.design = design;
    }

    public ColorMap getColors() {
        return new ColorMap(design.optJSONObject("colors"));
    }
}
