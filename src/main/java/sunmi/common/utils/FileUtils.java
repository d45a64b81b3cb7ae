/*
 * Writes images and copies files onto storage, creating parent folders first and returning false
 * instead of throwing on any folder or I/O failure. After a successful copy it broadcasts a
 * media-scan request through the application context so the album can list the new file.
 */
package sunmi.common.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sunmi.common.base.BaseApplication;

/**
 * 文件读写: 保存截图、复制到相册
 */
public class FileUtils {

    public static boolean isSDExist() {
        // True only when external storage is mounted for reading and writing; a read-only mount
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 以 PNG 保存图片, 目录不存在时创建
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        // mkdirs also creates missing parents; if the folder still cannot be made, nothing is
        // written.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // try-with-resources closes the stream even if compress fails; the quality of 100 has no
        // effect for PNG, which is lossless.
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制文件到相册目录, 并通知媒体库扫描
     */
    public static boolean copyFileAndNotifyAlbum(String srcPath, String targetPath) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Both streams close when the block ends; a missing source throws FileNotFoundException,
        // an IOException, so the method returns false.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Writes only the bytes the last read returned, in chunks of up to 8 KB.
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only after the copy finished without error.
        BaseApplication.getContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }
}
