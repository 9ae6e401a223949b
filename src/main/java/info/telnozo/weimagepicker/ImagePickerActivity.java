/*
 * Shows every image in MediaStore as a grid, newest first, loaded through a CursorLoader. A tap
 * toggles the image's id in a SelectedBucket and updates its check box and the confirm button.
 * Thumbnails are Thumbnail images decoded to about a third of the screen width, cached by
 * LruImageView. The selection is saved with the instance state, so it survives recreation; confirm
 * puts the bucket in the result intent and finishes.
 */
package info.telnozo.weimagepicker;

import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.fenterel.shuiwuju.R;

import info.telnozo.lruimage.BufferWebImage;
import info.telnozo.lruimage.LruImage;
import info.telnozo.lruimage.LruImageException;
import info.telnozo.lruimage.LruImageView;
import info.telnozo.weimagepicker.image.Bucket;
import info.telnozo.weimagepicker.image.SelectedBucket;

/**
 * A grid of the device's images, newest first. Taps select and unselect; the confirm button
 * returns RESULT_OK with the SelectedBucket in the intent (read it with Bucket.fromIntent).
 */
public class ImagePickerActivity extends AppCompatActivity
    implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
  private static final String KEY_SELECTED = "selected";

  /**
   * Holds the ids the user has picked; it is kept in the saved state so recreation does not lose
   * it.
   */
  private SelectedBucket mSelected;
  private ImageAdapter mAdapter;
  private Button mConfirm;
  /**
   * A third of the screen width in pixels; 1080 gives 360. It is used both as each cell's height
   * and as each thumbnail's bound.
   */
  private int mCellSize;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wip_activity_image_picker);
    setTitle(R.string.wip_title);
    // Restores the selection after recreation; a missing or null entry falls back to an empty
    // bucket below.
    if (savedInstanceState != null) {
      mSelected = (SelectedBucket) savedInstanceState.getSerializable(KEY_SELECTED);
    }
    if (mSelected == null) {
      mSelected = new SelectedBucket();
    }
    mCellSize = getResources().getDisplayMetrics().widthPixels / 3;

    GridView grid = (GridView) findViewById(R.id.wip_grid);
    // Shown instead of the grid while the adapter has no rows, including before the first cursor
    // arrives.
    grid.setEmptyView(findViewById(R.id.wip_empty));
    mAdapter = new ImageAdapter(this);
    grid.setAdapter(mAdapter);
    grid.setOnItemClickListener(this);

    mConfirm = (Button) findViewById(R.id.wip_confirm);
    mConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent data = new Intent();
        // The whole bucket is serialized into the result, so the caller reads it back with
        // Bucket.fromIntent.
        mSelected.toIntent(data);
        setResult(RESULT_OK, data);
        finish();
      }
    });
    // Sets the starting label and state, which match a restored selection too.
    updateConfirm();

    // Loader 0 is the only one; across recreation initLoader reconnects to the existing loader
    // instead of querying again.
    getSupportLoaderManager().initLoader(0, null, this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(KEY_SELECTED, mSelected);
  }

  /**
   * The id is the row's _ID, which CursorAdapter reports as the item id. toggle returns the new
   * state, so the tapped cell's check box is set directly without rebinding.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ((CheckBox) view.findViewById(R.id.wip_check)).setChecked(mSelected.toggle(id));
    updateConfirm();
  }

  private void updateConfirm() {
    int count = mSelected.getCount();
    // The count is formatted into the button text; the argument must match the string resource's
    // placeholder.
    mConfirm.setText(getString(R.string.wip_confirm, count));
    // Disabled at zero, so confirm never returns an empty selection.
    mConfirm.setEnabled(count > 0);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Queries all external images with only the bucket's projection and no filter, newest first.
    return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Bucket.PROJECTION,
        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // swapCursor leaves the old cursor open, since the loader owns and closes its cursors.
    mAdapter.swapCursor(data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Drops the adapter's reference before the loader closes the cursor.
    mAdapter.swapCursor(null);
  }

  private class ImageAdapter extends CursorAdapter {

    ImageAdapter(Context context) {
      // Starts with no cursor and flags 0; updates come only through the loader.
      super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View view = LayoutInflater.from(context).inflate(R.layout.wip_item_image, parent, false);
      // Fixes each cell's height at mCellSize, the same bound its thumbnail is decoded to.
      view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
      return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      // The columns are looked up by name on each bind, so the projection must include _ID and
      // DATA.
      long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
      String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      ((LruImageView) view.findViewById(R.id.wip_image)).setImage(new Thumbnail(path, mCellSize));
      ((CheckBox) view.findViewById(R.id.wip_check)).setChecked(mSelected.contains(id));
    }
  }

  /**
   * A local image file decoded down to about the cell size.
   */
  private static class Thumbnail extends LruImage {
    /**
     * Decodes a local file from the DATA column, with no download.
     */
    private final String mPath;
    private final int mSize;

    Thumbnail(String path, int size) {
      mPath = path;
      mSize = size;
    }

    @Override
    public String getCacheKey() {
      // Path and size both go in the key, so the same file at another cell size is decoded and
      // cached separately.
      return "file:" + mPath + "@" + mSize;
    }

    @Override
    public Bitmap getBitmap(Context context) throws LruImageException {
      // Runs on the task's background thread, reusing BufferWebImage's power-of-two decoding with
      // a square bound.
      return BufferWebImage.decodeFile(mPath, mSize, mSize);
    }
  }
}
