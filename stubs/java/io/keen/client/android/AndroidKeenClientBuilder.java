// Stand-in for Keen's Android client builder: it hands on to the served Java client, building a
// real KeenClient. When the system property server.url names the app's server (e.g.
// http://127.0.0.1:PORT/v4/), that server's scheme, host and port become the client's base URL,
// so events go to /3.0/projects/{projectId}/events/{collection} there instead of to Keen's host.
package io.keen.client.android;

import android.content.Context;

import io.keen.client.java.JavaKeenClientBuilder;
import io.keen.client.java.KeenClient;

import java.net.URI;

public class AndroidKeenClientBuilder extends JavaKeenClientBuilder {

    public AndroidKeenClientBuilder(Context context) {
    }

    /** Builds the client. */
    public KeenClient f() {
        final KeenClient client = build();
        final String serverUrl = System.getProperty("server.url");
        if (serverUrl != null && !serverUrl.isEmpty()) {
            final URI server = URI.create(serverUrl);
            client.setBaseUrl(server.getScheme() + "://" + server.getHost()
                    + (server.getPort() != -1 ? ":" + server.getPort() : ""));
        }
        return client;
    }
}
