/*
 * Converts dp sizes to pixels with the context's display density, rounding to nearest; 10dp at
 * density 1.5 gives 15.
 */
package info.telnozo.android.util;

import android.content.Context;

public class UiUtil {

  /**
   * Converts dp to whole pixels, rounding to the nearest.
   */
  public static int dip(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
