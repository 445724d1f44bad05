package com.zenmebex.android.data.configuration;

import org.json.JSONObject;

/**
 * One feature of the gathering: a screen such as the schedule ("events") or a page ("pages").
 */
public class Feature {

    private final JSONObject feature;

    Feature(JSONObject feature) {
        this.feature = feature;
    }

    public String getLabel() {
        return feature.optString("label");
    }

    /** Whether the schedule must always be narrowed to at least one track. */
    public boolean isTrackRequired() {
        return feature.optBoolean("track_required");
    }
}
