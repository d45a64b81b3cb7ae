/*
 * Checks how RetrofitCallback sorts responses into onSuccess and onFail, using the JDK HttpServer
 * as the backend. Each call is enqueued only after the previous result arrived, so results holds
 * them in request order. The last call runs after the server has stopped. Each result is flattened
 * into a string of branch, code, message and data name, so one assertEquals checks a whole
 * outcome.
 */
package sunmi.common.rpc.retrofit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import sunmi.common.rpc.RpcErrorCode;

/**
 * The cloud callback's branches against a small server on 127.0.0.1: code 1, another code, an
 * HTTP error and no server at all.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitCallbackTest {

    /**
     * Each path matches a context registered by answer, so every method always gets the same fixed
     * reply.
     */
    interface Api {
        @POST("/ok")
        Call<BaseResponse<JsonObject>> ok();

        @POST("/refused")
        Call<BaseResponse<JsonObject>> refused();

        @POST("/broken")
        Call<BaseResponse<JsonObject>> broken();
    }

    @Test
    public void codeOneSucceedsEverythingElseFailsWithItsCode() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer(server, "/ok", 200, "{\"code\":1,\"msg\":\"success\",\"data\":{\"name\":\"a\"}}");
        answer(server, "/refused", 200, "{\"code\":5001,\"msg\":\"wrong password\",\"data\":{\"name\":\"b\"}}");
        // A 500 status with a non-JSON body drives the HTTP-error branch instead of the code
        // branch.
        answer(server, "/broken", 500, "oops");
        server.start();
        BaseRetrofitClient client = new BaseRetrofitClient();
        client.init("http://127.0.0.1:" + server.getAddress().getPort(), null, 5);
        Api api = client.create(Api.class);
        List<String> results = new ArrayList<>();

        api.ok().enqueue(recorder(results));
        await(results, 1);
        api.refused().enqueue(recorder(results));
        await(results, 2);
        api.broken().enqueue(recorder(results));
        await(results, 3);
        // stop(0) closes the listener at once, so the next call cannot connect.
        server.stop(0);
        api.ok().enqueue(recorder(results));
        await(results, 4);

        assertEquals("success 1 success a", results.get(0));
        assertEquals("fail 5001 wrong password b", results.get(1));
        // On an HTTP error the callback receives the status code and the server's reason phrase
        // but no data, hence the literal null.
        assertEquals("fail 500 Internal Server Error null", results.get(2));
        // Only the first seven characters are compared, so nothing after the code's position is
        // checked.
        assertEquals("fail " + RpcErrorCode.RPC_COMMON_ERROR, results.get(3).substring(0, 7));
    }

    private static void answer(HttpServer server, String path, int status, String body) {
        server.createContext(path, ex -> {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length makes the JDK server use a fixed-length body instead of
            // chunked encoding.
            ex.sendResponseHeaders(status, out.length);
            // Closing the response stream completes the exchange; otherwise the client would keep
            // waiting for the body to end.
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private static RetrofitCallback<JsonObject> recorder(List<String> results) {
        return new RetrofitCallback<JsonObject>() {
            @Override
            public void onSuccess(int code, String msg, JsonObject data) {
                results.add("success " + code + " " + msg + " " + data.get("name").getAsString());
            }

            @Override
            public void onFail(int code, String msg, JsonObject data) {
                // data is null on the HTTP-error path, so it is printed as null rather than
                // dereferenced.
                results.add("fail " + code + " " + msg + " " + (data == null ? null : data.get("name").getAsString()));
            }
        };
    }

    private static void await(List<String> results, int size) throws InterruptedException {
        // Callbacks arrive on the main looper, which Robolectric only runs when idled. Each round
        // drains it, then sleeps 10 ms to let the network thread progress. 500 rounds allow
        // roughly five seconds.
        for (int i = 0; i < 500 && results.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the expected count was not reached within those rounds.
        assertEquals(size, results.size());
    }
}
