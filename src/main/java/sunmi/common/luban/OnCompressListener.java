package sunmi.common.luban;

import java.io.File;

/**
 * The interface of lifecycle about image compression
 */
public interface OnCompressListener {
    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails, override to handle in your own code
     */
    void onError(Throwable e);
}
