package se.welroria.swish.commerce.classes;

import java.util.HashMap;
import java.util.Set;

import http.core.DefaultRequestFilter;
import http.core.RequestFilter;
import http.request.Request;
import se.welroria.swish.network.BaseHttpTask;

/**
 * Request filter that adds the session headers, then the default headers, to every outgoing
 * request. Either source may return null, and a null map adds nothing.
 */
public final class ParamsAppender extends DefaultRequestFilter {

    @Override
    public final Request apply(Request params) {
        // The base filter is applied before any header is added here.
        super.apply(params);
        HashMap sessionHeaders = BaseHttpTask.buildSessionHeaders();
        if (sessionHeaders != null) {
            for (String key : (Set<String>) sessionHeaders.keySet()) {
                params.addHeader(key, (String) sessionHeaders.get(key));
            }
        }
        HashMap defaultHeaders = BaseHttpTask.buildDefaultHeaders();
        if (defaultHeaders != null) {
            for (String key : (Set<String>) defaultHeaders.keySet()) {
                params.addHeader(key, (String) defaultHeaders.get(key));
            }
        }
        return params;
    }

    @Override
    public final RequestFilter newInstance() {
        return new ParamsAppender();
    }
}
