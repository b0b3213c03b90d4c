/*
 * A process-wide, thread-safe map from string keys to JSONObject values, reached through static
 * methods and shared by all callers.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class JsonCache {
    public static final JsonCache INSTANCE = new JsonCache();
    private static final ConcurrentHashMap  cache = new ConcurrentHashMap();

    private JsonCache() {
    }

    public static final JSONObject getJson(String accessToken) {
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        // Returns null when nothing is stored under the key; a null key is rejected first.
        return (JSONObject) cache.get(accessToken);
    }

    public static final void putJson(String key, JSONObject value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // A second put under the same key replaces the earlier object.
        cache.put(key, value);
    }
}
