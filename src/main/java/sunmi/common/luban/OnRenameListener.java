package sunmi.common.luban;

/**
 * Interface definition for a callback to be invoked when file rename.
 */
public interface OnRenameListener {
    /**
     * Call when rename, override to handle in your own code
     */
    String rename(String filePath);
}
