/*
 * Immutable pair of a status number and a result Bundle, exposing no getters and serialized by
 * Gson under the keys "status" and "result".
 */
package sunmi.common.hybrid.web.model;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class EventPageResult {

    @SerializedName("status")
    private final int status;

    @SerializedName("result")
    private final Bundle result;

    public EventPageResult(int status, Bundle result) {
        this.status = status;
        this.result = result;
    }

}
