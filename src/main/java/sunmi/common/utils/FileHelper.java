/*
 * Fixes two external-storage directory paths when the class loads; both end in a slash so a file
 * name can be appended directly.
 */
package sunmi.common.utils;

import android.os.Environment;

/**
 * 文件目录
 */
public class FileHelper {

    private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 图片缓存目录（截图、拍照、压缩后的图片）
     */
    public static final String SDCARD_CACHE_IMAGE_PATH = SDCARD_PATH + "/StoreAssistant/cache/image/";

    /**
     * 保存到相册的图片目录
     */
    public static final String IMG_SAVE_PATH = SDCARD_PATH + "/" + Environment.DIRECTORY_DCIM + "/Camera/";
}
