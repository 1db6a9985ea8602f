/*
 * Builds a GET to the server's feed endpoint with the feed address and entry count as query
 * parameters, runs it through OkHttp as an Observable, and maps the JSON body with Jackson into
 * FeedResponse, whose ResponseData holds the feed.
 */
package com.brivivel.android.app.rest;

import android.net.Uri;

import com.brivivel.android.app.model.rss.RssFeed;
import com.brivivel.android.app.rpc.RpcApiClient;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import javax.inject.Inject;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * Reads news feeds through the server's feed service, which turns an RSS or Atom feed into JSON
 * ({"responseData": {"feed": {"entries": [...]}}}).
 */
public class RssClient {

    private final OkHttpClient mHttpClient;
    private final ObjectMapper mMapper;
    private final String mFeedUrl;

    @Inject
    public RssClient(OkHttpClient httpClient, ObjectMapper mapper) {
        mHttpClient = httpClient;
        mMapper = mapper;
        // The base is read once here; a later change of the server.url property does not affect
        // this instance.
        mFeedUrl = RpcApiClient.serverUrl() + "feed";
    }

    /**
     * At most count entries of the feed at feedUrl.
     */
    public Observable<FeedResponse> getRssFeed(String feedUrl, int count) {
        // Uri.Builder encodes the parameters, so a feed address with its own query string arrives
        // intact.
        final String url = Uri.parse(mFeedUrl).buildUpon()
                .appendQueryParameter("q", feedUrl)
                .appendQueryParameter("num", String.valueOf(count))
                .build()
                .toString();
        // defer creates a new Call on each subscription, since an OkHttp call can be executed only
        // once.
        return Observable.defer(() -> RxUtils.fromOkCall(mHttpClient.newCall(new Request.Builder().url(url).build())))
                .map(this::parse);
    }

    final FeedResponse parse(Response response) {
        try {
            // The body is read before the status check; a non-2xx status becomes an IOException
            // rethrown unchecked as the stream's error.
            final String json = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("feed request failed: HTTP " + response.code());
            }
            return mMapper.readValue(json, FeedResponse.class);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }

    public static class FeedResponse {
        public ResponseData responseData;
    }

    public static class ResponseData {
        public RssFeed feed;
    }
}
