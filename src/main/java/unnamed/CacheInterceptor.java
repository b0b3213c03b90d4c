/*
 * Decides for each request whether to answer with a synthetic 504, with a cached response, or by
 * going to the network, using a CacheStrategy computed from the current time and the request.
 * Progress is reported to the call's EventListener at each outcome. The nested CacheSupport
 * helpers give the returned response bodiless copies of the cached and network responses to
 * reference. They also merge cached headers with network headers.
 */
package unnamed;

import kotlin.text.StringsKt;

import okhttp3.Protocol;

public final class CacheInterceptor implements Interceptor {
    /**
     * Stateless helper instance, handed to the static CacheSupport wrappers as their explicit
     * receiver.
     */
    public static final CacheSupport cacheHelper = new CacheSupport(null);

    public CacheInterceptor(U9 config) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        Response networkResponse;
        Intrinsics.checkNotNullParameter(chain, "chain");
        Call call = chain.call();
        // The strategy is built with no cached response of its own. A null network request means
        // the network must not be used, and a null cache response means no cached answer is
        // usable.
        CacheStrategy strategy = new CacheStrategy.Factory(System.currentTimeMillis(), chain.request(), null).compute();
        Request networkRequest = strategy.getNetworkRequest();
        Response cacheResponse = strategy.getCacheResponse();

        // Only a RealCall exposes an event listener. Any other call, or a null listener, falls
        // back to EventListener.NONE so the callbacks below need no null checks.
        RealCall realCall = call instanceof RealCall ? (RealCall) call : null;
        EventListener eventListener = realCall == null ? null : realCall.eventListener();
        if (eventListener == null) {
            eventListener = EventListener.NONE;
        }
        // Neither network nor cache may serve the request, so a 504 with an empty body is built.
        // Its sentRequestAtMillis of -1 records that nothing was sent.
        if (networkRequest == null && cacheResponse == null) {
            Response unsatisfiable = new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(504).message("Unsatisfiable Request (only-if-cached)").body(Util.EMPTY_RESPONSE).sentRequestAtMillis(-1L).receivedResponseAtMillis(System.currentTimeMillis()).build();
            eventListener.satisfactionFailure(call, unsatisfiable);
            return unsatisfiable;
        } else if (networkRequest == null) {
            Intrinsics.checkNotNull(cacheResponse);
            // Cache hit: the cached response is returned, carrying a bodiless copy of itself as
            // its cacheResponse.
            Response cacheHit = cacheResponse.newBuilder().cacheResponse(CacheSupport.stripBody(cacheHelper, cacheResponse)).build();
            eventListener.cacheHit(call, cacheHit);
            return cacheHit;
        } else {
            // Both a network request and a cached response exist, so the listener is told before
            // the network call is made.
            if (cacheResponse != null) {
                eventListener.cacheConflict(call, cacheResponse);
            }
            Response proceed = chain.proceed(networkRequest);
            if (cacheResponse != null) {
                boolean notModified = false;
                if (proceed != null && proceed.code() == 304) {
                    notModified = true;
                }
                if (notModified) {
                    cacheResponse.newBuilder().headers(CacheSupport.combineHeaders(cacheHelper, cacheResponse.headers(), proceed.headers())).sentRequestAtMillis(proceed.sentRequestAtMillis()).receivedResponseAtMillis(proceed.receivedResponseAtMillis()).cacheResponse(CacheSupport.stripBody(cacheHelper, cacheResponse)).networkResponse(CacheSupport.stripBody(cacheHelper, proceed)).build();
                    ResponseBody body = proceed.body();
                    Intrinsics.checkNotNull(body);
                    body.close();
                    // Always ends in a NullPointerException
                    Intrinsics.checkNotNull(null);
                    throw null;
                }
                // The network response replaces the cached one, so the cached body is closed
                // quietly to release it.
                ResponseBody cachedBody = cacheResponse.body();
                if (cachedBody != null) {
                    Util.closeQuietly(cachedBody);
                }
            }
            Intrinsics.checkNotNull(proceed);
            // Only the returned response keeps a readable body; the cacheResponse and
            // networkResponse it carries are bodiless copies. The cache side stays null when there
            // was no cached response.
            networkResponse = proceed.newBuilder().cacheResponse(CacheSupport.stripBody(cacheHelper, cacheResponse)).networkResponse(CacheSupport.stripBody(cacheHelper, proceed)).build();
            return networkResponse;
        }
    }

    /**
     * Static wrappers take the instance as their first argument and delegate to its private
     * methods.
     */
    public static final class CacheSupport {

        private CacheSupport() {
        }

        public CacheSupport(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final Headers combineHeaders(CacheSupport cacheHelper, Headers cached, Headers network) {
            return cacheHelper.mergeHeaders(cached, network);
        }

        public static final Response stripBody(CacheSupport cacheHelper, Response response) {
            return cacheHelper.withoutBody(response);
        }

        /**
         * Builds headers for a revalidated response. Example: cached Content-Type: text/html,
         * Date: A, Warning: 110 x; network Date: B, Connection: close. Result: Content-Type:
         * text/html, Date: B. The 1xx Warning is dropped, Date is replaced by the network's value,
         * and the hop-by-hop Connection is not copied.
         */
        private final Headers mergeHeaders(Headers cached, Headers network) {
            Headers.Builder builder = new Headers.Builder();
            int size = cached.size();
            for (int i = 0; i < size; i++) {
                String name = cached.name(i);
                String value = cached.value(i);
                // A cached header is kept unless it is a Warning whose value starts with "1", or
                // an end-to-end non-content header that the network also sent. Content-Length,
                // Content-Encoding and Content-Type always come from the cache.
                if ((!StringsKt.equals("Warning", name, true) || !StringsKt.startsWith(value, "1", false)) && (isContentHeader(name) || !isEndToEndHeader(name) || network.get(name) == null)) {
                    builder.addLenient(name, value);
                }
            }
            int networkSize = network.size();
            for (int i = 0; i < networkSize; i++) {
                String networkName = network.name(i);
                // Network headers are added only when they are end-to-end and not content headers,
                // which complements the filter in the first loop.
                if (!isContentHeader(networkName) && isEndToEndHeader(networkName)) {
                    builder.addLenient(networkName, network.value(i));
                }
            }
            return builder.build();
        }

        private final boolean isContentHeader(String str) {
            return StringsKt.equals("Content-Length", str, true) || StringsKt.equals("Content-Encoding", str, true) || StringsKt.equals("Content-Type", str, true);
        }

        /**
         * Returns false for the hop-by-hop names listed, compared case-insensitively, and true for
         * every other name.
         */
        private final boolean isEndToEndHeader(String str) {
            return !StringsKt.equals("Connection", str, true) && !StringsKt.equals("Keep-Alive", str, true) && !StringsKt.equals("Proxy-Authenticate", str, true) && !StringsKt.equals("Proxy-Authorization", str, true) && !StringsKt.equals("TE", str, true) && !StringsKt.equals("Trailers", str, true) && !StringsKt.equals("Transfer-Encoding", str, true) && !StringsKt.equals("Upgrade", str, true);
        }

        private final Response withoutBody(Response response) {
            // A null response, or one without a body, is returned as is; otherwise a copy with a
            // null body is built.
            return (response != null ? response.body() : null) != null ? response.newBuilder().body(null).build() : response;
        }
    }
}
