package se.welroria.swish.commerce.classes;

import java.util.HashMap;
import java.util.Set;

import legacyhttp.core.DefaultRequestFilter;
import legacyhttp.core.RequestFilter;
import legacyhttp.request.Request;
import se.welroria.swish.network.BaseHttpTask;

/**
 * Same header copying as ParamsAppender, but for the legacyhttp request stack. Session headers go
 * on first, then default headers.
 */
public final class LegacyParamsAppender extends DefaultRequestFilter {

    @Override
    public final Request apply(Request params) {
        super.apply(params);
        HashMap sessionHeaders = BaseHttpTask.buildSessionHeaders();
        if (sessionHeaders != null) {
            for (String key : (Set<String>) sessionHeaders.keySet()) {
                params.addHeader(key, (String) sessionHeaders.get(key));
            }
        }
        // A null map from either source is skipped, so the request may get no extra headers.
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
        // Each call returns a new filter, not this instance.
        return new LegacyParamsAppender();
    }
}
