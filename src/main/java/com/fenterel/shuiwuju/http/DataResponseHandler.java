/*
 * Turns the server's JSON reply into onSuccess or onFailure calls. An object whose state is 0 or
 * absent succeeds and passes its data member on. Any other state fails with that code and the msg
 * text, and a non-object reply fails outright. Transport failures are wrapped in
 * SwjModelResponseException first.
 */
package com.fenterel.shuiwuju.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import info.telnozo.android.http.GsonResponseHandler;

import org.apache.http.Header;

public class DataResponseHandler extends GsonResponseHandler {

    protected static JsonElement getData(final JsonObject response) {
        return response.get("data");
    }

    protected static int getStatusCode(final JsonObject response) {
        // A reply without state counts as 0, meaning success; {"state":3,"msg":"x"} fails with
        // code 3.
        return response.has("state") ? response.get("state").getAsInt() : 0;
    }

    protected void handleSuccessData(final JsonObject response) {
        JsonElement data = getData(response);
        // onSuccess always receives 0, not the HTTP status, and data is null when the reply has no
        // data member.
        onSuccess(0, data);
    }

    @Override
    protected void handleFailureMessage(int statusCode, Header[] headers, Throwable error, String responseString) {
        super.handleFailureMessage(statusCode, headers, new SwjModelResponseException(error), responseString);
    }

    @Override
    public void handleJsonData(final int statusCode, final Header[] headers, final JsonElement data) {
        dd("handleSuccessJsonMessage:statusCode:" + statusCode + "\n" + data);
        if (data.isJsonObject()) {
            JsonObject response = data.getAsJsonObject();
            int code = getStatusCode(response);
            if (code == 0) {
                handleSuccessData(response);
            } else {
                // A missing or null "msg" gives a failure without a message.
                JsonElement msg = response.get("msg");
                onFailure(new SwjModelResponseException(code, msg == null || msg.isJsonNull() ? null : msg.getAsString()), response);
            }
        } else {
            onFailure(new SwjModelResponseException(new Exception("Unexpected type " + data.getClass().getName())), null);
        }
    }
}
