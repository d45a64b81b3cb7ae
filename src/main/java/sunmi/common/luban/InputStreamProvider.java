package sunmi.common.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

    /**
     * Declared to throw IOException, so callers must handle a failed open.
     */
    InputStream open() throws IOException;

    void close();

    /**
     * @return the path of file
     */
    String getPath();
}
