/*
 * Creates, names, thumbnails and deletes local picture files for attachments, and stores local
 * declarations in shared preferences. newPath hands out unused .jpg paths under the app's external
 * files directory, or the internal one when that is unavailable. bulidAttachment points a model at
 * such a path, createThumbnail writes a JPEG beside it with the ".thumb" suffix, and delete
 * removes both files. Whether an item is local or remote is decided by isRemoteAttachment's "http"
 * prefix test, which both delete and saveDeclarations rely on.
 */
package com.fenterel.shuiwuju;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fenterel.shuiwuju.data.Attachment;
import com.fenterel.shuiwuju.data.FileType;
import com.fenterel.shuiwuju.data.old.TaxDeclaration;

import info.telnozo.android.Config;
import info.telnozo.android.data.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Local picture files of attachments and declarations. A local attachment's fileurl is the
 * file's absolute path; its thumbnail sits beside it (see toThumbnailPath). The local
 * declarations are kept as JSON in the Config.PREFS_NAME preferences.
 */
public class AttachmentHelper {
    private static final String KEY_DECLARATIONS = "declarations";

    /**
     * Seed for file-name numbers, shared by every helper. Starting at the current time in
     * milliseconds keeps names from earlier runs apart, and newPath still skips any number whose
     * file already exists.
     */
    private static long sSeq = System.currentTimeMillis();

    private final Context mContext;

    public AttachmentHelper(Context context) {
        // The application context is kept so that a helper held past an Activity does not keep
        // that Activity alive.
        mContext = context.getApplicationContext();
    }

    public static boolean isRemoteAttachment(Attachment attachment) {
        // Both "http" and "https" URLs count as remote; a null fileurl counts as local.
        return attachment.fileurl != null && attachment.fileurl.startsWith("http");
    }

    public static String toThumbnailPath(String path) {
        return path + ".thumb";
    }

    /**
     * Decodes the attachment's file scaled down to fit size x size, saves it as JPEG at the
     * thumbnail path and returns it; null when the file is no image.
     */
    public static Bitmap createThumbnail(Attachment attachment, int size) throws IOException {
        // fileurl may be URI-encoded, so it is decoded before it is used as a path; the thumbnail
        // is named from this absolute path.
        String path = new File(Uri.decode(attachment.fileurl)).getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave both sides at least
        // size. For a 4000x3000 image and size 200, the steps give 2, 4 and 8, and the check for
        // 16 fails because 3000/16 = 187 < 200. The decode is therefore about 500x375.
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        // decodeStream gives null when the file is not an image; no thumbnail file is written
        // then.
        if (bitmap == null) {
            return null;
        }
        // Shrinks the longer side to size and never enlarges: 500x375 with size 200 gives scale
        // 0.4, so 200x150. Math.max(1, …) keeps a very thin image from rounding to zero width or
        // height.
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // Overwrites any earlier thumbnail, and the stream is closed even if compress throws.
        FileOutputStream out = new FileOutputStream(toThumbnailPath(path));
        try {
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            out.close();
        }
        return thumb;
    }

    /**
     * Each pass opens its own stream because decoding consumes it.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private String newPath(String dirName, String prefix) {
        File base = mContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used instead.
        File dir = new File(base != null ? base : mContext.getFilesDir(), dirName);
        dir.mkdirs();
        File file;
        // Locked on the class because sSeq is static and shared by all instances; two helpers can
        // never take the same number.
        synchronized (AttachmentHelper.class) {
            do {
                file = new File(dir, prefix + (sSeq++) + ".jpg");
            } while (file.exists());
        }
        return file.getAbsolutePath();
    }

    public String newAttachmentPathByType(FileType type) {
        // Each file type gets its own folder, for example attachments/<code>/IMG_<n>.jpg.
        return newPath("attachments/" + type.code, "IMG_");
    }

    public String newDeclarationPath() {
        return newPath("declarations", "DEC_");
    }

    /**
     * Fills a new local attachment; pk_businessfile gets a random id so rows can be told apart
     * before the server assigns its own.
     */
    public <T extends Attachment> T bulidAttachment(T attachment, String path, String name) {
        attachment.fileurl = path;
        attachment.filename = name;
        // releasedate is in seconds, not milliseconds.
        attachment.releasedate = System.currentTimeMillis() / 1000;
        attachment.pk_businessfile = UUID.randomUUID().toString();
        return attachment;
    }

    /**
     * Deletes a local attachment's file and thumbnail; remote ones are left alone.
     */
    public void delete(Attachment attachment) {
        if (!isRemoteAttachment(attachment) && attachment.fileurl != null) {
            // The path is decoded the same way createThumbnail decodes it, so the derived
            // thumbnail path matches the file that was written.
            File file = new File(Uri.decode(attachment.fileurl));
            new File(toThumbnailPath(file.getAbsolutePath())).delete();
            file.delete();
        }
    }

    public void deleteType(FileType type) {
        // A type whose attachment list is null does nothing; remote attachments inside it are
        // skipped by delete.
        if (type.attachments != null) {
            for (Attachment attachment : type.attachments) {
                delete(attachment);
            }
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(Config.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<TaxDeclaration> loadDeclarations() {
        String json = prefs().getString(KEY_DECLARATIONS, null);
        List<TaxDeclaration> list = new ArrayList<>();
        if (json != null) {
            // The array is copied into an ArrayList so callers get a list they can add to and
            // remove from. Nothing stored yet gives an empty list.
            list.addAll(Arrays.asList(Model.fromJson(json, TaxDeclaration[].class)));
        }
        return list;
    }

    /**
     * Keeps only the local declarations; remote ones come from the server each time.
     */
    public void saveDeclarations(List<TaxDeclaration> declarations) {
        List<TaxDeclaration> local = new ArrayList<>();
        for (TaxDeclaration declaration : declarations) {
            if (!isRemoteAttachment(declaration)) {
                local.add(declaration);
            }
        }
        // commit writes synchronously and replaces the whole earlier list.
        prefs().edit().putString(KEY_DECLARATIONS, Model.toJson(local)).commit();
    }
}
