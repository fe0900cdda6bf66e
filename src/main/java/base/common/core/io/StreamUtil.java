/*
 * Copies the stream into memory in reads of up to 4096 bytes until read returns -1, decodes the
 * bytes as UTF-8, and closes the stream in the finally block even when reading fails.
 */
package base.common.core.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具：把输入流（如 assets 文件）整体读成文本
 */
public class StreamUtil {

    /** 读出全部内容（UTF-8）并关闭流 */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
