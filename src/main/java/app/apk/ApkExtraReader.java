/*
 * Finds the end of central directory record in the file's tail and follows its central directory
 * offset back to the signing block footer. After checking that footer, it walks the block's
 * id-value pairs until the channel entry turns up and decodes that entry's bytes as UTF-8 JSON.
 * readExtras turns the JSON into a string map, and readChannelInfo splits the channel key off that
 * map. Every read goes through little-endian buffers.
 */
package app.apk;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel payload (a JSON object under id 0x71777777) from the APK Signing Block that
 * sits just before the zip central directory. Any read or format problem yields null.
 */
public final class ApkExtraReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";
    private static final long EOCD_SIGNATURE = 0x06054b50L;

    private ApkExtraReader() {
    }

    @Nullable
    public static ApkChannelInfo readChannelInfo(File apk) {
        final Map<String, String> map = readExtras(apk);
        if (map == null) {
            return null;
        }
        final String channel = map.get(CHANNEL_KEY);
        // Removed so that the extras hold only the other keys. For example,
        // {"channel":"a","k":"v"} gives channel a and extras {k=v}. With no channel key, the
        // channel is null.
        map.remove(CHANNEL_KEY);
        return new ApkChannelInfo(channel, map);
    }

    @Nullable
    public static Map<String, String> readExtras(File apk) {
        try {
            final String json = readPayload(apk);
            if (json == null) {
                return null;
            }
            final JSONObject object = new JSONObject(json);
            final Map<String, String> map = new HashMap<>();
            final Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    private static String readPayload(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            final long length = file.length();
            // The end of central directory record is 22 bytes plus a comment of up to 65535 bytes.
            final int tail = (int) Math.min(length, 22 + 0xffff);
            final ByteBuffer end = read(file, length - tail, tail);
            int eocd = -1;
            // Scans backwards from the last offset where a 22-byte record fits. A signature counts
            // only when its comment-length field equals the number of bytes after the record. For
            // example, a 1000-byte file with no comment matches at 978, with length 0.
            for (int i = tail - 22; i >= 0; i--) {
                if ((end.getInt(i) & 0xffffffffL) == EOCD_SIGNATURE && (end.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // Offset 16 of the record holds the start of the central directory, read as unsigned.
            final long cdOffset = end.getInt(eocd + 16) & 0xffffffffL;
            if (cdOffset < 32) {
                return null;
            }
            // Block footer: 8-byte size then the 16-byte magic "APK Sig Block 42".
            final ByteBuffer footer = read(file, cdOffset - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return null;
            }
            final long blockSize = footer.getLong(0);
            // The size counts everything after its leading 8-byte copy. So it must at least cover
            // the footer, and it must leave that leading copy inside the file.
            if (blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            // The pairs run from just after the leading size field to just before the footer.
            final ByteBuffer pairs = read(file, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                final long pairLength = pairs.getLong();
                // Each pair's length must hold its 4-byte id and must not run past the end of the
                // block.
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                final int id = pairs.getInt();
                final int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    final byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        final byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
