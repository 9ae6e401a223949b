/*
 * The picker's selection: a list of MediaStore image ids that toggle adds to or removes from, with
 * no duplicates. It is serialized with the activity state and into the result intent through
 * Bucket. createLoader turns the ids into an IN query whose rows come back newest first.
 */
package info.telnozo.weimagepicker.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;

/**
 * The images picked by their MediaStore ids. The loader gives them newest first.
 */
public class SelectedBucket extends Bucket {
  /**
   * Keeps picking order, but the loader sorts its rows by date regardless.
   */
  private final ArrayList<Long> mIds = new ArrayList<>();

  /**
   * Selects the image, or unselects it if it was selected. Returns whether it is selected now.
   */
  public boolean toggle(long id) {
    // Long.valueOf makes this remove(Object), removing the id; a bare long would call remove(int)
    // and remove by index.
    if (mIds.remove(Long.valueOf(id))) {
      return false;
    }
    // Only added when the remove above found nothing, so an id is never listed twice.
    mIds.add(id);
    return true;
  }

  public boolean contains(long id) {
    // The long is boxed to Long, so the list compares by value.
    return mIds.contains(id);
  }

  @Override
  public int getCount() {
    return mIds.size();
  }

  @Override
  public Loader<Cursor> createLoader(Context context) {
    // Builds one placeholder per id: ids [5, 9] give "_id IN (?,?)" with args ["5", "9"].
    StringBuilder selection = new StringBuilder(MediaStore.Images.Media._ID + " IN (");
    String[] args = new String[mIds.size()];
    for (int i = 0; i < args.length; i++) {
      selection.append(i == 0 ? "?" : ",?");
      args[i] = String.valueOf(mIds.get(i));
    }
    selection.append(')');
    // Rows come back newest first, not in the order they were picked.
    return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
        selection.toString(), args, MediaStore.Images.Media.DATE_ADDED + " DESC");
  }
}
