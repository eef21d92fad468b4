/*
 * Saves an image file to shared storage. On Android 10 and later it inserts a MediaStore row with
 * name, MIME type and relative folder, then streams the bytes into it; on older versions it copies
 * the file directly to the target path. Every failure is reported as false rather than thrown.
 */
package com.landaren.sora.commlib.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public final class ImageSaver {

    @org.jetbrains.annotations.NotNull
    public static final ImageSaver INSTANCE = new ImageSaver();


    private final String getImageMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the header, so outMimeType is set without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private final boolean copyToMediaStore(Context ctx, File from, File to) {
        ContentResolver resolver = ctx.getContentResolver();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, to.getName());
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, to.getName());
        // outMimeType already contains "image/"; it is null when the file cannot be decoded.
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getImageMimeType(from.getAbsolutePath()));
        // RELATIVE_PATH is given the parent path of the target file, relative to external storage.
        String parent = to.getParent();
        // Worked example: with root /storage/emulated/0 and target parent
        // /storage/emulated/0/Pictures/demo, RELATIVE_PATH becomes Pictures/demo; a parent outside
        // the root is passed through unchanged.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (parent != null && parent.startsWith(root + File.separator)) {
            parent = parent.substring(root.length() + 1);
        }
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, parent);

        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert returns null when the provider refuses the row, and no bytes have been
            // written at that point.
            if (uri == null) {
                return false;
            }

            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(from.getAbsolutePath()));
                OutputStream bos = resolver.openOutputStream(uri);
                // Both streams are closed in nested finally blocks, the output first, so an early
                // return or a copy error still releases them.
                if (bos == null) {
                    return false;
                }

                try {
                    byte[] buffer = new byte[8 * 1024];
                    int length;

                    // Copies in 8 KiB chunks until read returns -1 at end of file.
                    while ((length = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, length);
                    }
                    bos.flush();
                } finally {
                    CloseableKt.closeFinally(bos, null);
                }
            } finally {
                CloseableKt.closeFinally(bis, null);
            }
            return true;
        } catch (Exception ignore) {
            return false;
        }

    }

    private final boolean copyFile(File from, File to) {
        try {
            // overwrite is false, so an existing target makes copyTo throw and the method return
            // false; 8192 is the copy buffer size.
            kotlin.io.FilesKt.copyTo(from, to, false, 8192);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }


    public final boolean saveImage(@org.jetbrains.annotations.NotNull Context ctx, @org.jetbrains.annotations.NotNull File from, @org.jetbrains.annotations.NotNull File to) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        Intrinsics.checkNotNullParameter(from, "source");
        Intrinsics.checkNotNullParameter(to, "to");

        // copyToMediaStore needs API 29, which matches its RequiresApi mark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return copyToMediaStore(ctx, from, to);
        } else {
            return copyFile(from, to);
        }
    }

}
