package se.welroria.swish.commerce.classes;

import java.util.HashMap;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshakeBuilder;

import se.welroria.swish.network.BaseHttpTask;

/**
 * Same header copying as ParamsAppender, for WebSocketConnector's handshake. Session headers go
 * on first, then default headers.
 */
public final class LegacyParamsAppender extends Draft_17 {

    @Override
    public final ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder params) {
        super.postProcessHandshakeRequestAsClient(params);
        HashMap<String, String> sessionHeaders = BaseHttpTask.buildSessionHeaders();
        if (sessionHeaders != null) {
            for (String key : sessionHeaders.keySet()) {
                params.put(key, sessionHeaders.get(key));
            }
        }
        // A null map from either source is skipped, so the request may get no extra headers.
        HashMap<String, String> defaultHeaders = BaseHttpTask.buildDefaultHeaders();
        if (defaultHeaders != null) {
            for (String key : defaultHeaders.keySet()) {
                params.put(key, defaultHeaders.get(key));
            }
        }
        return params;
    }

    @Override
    public final Draft copyInstance() {
        // Each call returns a new draft, not this instance.
        return new LegacyParamsAppender();
    }
}
