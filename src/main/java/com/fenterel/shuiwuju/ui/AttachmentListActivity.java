/*
 * Lets the user view and edit the images attached to one FileType in a two-column grid. The
 * FileType arrives as JSON in the intent. Its attachments list is the same list the adapter shows,
 * so adding and deleting items changes currentType directly. New items come from the camera, or
 * from the gallery, whose picked files are copied on a worker thread. Local items are deleted
 * through AttachmentHelper and remote ones by a server request. finish() sends the updated
 * FileType back as JSON with RESULT_OK, so the caller reads the edits from the result.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.AttachmentHelper;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.Attachment;
import com.fenterel.shuiwuju.data.FileType;
import com.fenterel.shuiwuju.http.DataResponseHandler;
import com.fenterel.shuiwuju.view.ImageViewerActivity;
import com.google.gson.JsonElement;

import info.telnozo.android.data.Model;
import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.Misc;
import info.telnozo.android.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentListActivity extends SwjActivity {
	@InjectView(R.id.recycler)
	RecyclerView mRecycler;

	public static final String KEY_EDITABLE = "KEY_EDITABLE";

	public static final String KEY_FILE_TYPE = "FileType";

	/**
	 * Set from KEY_EDITABLE and false when that extra is missing. It controls both the add items
	 * in the menu and the delete menu on each cell.
	 */
	private boolean editable;

	FileType currentType;

	List<Attachment> mAttachmentList;

	AttachmentAdapter mAdapter;

	private AttachmentHelper mHelper;

	private ImagePicker mImagePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment_list);
		ButterKnife.inject(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mHelper = new AttachmentHelper(this);
		mImagePicker = new ImagePicker(this);

		editable = getIntent().getBooleanExtra(KEY_EDITABLE, false);
		currentType = Model.fromJson(getIntent().getStringExtra(KEY_FILE_TYPE), FileType.class);

		setTitle(currentType.name);

		// A missing list is replaced with an empty one, so adds have a list to go into and the
		// result carries that list back.
		if (currentType.attachments == null) {
			currentType.attachments = new ArrayList<>();
		}
		mAttachmentList = currentType.attachments;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int padding = UiUtil.dip(this, 16);
		// Each of the two columns gets half the screen width less twice the padding. For example,
		// a 1080-pixel screen with 48 pixels of padding gives 540 - 96 = 444, which the adapter
		// caps at 256 for thumbnails.
		int width = displaymetrics.widthPixels / 2 - padding * 2;

		mRecycler = (RecyclerView) findViewById(R.id.recycler);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		mRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			// The same margin goes on all four sides, so neighbouring cells end up two margins
			// apart.
			int space = getResources().getDimensionPixelSize(R.dimen.grid_item_margin);

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.right = space;
				outRect.left = space;
				outRect.bottom = space;
				outRect.top = space;
			}

		});
		mRecycler.setLayoutManager(layoutManager);
		mAdapter = new AttachmentAdapter(this, mAttachmentList, width, new AttachmentAdapter.Action() {
			@Override
			public void onAttachmentClick(Attachment attachment) {
				startActivity(ImageViewerActivity.createIntent(AttachmentListActivity.this, attachment.fileurl));
			}

			@Override
			public void onAttachmentDeleteClick(Attachment attachment) {
				// The cell passes the attachment rather than its position, so its index is looked
				// up in the current list.
				deleteAttachment(mAttachmentList.indexOf(attachment));
			}

			@Override
			public boolean needDelete() {
				return editable;
			}
		});
		mRecycler.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_attachement_list, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem camera = menu.findItem(R.id.action_camera);
		MenuItem gallery = menu.findItem(R.id.action_gallery);
		if (!editable) {
			camera.setVisible(false);
			gallery.setVisible(false);
		} else {
			camera.setVisible(true);
			gallery.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_camera) {
			newAttachmentFromCamera();
		} else if (id == R.id.action_gallery) {
			newAttachmentFromGallery();
		} else {
			// Up navigation goes through finish() so that the result is set; super then handles
			// the item as well.
			if (id == android.R.id.home) {
				finish();
			}
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	/**
	 * Any exit that calls finish(), including the Up button, returns the edited FileType as JSON
	 * with RESULT_OK.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(KEY_FILE_TYPE, Model.toJson(currentType));
		setResult(RESULT_OK, data);
		super.finish();
	}

	private void deleteRemoteAttachement(final Attachment attachment) {
		showProgressDialog();
		mClient.deleteFile(this, attachment.pk_businessfile, new DataResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JsonElement response) {
				dismissProgressDialog();
				showToast("删除成功");
				// The index is looked up again when the reply arrives, because the list may have
				// changed during the request.
				int pos = mAttachmentList.indexOf(attachment);
				mAttachmentList.remove(pos);
				mAdapter.notifyItemRemoved(pos);
			}

			@Override
			public void onFailure(ModelResponseException error, JsonElement response) {
				dismissProgressDialog();
				showToast(error.getMessage());
			}
		});
	}

	private void deleteAttachment(final int position) {
		Attachment attachment = mAttachmentList.get(position);
		// A remote attachment stays in the list until the server confirms the delete. A local one
		// is deleted through the helper and removed at once.
		if (AttachmentHelper.isRemoteAttachment(attachment)) {
			deleteRemoteAttachement(attachment);
		} else {
			mHelper.delete(mAttachmentList.get(position));
			mAttachmentList.remove(position);
			mAdapter.notifyItemRemoved(position);
		}
	}

	private void newAttachmentFromCamera() {
		// The camera writes to a fresh path from the helper for this type, and the received file
		// is added as one new item.
		mImagePicker.pickSingleImageFromCamera(new File(mHelper.newAttachmentPathByType(currentType)),
				new ImagePicker.SingleImageReceiver() {
					@Override
					public void onReceive(File cameraFile) {
						addAttachment(cameraFile);
					}
				});
	}

	private void newAttachmentFromGallery() {
		mImagePicker.pickMultiImage(new ImagePicker.MultiImageReceiver() {

			@Override
			public void onQuery() {
				// The dialog shown here is dismissed on the UI thread after the copies are added.
				showProgressDialog();
			}

			@SuppressWarnings("unused")
			@Override
			public void onReceive(final Cursor cursor) {
				// Copying runs off the UI thread into a list of its own. The copies join the
				// adapter's list, and the adapter is told, on the UI thread once all are done.
				new Thread() {
					@Override
					public void run() {
						final List<Attachment> copies = new ArrayList<Attachment>();
						final int count = addMultiAttachment(cursor, copies);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								// This is the size before the add, so the new items start here. For
								// example, 3 existing plus 2 copied gives notifyItemRangeInserted(3, 2).
								int pos = mAttachmentList.size();
								mAttachmentList.addAll(copies);
								mAdapter.notifyItemRangeInserted(pos, count);
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * Copies each picked image to a new attachment path, adds it to copies and returns how many were
	 * added. A failed copy is skipped and not counted. An empty cursor gives 0.
	 */
	private int addMultiAttachment(Cursor cursor, List<Attachment> copies) {
		int count = 0;
		if (cursor.moveToFirst()) {
			// The DATA column holds the file path of each picked image.
			int dataId = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				String path = cursor.getString(dataId);
				// Each image is copied to its own new attachment path, so the list refers to the
				// copies, not to the gallery files.
				File attachmentFile = new File(mHelper.newAttachmentPathByType(currentType));
				try {
					Misc.copy(new File(path), attachmentFile);
					copies.add(mHelper.bulidAttachment(new Attachment(), attachmentFile.getAbsolutePath(),
							attachmentFile.getName()));
					++count;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		return count;
	}

	private void addAttachment(File file) {
		// The size before the add is the new item's position: with 3 items, the new one is at 3.
		int pos = mAttachmentList.size();
		mAttachmentList.add(mHelper.bulidAttachment(new Attachment(), file.getAbsolutePath(), file.getName()));
		mAdapter.notifyItemInserted(pos);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is offered to the image picker, and its boolean return is not acted on
		// here.
		if (mImagePicker.handleActivityResult(requestCode, resultCode, data)) {

		}
	}

	/**
	 * Pairs with onCreate: the same keys carry editable and the FileType as JSON, so the activity
	 * works on a parsed copy of the caller's object.
	 */
	public static Intent createIntent(Context context, FileType currentType, boolean editable) {
		Intent intent = new Intent(context, AttachmentListActivity.class);
		intent.putExtra(KEY_EDITABLE, editable);
		intent.putExtra(KEY_FILE_TYPE, Model.toJson(currentType));
		return intent;
	}

}
