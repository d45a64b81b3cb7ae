/*
 * Compresses images. load collects source files, and get decodes each one downsampled so its long
 * side is at most about 1280 pixels, then writes it as a JPEG into the target directory. Each
 * source becomes a new file with a time-and-random name, and the sources themselves are not
 * written to. The file list is kept across calls, so calling get twice compresses the same files
 * again into new files.
 */
package sunmi.common.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩: 长边缩到不超过 1280 像素（按 2 的幂采样）, 以 JPEG 质量 60 写入目标目录。
 * 用法: Luban.with(context).setTargetDir(dir).load(file).get()
 */
public class Luban {

    private static final int MAX_LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private String targetDir;
    private final List<File> files = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /**
     * 压缩结果的保存目录, 未设置时使用应用缓存目录
     */
    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    /**
     * 同步压缩全部图片（需在工作线程调用）
     *
     * @return 压缩后的文件, 顺序与 load 的顺序一致
     * @throws IOException 图片无法解码或写入失败
     */
    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (File file : files) {
            results.add(compress(file));
        }
        return results;
    }

    private File compress(File src) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A file that cannot be decoded leaves the width and height non-positive, and that is
        // caught here before any sample size is worked out.
        if (longSide <= 0) {
            throw new IOException("Cannot decode image: " + src);
        }
        int sampleSize = 1;
        // Doubles the sample size until the scaled long side fits. For a 4000-pixel side, 4000/2 =
        // 2000 is still too large, then 4000/4 = 1000 fits, so sampleSize is 4.
        while (longSide / sampleSize > MAX_LONG_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + src);
        }
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory: " + dir);
        }
        // The name joins the current millisecond time and a random number from 0 to 999.
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // Recycled in finally, so the bitmap's pixels are released even when writing fails.
            bitmap.recycle();
        }
        return target;
    }
}
