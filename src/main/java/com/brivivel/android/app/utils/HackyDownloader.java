package com.brivivel.android.app.utils;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Picasso's OkHttp downloader with its own disk cache. Image servers often send no cache
 * headers, so every image response is marked cacheable for a year, and a picture once loaded
 * shows again offline.
 */
public class HackyDownloader extends OkHttpDownloader {

    public HackyDownloader(Context context, int maxSize) {
        super(createClient(context, maxSize));
    }

    private static OkHttpClient createClient(Context context, long maxSize) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
        client.setCache(new Cache(new File(context.getCacheDir(), "picasso-cache"), maxSize));
        client.networkInterceptors().add(chain -> {
            com.squareup.okhttp.Response response = chain.proceed(chain.request());
            if (!response.isSuccessful()) {
                return response;
            }
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=31536000")
                    .build();
        });
        return client;
    }
}
