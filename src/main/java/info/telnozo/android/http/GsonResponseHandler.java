/*
 * Turns loopj's byte-array callbacks into JSON callbacks. Both raw callbacks decode the body with
 * the handler's charset. Subclasses override onSuccess(int, JsonElement) and
 * onFailure(ModelResponseException, JsonElement), or the handleJsonData and handleFailureMessage
 * steps before them. Every failure reaches onFailure as a ModelResponseException whose code is
 * derived from its cause.
 */
package info.telnozo.android.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import info.telnozo.android.util.LogUtils;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Parses the response body as JSON. A parsed body goes to handleJsonData; a body that is not
 * JSON and every HTTP or transport failure go to handleFailureMessage.
 */
public class GsonResponseHandler extends AsyncHttpResponseHandler {
  private static final String TAG = LogUtils.makeLogTag(GsonResponseHandler.class);

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    // A null body stays null here and becomes JsonNull in parse, so it is not an error.
    String responseString = toString(responseBody);
    JsonElement json;
    try {
      json = parse(responseString);
    } catch (JsonParseException e) {
      // A successful HTTP status with a body that is not JSON still ends in onFailure.
      // ModelResponseException classifies the parse exception from its cause.
      handleFailureMessage(statusCode, headers, e, responseString);
      return;
    }
    handleJsonData(statusCode, headers, json);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    // Error bodies are parsed too, so a JSON error reply from the server reaches onFailure beside
    // the exception.
    handleFailureMessage(statusCode, headers, error, toString(responseBody));
  }

  /**
   * An empty body gives JsonNull.
   */
  public void handleJsonData(int statusCode, Header[] headers, JsonElement data) {
    onSuccess(statusCode, data);
  }

  /**
   * The response, when it parses as JSON, goes to onFailure along with the error; otherwise null.
   */
  protected void handleFailureMessage(int statusCode, Header[] headers, Throwable error, String responseString) {
    // dd goes through LogUtils, so this prints only while debug logging is on.
    dd("handleFailureMessage:statusCode:" + statusCode + " " + error + "\n" + responseString);
    JsonElement json = null;
    if (responseString != null) {
      try {
        json = parse(responseString);
      } catch (JsonParseException e) {
        // Not JSON: no response element.
      }
    }
    // An existing ModelResponseException is passed on unchanged. Any other Throwable, a transport
    // IOException included, is wrapped and classified.
    onFailure(error instanceof ModelResponseException ? (ModelResponseException) error
        : new ModelResponseException(error), json);
  }

  /**
   * Empty by default, like onFailure below, so a subclass overrides only the outcomes it needs.
   */
  public void onSuccess(int statusCode, JsonElement response) {
  }

  public void onFailure(ModelResponseException error, JsonElement response) {
  }

  protected void dd(String msg) {
    LogUtils.LOGD(TAG, msg);
  }

  private static JsonElement parse(String text) {
    return text == null ? JsonNull.INSTANCE : JsonParser.parseString(text);
  }

  /**
   * Decodes with the handler's charset. If the platform rejects that name, the default charset is
   * used instead.
   */
  private String toString(byte[] body) {
    if (body == null) {
      return null;
    }
    try {
      return new String(body, getCharset());
    } catch (UnsupportedEncodingException e) {
      return new String(body);
    }
  }
}
