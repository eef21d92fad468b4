/*
 * Extracts numeric values from text read through a FileInputStream without building a string per
 * line. parseValueAfter scans one buffer for a line that starts with the given prefix and passes
 * the position of the last matched byte to parseNumber. parseNumber reads the digit run that
 * follows on the same line. Both methods return -1 when nothing is found.
 */
package device.benchmark;

import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ProcFileParser {
    // Reads the first run of ASCII digits at or after start on the current line
    public static final int parseNumber(byte[] buffer, int start) {
        // Scanning stops at a newline (byte 10), so a number on a later line is never taken; bytes
        // 48 to 57 are the ASCII digits 0 to 9.
        for (; start < buffer.length && buffer[start] != 10; start++) {
            if (48 <= buffer[start] && buffer[start] <= 57) {
                int end = start + 1;
                while (end < buffer.length && buffer[end] >= 48 && buffer[end] <= 57) {
                    end++;
                }
                // This uses the ASCII byte-to-String constructor with a zero high byte; a digit
                // run too long for an int throws NumberFormatException, which parseValueAfter
                // catches.
                return Integer.parseInt(new String(buffer, 0, start, end - start));
            }
        }
        return -1;
    }

    // Finds a line beginning with textToMatch and returns the number that follows it, or -1
    public static final int parseValueAfter(@NotNull String textToMatch, @NotNull FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            // Only one read of at most 1024 bytes is scanned, so a matching line beyond that first
            // chunk is not found.
            int read = stream.read(buffer);
            int lineStart = 0;
            while (lineStart < read) {
                if (buffer[lineStart] == 10 || lineStart == 0) {
                    if (buffer[lineStart] == 10) {
                        lineStart++;
                    }
                    if (lineStart < read) {
                        int pos = lineStart;
                        while (true) {
                            int next = pos + 1;
                            // Line bytes are compared against the prefix one character at a time;
                            // for the line "Speed: 2048 kB" and the prefix "Speed", the match ends
                            // on the final d, and parseNumber skips ": " to return 2048.
                            if (buffer[pos] != ((byte) textToMatch.charAt(pos - lineStart))) {
                                break;
                            } else if (pos - lineStart == textToMatch.length() - 1) {
                                return parseNumber(buffer, pos);
                            } else {
                                if (next >= read) {
                                    break;
                                }
                                pos = next;
                            }
                        }
                    }
                }
                lineStart++;
            }
        } catch (IOException ignored) {
        } catch (NumberFormatException ignored) {
        }
        // An I/O error, an overlong number and a missing or unmatched prefix all end here with -1.
        return -1;
    }
}
