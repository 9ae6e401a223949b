/*
 * Carries a status code beside the message so callers can branch on the kind of failure. The int
 * constructor keeps a code given by the server. The Throwable constructor derives a code through
 * codeOf, which tests narrow exception types before broad ones. Callers such as BaseActivity
 * switch on the local constants, so a server code equal to one of them would be treated as that
 * local error.
 */
package info.telnozo.android.http;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A failed request: either a code and message from the server, or a local error classified by
 * the codes below.
 */
public class ModelResponseException extends Exception {

  /** The response text is not valid JSON. */
  public static final int ERROR_DATA_CONVERSION = 268369920;
  /** The JSON does not fit the expected object. */
  public static final int ERROR_OBJECT_MAPPING = -65536;
  /**
   * Any IOException that none of the narrower tests in codeOf matches.
   */
  public static final int ERROR_NETWORK = 16711680;
  public static final int ERROR_TIME_OUT = 16711681;
  /** Connection refused or unknown host. */
  public static final int ERROR_CONNECTION = 983040;
  public static final int ERROR_UNKNOWN = -15;

  /**
   * Set once at construction.
   */
  private final int mStatusCode;

  public ModelResponseException(int statusCode, String msg) {
    super(msg);
    mStatusCode = statusCode;
  }

  /**
   * A wrapped ModelResponseException keeps its code and message.
   */
  public ModelResponseException(Throwable e) {
    // For other causes the message is the cause's toString, e.g. "java.net.SocketTimeoutException:
    // timeout". A null cause gives the message "null" and ERROR_UNKNOWN.
    super(e instanceof ModelResponseException ? e.getMessage() : String.valueOf(e), e);
    mStatusCode = codeOf(e);
  }

  public int getStatusCode() {
    return mStatusCode;
  }

  /**
   * The first matching test wins, and the IOException test near the end catches whatever the
   * narrower ones leave.
   */
  private static int codeOf(Throwable e) {
    if (e instanceof ModelResponseException) {
      return ((ModelResponseException) e).getStatusCode();
    }
    // Time-outs and refused connections are IOExceptions too, so they are tested first.
    if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
      return ERROR_TIME_OUT;
    }
    // HttpHostConnectException is a ConnectException.
    if (e instanceof ConnectException || e instanceof UnknownHostException) {
      return ERROR_CONNECTION;
    }
    // loopj passes an unknown host on as a plain IOException that only names it.
    if (e instanceof IOException && String.valueOf(e.getMessage()).startsWith("UnknownHostException")) {
      return ERROR_CONNECTION;
    }
    // MalformedJsonException is itself an IOException, so it must be tested before the IOException
    // fallback.
    if (e instanceof MalformedJsonException) {
      return ERROR_DATA_CONVERSION;
    }
    if (e instanceof JsonParseException) {
      // Gson wraps a type mismatch met while filling an object (IllegalStateException,
      // NumberFormatException...) and wraps text errors as IOExceptions, or gives no cause.
      return e.getCause() instanceof RuntimeException ? ERROR_OBJECT_MAPPING : ERROR_DATA_CONVERSION;
    }
    // Mapping failures that arrive without a Gson wrapper.
    if (e instanceof ClassCastException || e instanceof IllegalStateException
        || e instanceof NumberFormatException) {
      return ERROR_OBJECT_MAPPING;
    }
    if (e instanceof IOException) {
      return ERROR_NETWORK;
    }
    // Any other Throwable, including a null cause.
    return ERROR_UNKNOWN;
  }
}
