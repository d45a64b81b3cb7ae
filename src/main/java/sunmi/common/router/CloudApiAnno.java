/*
 * Contract for two server calls. Each one hands its response to the given StringCallback.
 */
package sunmi.common.router;

import com.zhy.http.okhttp.callback.StringCallback;

public interface CloudApiAnno {

    void checkUpgrade(StringCallback cb);

    void checkSession(StringCallback cb);

}
