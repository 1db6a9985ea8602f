/*
 * Posts raw bytes to the RPC server's uploads path and maps the JSON reply to the stored file's
 * URL. The request is built at once, but the call is made only when the Observable is subscribed,
 * and publicUrl checks the status before reading the url field.
 */
package amazon;

import com.brivivel.android.app.rpc.RpcApiClient;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * Uploads images to the server's upload store, which answers with the public URL of the stored
 * file ({"url": ...}).
 */
public class AmazonS3Tool {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private AmazonS3Tool() {
    }

    /**
     * Uploads the bytes; emits the URL the file is served at.
     */
    public static Observable<String> upload(byte[] bytes, OkHttpClient httpClient) {
        final Request request = new Request.Builder()
                .url(RpcApiClient.serverUrl() + "uploads")
                .post(RequestBody.create(OCTET_STREAM, bytes))
                .build();
        // defer makes a fresh Call for each subscription, so subscribing again, as on a retry,
        // sends the upload again.
        return Observable.defer(() -> RxUtils.fromOkCall(httpClient.newCall(request)))
                .map(AmazonS3Tool::publicUrl);
    }

    static String publicUrl(Response response) {
        try {
            final String json = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("upload failed: HTTP " + response.code());
            }
            return new JSONObject(json).getString("url");
        } catch (IOException | JSONException e) {
            // propagate wraps the checked exception in an unchecked one, which map delivers to the
            // subscriber as onError.
            throw Exceptions.propagate(e);
        }
    }
}
