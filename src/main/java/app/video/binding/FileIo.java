/*
 * Reads and writes text through caller-supplied streams. getFileContent decodes with the default
 * charset and joins the lines with no separators. saveToLocal writes UTF-8 bytes and, for file
 * streams, forces them to storage. Both rethrow checked exceptions unchanged through sneakyThrow
 * without declaring them.
 */
package app.video.binding;

import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class FileIo {
    /**
     * 读取文本内容，各行直接拼接
     *
     * @param stream 输入流
     * @return 返回读取到的字符串
     */
    @NotNull
    public static final String getFileContent(@NotNull InputStream stream) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Closing the reader at the end of the block also closes the caller's stream.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream))) {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Line terminators are dropped, so input "a\nb" yields "ab".
                    stringBuilder.append(line);
                }
            }
            return stringBuilder.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 以UTF-8写入文本，若为文件输出流则同步到磁盘
     *
     * @param saveToLocal 要写入的文本
     * @param out         输出流
     */
    public static final void saveToLocal(
            @NotNull String saveToLocal,
            @NotNull OutputStream out) {
        try {
            byte[] bytes = saveToLocal.getBytes(Charsets.UTF_8);
            out.write(bytes, 0, bytes.length);
            // Flushing first hands any pending bytes to the stream before the descriptor sync.
            out.flush();
            // A failed sync is only printed, so the write still returns normally. The stream is
            // left open for the caller to close.
            try {
                FileOutputStream fileOutputStream = out instanceof FileOutputStream ? (FileOutputStream) out : null;
                if (fileOutputStream != null) {
                    FileDescriptor fd = fileOutputStream.getFD();
                    if (fd != null) {
                        fd.sync();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception propagates as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
