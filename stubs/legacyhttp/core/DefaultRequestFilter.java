// Stand-in for org.java_websocket.drafts.Draft_17's client handshake (Java-WebSocket 1.3.0).
package legacyhttp.core;

import legacyhttp.request.Request;

public class DefaultRequestFilter extends RequestFilter {

    @Override
    public Request apply(Request request) {
        addStandardHeaders(request);
        return request;
    }

    @Override
    public RequestFilter newInstance() {
        return new DefaultRequestFilter();
    }
}
