/*
 * Static file and stream helpers that share no state and can be called in any order. unzipFile
 * copies each non-directory zip entry whose whole name matches a regex into one target file.
 * copyStream pumps bytes between two caller-owned streams. writeString writes UTF-8 text and, for
 * file streams, syncs it to the device. deleteRecursively removes a directory tree depth-first.
 * unzipFile and copyStream both read up to 1024 bytes at a time until read returns -1.
 */
package app.image.glide;

import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtilsKt {
    /**
     * Every entry name is logged before filtering, including directories and names that do not
     * match. Each match opens a new FileOutputStream on savePath, which truncates it, so
     * afterwards the file holds only the last matching entry's bytes. If nothing matches, savePath
     * is neither created nor changed.
     */
    public static final void unzipFile(@NotNull File scriptFileUnZip, @NotNull Regex regex, @NotNull File savePath)
            throws IOException {
        Intrinsics.checkNotNullParameter(scriptFileUnZip, "$this$scriptFileUnZip");
        Intrinsics.checkNotNullParameter(regex, "regex");
        Intrinsics.checkNotNullParameter(savePath, "savePath");
        ZipFile zipFile = new ZipFile(scriptFileUnZip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            Intrinsics.checkNotNullExpressionValue(entries, "entries");
            Iterator entryIterator = CollectionsKt.iterator(entries);
            while (entryIterator.hasNext()) {
                ZipEntry zipItem = (ZipEntry) entryIterator.next();
                Logger logger = Logger.INSTANCE;
                Intrinsics.checkNotNullExpressionValue(zipItem, "zipItem");
                String name = zipItem.getName();
                Intrinsics.checkNotNullExpressionValue(name, "zipItem.name");
                logger.d(name);
                if (!zipItem.isDirectory()) {
                    String name2 = zipItem.getName();
                    Intrinsics.checkNotNullExpressionValue(name2, "zipItem.name");
                    // Regex.matches needs the whole name to match, not a substring: with the
                    // pattern .*\.js, "lib/a.js" is copied but "lib/a.js.map" is not.
                    if (regex.matches(name2)) {
                        // Every matching entry is written to the same savePath.
                        BufferedOutputStream outS = new BufferedOutputStream(new FileOutputStream(savePath));
                        try {
                            BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipItem));
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = bis.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                outS.write(buffer, 0, read);
                            }
                        } catch (Throwable e) {
                            // On failure the output is closed with the original error kept as
                            // primary, with any close error added as suppressed, and the original
                            // error is then rethrown.
                            CloseableKt.closeFinally(outS, e);
                            throw e;
                        }
                        // Closing flushes the BufferedOutputStream; without it the last buffered
                        // chunk would never reach savePath.
                        CloseableKt.closeFinally(outS, null);
                    }
                }
            }
        } catch (Throwable e) {
            CloseableKt.closeFinally(zipFile, e);
            throw e;
        }
        CloseableKt.closeFinally(zipFile, null);
    }

    /**
     * Copies until end of input without closing or flushing either stream, so the caller owns
     * both. For a 2500-byte source, the reads could yield 1024, 1024 and 452 bytes before -1.
     */
    public static final void copyStream(@NotNull InputStream inputStream, @NotNull OutputStream outputStream) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "$this$saveToLocal");
        Intrinsics.checkNotNullParameter(outputStream, "out");
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    public static final void writeString(@NotNull String str, @NotNull OutputStream outputStream) throws IOException {
        Intrinsics.checkNotNullParameter(str, "$this$saveToLocal");
        Intrinsics.checkNotNullParameter(outputStream, "out");
        // Encodes with Charsets.UTF_8 as it stands, and writes all bytes in one call.
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        outputStream.write(bytes, 0, bytes.length);
        outputStream.flush();
        // The device sync runs only when the target is itself a FileOutputStream; a wrapper such
        // as BufferedOutputStream skips it. Sync failures are printed, not thrown, while write and
        // flush errors above still propagate.
        try {
            FileOutputStream fileOutputStream = (FileOutputStream) (!(outputStream instanceof FileOutputStream) ? null : outputStream);
            if (fileOutputStream != null) {
                FileDescriptor fd = fileOutputStream.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns false only when an exception escapes the walk; a delete that merely returns false
     * still yields true. A plain file has no children (listFiles gives null), so it is deleted
     * directly.
     */
    public static final boolean deleteRecursively(@NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "$this$deleteAll");
        try {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    Intrinsics.checkNotNullExpressionValue(child, "it");
                    // A child directory is emptied before it is deleted, because File.delete fails
                    // on a non-empty directory.
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    }
                    child.delete();
                }
            }
            file.delete();
            return true;
        } catch (Exception unused) {
            return false;
        }
    }
}
