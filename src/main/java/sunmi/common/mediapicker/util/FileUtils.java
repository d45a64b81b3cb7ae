/*
 * Copies and deletes cached picker files, reporting failure as false rather than throwing.
 */
package sunmi.common.mediapicker.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图缓存文件的复制与删除
 */
public class FileUtils {

    /**
     * 复制文件, 目标目录不存在时创建
     *
     * @return 是否复制成功
     */
    public static boolean copy(String srcPath, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // Creates missing parent directories first. A failed mkdirs ends the copy before the
        // destination file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Streams the file in 8192-byte chunks, and try-with-resources closes both streams. Any
        // read or write error returns false and may leave a partly written destination file.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件, 路径为空或文件不存在时返回 false
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // exists is checked first, so a missing file returns false without delete being called.
        return file.exists() && file.delete();
    }
}
