package se.welroria.swish.commerce.classes;

import java.util.HashMap;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshakeBuilder;

import se.welroria.swish.network.BaseHttpTask;

/**
 * Draft that adds the session headers, then the default headers, to the opening handshake
 * request. Either source may return null, and a null map adds nothing.
 */
public final class ParamsAppender extends Draft_17 {

    @Override
    public final ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder params) {
        // The standard handshake headers are added before any header is added here.
        super.postProcessHandshakeRequestAsClient(params);
        HashMap<String, String> sessionHeaders = BaseHttpTask.buildSessionHeaders();
        if (sessionHeaders != null) {
            for (String key : sessionHeaders.keySet()) {
                params.put(key, sessionHeaders.get(key));
            }
        }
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
        return new ParamsAppender();
    }
}
