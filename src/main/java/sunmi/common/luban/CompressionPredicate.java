package sunmi.common.luban;

/**
 * The interface allow you control whether to compress the file base on the absolute path
 */
public interface CompressionPredicate {
    /**
     * Returns {@code true} to compress the file, {@code false} otherwise
     *
     * @param path the absolute path of image
     * @return the boolean result
     */
    boolean apply(String path);
}
