/*
 * Both helpers share one static Gson with default settings. Subclasses therefore map field by
 * field, with no naming policy or custom adapters.
 */
package info.telnozo.android.data;

import com.google.gson.Gson;

/**
 * Base of the data classes. Public fields map to and from JSON with a plain Gson.
 */
public class Model {

  private static final Gson GSON = new Gson();

  public static <T> T fromJson(String json, Class<T> clazz) {
    return GSON.fromJson(json, clazz);
  }

  public static String toJson(Object object) {
    return GSON.toJson(object);
  }
}
