package com.zenmebex.android.data.configuration;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * The active gathering, with its features and design, read from the asset configuration.json.
 */
public class Gathering {

    private final JSONObject gathering;

    private Gathering(JSONObject gathering) {
        this.gathering = gathering;
    }

    public static Gathering getActive(Context context) {
        try (Scanner scanner = new Scanner(context.getAssets().open("configuration.json")).useDelimiter("\\A")) {
            return new Gathering(new JSONObject(scanner.next()));
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable configuration.json", e);
        }
    }

    public long getId() {
        return gathering.optLong("id");
    }

    /** The feature with this id, or where the id is 0 the first of this type; null if none. */
    public Feature getFeature(long featureId, String featureType) {
        JSONArray features = gathering.optJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            if (featureId == 0 ? featureType.equals(feature.optString("type")) : featureId == feature.optLong("id")) {
                return new Feature(feature);
            }
        }
        return null;
    }

    public Design getDesign() {
        return new Design(gathering.optJSONObject("design"));
    }
}
