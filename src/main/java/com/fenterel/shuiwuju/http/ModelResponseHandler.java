/*
 * Subclasses override whichever onSuccess overload matches the shape they expect; the other
 * overload stays a no-op. Mapping happens inside the try, and the callback is chosen afterwards
 * from which of list or model was filled.
 */
package com.fenterel.shuiwuju.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import info.telnozo.android.data.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps "data" onto T: an object goes to onSuccess(int, T), an array to onSuccess(int, List),
 * an absent or null "data" to onSuccess(int, T) with null. Data that does not fit T becomes a
 * failure.
 */
public class ModelResponseHandler<T extends Model> extends DataResponseHandler {

    /**
     * One Gson instance is shared by every handler; Gson instances can be used from several
     * threads.
     */
    private static final Gson GSON = new Gson();

    private final Class<T> mClass;

    public ModelResponseHandler(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public void onSuccess(int statusCode, JsonElement data) {
        T model = null;
        List<T> list = null;
        try {
            // Each element is mapped on its own. An empty array gives an empty list rather than
            // null, so it still goes to the list overload.
            if (data != null && data.isJsonArray()) {
                list = new ArrayList<>();
                for (JsonElement element : data.getAsJsonArray()) {
                    list.add(GSON.fromJson(element, mClass));
                }
            } else if (data != null && !data.isJsonNull()) {
                model = GSON.fromJson(data, mClass);
            }
        } catch (JsonParseException e) {
            // The unmapped data is passed along so the failure handler can see what did not fit.
            onFailure(new SwjModelResponseException(e), data);
            return;
        }
        // The callbacks run outside the try, so their own exceptions are not taken for mapping errors.
        if (list != null) {
            onSuccess(statusCode, list);
        } else {
            // Here model is null when data was absent or JSON null.
            onSuccess(statusCode, model);
        }
    }

    public void onSuccess(int statusCode, T model) {
    }

    public void onSuccess(int statusCode, List<T> list) {
    }
}
