/*
 * Each call wraps its request in a PendingCall with a fresh id and four context values; on
 * subscription it is sent at once or parked in mBatch while a batch is open. sendAsync runs on an
 * io worker, groups calls whose contexts are equal, and send posts each group as one JSON-RPC
 * object or array with the context as headers. Replies are matched to calls by id and delivered as
 * a result or a JsonRpcException, while a failure of the request itself reaches every call of the
 * group. beginBatch and commitBatch must be paired; with nested pairs only the outermost commit
 * sends.
 */
package com.brivivel.android.app.rpc;

import com.brivivel.android.app.BuildConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * JSON-RPC 2.0 over HTTP: every call is a POST to the server's "rpc" endpoint, and the call's
 * context (API key, event, device, signature key) travels in headers. Calls made between
 * beginBatch and commitBatch go out together as one batch array.
 */
public class RpcApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mHttpClient;
    private final ObjectMapper mMapper;
    private final String mUrl;
    /**
     * incrementAndGet gives 1, 2, 3 and so on, unique within this client, which lets batch replies
     * be matched to calls.
     */
    private final AtomicInteger mIds = new AtomicInteger();

    // Calls subscribed while a batch is open wait here until the outermost commitBatch.
    private final Object mBatchLock = new Object();
    /**
     * Nesting depth of beginBatch; calls are held while it is above zero.
     */
    private int mBatchDepth;
    private List<PendingCall> mBatch = new ArrayList<>();

    @Inject
    public RpcApiClient(OkHttpClient httpClient, ObjectMapper mapper) {
        mHttpClient = httpClient;
        mMapper = mapper;
        mUrl = serverUrl() + "rpc";
    }

    /**
     * The base of every remote call: the build's server unless the system property server.url
     * names another.
     */
    public static String serverUrl() {
        // A trailing slash is ensured so "rpc" or "feed" can be appended directly: a base of
        // host/api becomes host/api/.
        final String url = System.getProperty("server.url", BuildConfig.SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Null context values are not sent. A JSON null result reaches the subscriber as a null item.
     */
    public <T> Observable<T> call(RpcRequest request, String apiKey, String eventId, String deviceId,
                                  Class<T> resultType, String signatureKey) {
        // This list is the grouping key in sendAsync; Arrays.asList compares element by element,
        // nulls included, so calls with the same four values share one request.
        final List<String> context = Arrays.asList(apiKey, eventId, deviceId, signatureKey);
        return Observable.<JsonNode>create(subscriber -> {
            // The id is taken per subscription, so subscribing again sends a new call with a new
            // id.
            final PendingCall pending = new PendingCall(mIds.incrementAndGet(), request, context, subscriber);
            synchronized (mBatchLock) {
                if (mBatchDepth > 0) {
                    mBatch.add(pending);
                    return;
                }
            }
            // Outside a batch each subscription sends its own request right away, on the io
            // scheduler.
            sendAsync(Collections.singletonList(pending));
        }).map(result -> toResult(result, resultType));
    }

    public void beginBatch() {
        synchronized (mBatchLock) {
            mBatchDepth++;
        }
    }

    public void commitBatch() {
        final List<PendingCall> batch;
        synchronized (mBatchLock) {
            // Inner commits only lower the depth; the outermost one returns without a request when
            // nothing was queued.
            mBatchDepth--;
            if (mBatchDepth > 0 || mBatch.isEmpty()) {
                return;
            }
            // The list is swapped under the lock, so calls subscribed from here on go into a new
            // batch.
            batch = mBatch;
            mBatch = new ArrayList<>();
        }
        sendAsync(batch);
    }

    final <T> T toResult(JsonNode result, Class<T> resultType) {
        // A missing result and a JSON null result both become a null item.
        if (result == null || result.isNull()) {
            return null;
        }
        // Asking for JsonNode or a supertype returns the tree itself, unconverted.
        if (resultType.isInstance(result)) {
            return resultType.cast(result);
        }
        try {
            return mMapper.treeToValue(result, resultType);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }

    private void sendAsync(List<PendingCall> calls) {
        // A new worker per send, unsubscribed in finally after every group is done, so the groups
        // of one batch go out one after another on the same thread.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(() -> {
            try {
                // calls with the same context share one request
                final Map<List<String>, List<PendingCall>> byContext = new LinkedHashMap<>();
                for (PendingCall call : calls) {
                    List<PendingCall> group = byContext.get(call.context);
                    if (group == null) {
                        group = new ArrayList<>();
                        byContext.put(call.context, group);
                    }
                    group.add(call);
                }
                for (List<PendingCall> group : byContext.values()) {
                    send(group);
                }
            } finally {
                worker.unsubscribe();
            }
        });
    }

    private void send(List<PendingCall> calls) {
        try {
            final Object body;
            if (calls.size() == 1) {
                // One call goes as a plain object, several as a JSON-RPC batch array.
                body = envelope(calls.get(0));
            } else {
                final List<Object> batch = new ArrayList<>(calls.size());
                for (PendingCall call : calls) {
                    batch.add(envelope(call));
                }
                body = batch;
            }

            final Request.Builder builder = new Request.Builder()
                    .url(mUrl)
                    .post(RequestBody.create(JSON, mMapper.writeValueAsBytes(body)));
            // Every call in a group has equal context, so the first call's values serve all; the
            // order is key, event, device, signature as built in call.
            final List<String> context = calls.get(0).context;
            addHeader(builder, "X-Api-Key", context.get(0));
            addHeader(builder, "X-Event-Id", context.get(1));
            addHeader(builder, "X-Device-Id", context.get(2));
            addHeader(builder, "X-Signature-Key", context.get(3));

            final Call httpCall = mHttpClient.newCall(builder.build());
            if (calls.size() == 1) {
                // Only a lone call cancels the HTTP request when its subscriber unsubscribes; in a
                // batch one unsubscribe does not cancel the others' request.
                calls.get(0).subscriber.add(Subscriptions.create(httpCall::cancel));
            }
            Timber.d("rpc %s", calls.size() == 1 ? calls.get(0).request : calls.size() + " calls");

            // Blocking execute, on the io worker thread.
            final Response response = httpCall.execute();
            final String text = response.body().string();
            final JsonNode reply;
            try {
                // A body that is not JSON is reported with the HTTP status, the parser error kept
                // as cause.
                reply = mMapper.readTree(text);
            } catch (IOException e) {
                throw new IOException("HTTP " + response.code() + " " + response.message(), e);
            }
            // Rejected: a reply that is neither object nor array, or a non-2xx object without an
            // error member; a non-2xx object carrying an error passes on, so its JSON-RPC error
            // reaches the subscriber.
            if (reply == null || !(reply.isObject() || reply.isArray())
                    || (!response.isSuccessful() && reply.isObject() && !reply.hasNonNull("error"))) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }

            final Map<Integer, JsonNode> replies = new HashMap<>();
            if (reply.isArray()) {
                for (JsonNode item : reply) {
                    // Items are keyed by their id; an item without one maps to 0, which no call
                    // has since ids start at 1.
                    replies.put(item.path("id").asInt(), item);
                }
            } else if (calls.size() == 1) {
                // A single object answers a single call whatever id it carries.
                replies.put(calls.get(0).id, reply);
            } else {
                // a batch answered by a single error object: it stands for every call
                for (PendingCall call : calls) {
                    replies.put(call.id, reply);
                }
            }

            for (PendingCall call : calls) {
                // A call with no matching reply gets an error from deliver instead of waiting.
                deliver(call, replies.get(call.id));
            }
        } catch (Throwable e) {
            // anything that stops the call reaches its subscribers, which would wait forever otherwise
            for (PendingCall call : calls) {
                // Subscribers that already unsubscribed are skipped.
                if (!call.subscriber.isUnsubscribed()) {
                    call.subscriber.onError(e);
                }
            }
        }
    }

    private Map<String, Object> envelope(PendingCall call) {
        final Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("jsonrpc", "2.0");
        // The id is what matches the reply back to the call.
        envelope.put("id", call.id);
        envelope.put("method", call.request.method);
        envelope.put("params", call.request.params);
        return envelope;
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        // Null context values are left out of the headers.
        if (value != null) {
            builder.header(name, value);
        }
    }

    private static void deliver(PendingCall call, JsonNode reply) {
        final Subscriber<? super JsonNode> subscriber = call.subscriber;
        if (subscriber.isUnsubscribed()) {
            return;
        }
        if (reply == null) {
            subscriber.onError(new IOException("no reply to " + call.request.method));
            return;
        }
        final JsonNode error = reply.get("error");
        // An error member that is present and not JSON null fails the call with its message; a
        // missing message gives an empty string.
        if (error != null && !error.isNull()) {
            final JsonRpcException.RpcError rpcError = new JsonRpcException.RpcError();
            rpcError.message = error.path("message").asText();
            Timber.d("rpc %s failed: %s", call.request.method, rpcError.message);
            subscriber.onError(new JsonRpcException(rpcError));
        } else {
            // A reply with neither error nor result delivers null, which toResult passes on as a
            // null item.
            subscriber.onNext(reply.get("result"));
            subscriber.onCompleted();
        }
    }

    private static class PendingCall {
        final int id;
        final RpcRequest request;
        final List<String> context;
        final Subscriber<? super JsonNode> subscriber;

        PendingCall(int id, RpcRequest request, List<String> context, Subscriber<? super JsonNode> subscriber) {
            this.id = id;
            this.request = request;
            this.context = context;
            this.subscriber = subscriber;
        }
    }
}
