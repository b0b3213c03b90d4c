/*
 * Records app heartbeats and packs the stored ones into a compact header value. The component
 * registration builds the controller from an injected context, options, heartbeat providers, clock
 * and background executor. storeHeartBeatsAsync passes the current time and a clock reading to
 * storage on the background executor. getHeartBeatsHeader turns the record list storage returns
 * into gzip-compressed base64 JSON. getHeartBeatCode asks storage whether to report GLOBAL. Each
 * of the three storage-touching methods holds the controller's lock, so their storage calls never
 * interleave.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Component;
import unnamed.ComponentContainer;
import unnamed.Qualified;
import unnamed.FirebaseOptions;
import unnamed.Dependency;
import unnamed.HeartBeatProvider;
import unnamed.HeartBeatSource;
import unnamed.ReviewTask;
import unnamed.HeartBeatRecord;
import unnamed.Background;
import unnamed.Clock;
import unnamed.Provider;
import unnamed.PlatformUtils;
import unnamed.Tasks;

public class HeartBeatController implements HeartBeatSource, HeartBeatInfo {
    private final Executor backgroundExecutor;
    private final Context context;
    private final Set heartBeatProviders;
    private final Provider storageProvider;
    private final Provider clockProvider;

    /**
     * Store construction is wrapped in a lambda that becomes storageProvider, so no
     * HeartBeatInfoStorage is built here; the Provider argument becomes the clock provider.
     */
    private HeartBeatController(final Context context, final String persistenceKey, Set set, Provider provider, Executor executor) {
        this(() -> createHeartBeatStore(context, persistenceKey), set, executor, provider, context);
    }

    /**
     * Registers the class under its own type and both interfaces, with five Dependency entries and
     * a factory that resolves the background-qualified Executor through createInstance.
     */
    public static Component getComponent() {
        final Qualified unqualified = Qualified.a(Background.class, Executor.class);
        return Component.f(HeartBeatController.class, HeartBeatSource.class, HeartBeatInfo.class).b(Dependency.l(Context.class)).b(Dependency.l(FirebaseOptions.class)).b(Dependency.o(HeartBeatProvider.class)).b(Dependency.n(Clock.class)).b(Dependency.k(unqualified)).f(componentContainer -> createInstance(unqualified, componentContainer)).d();
    }

    private static HeartBeatController createInstance(Qualified background, ComponentContainer container) {
        return new HeartBeatController((Context) container.a(Context.class), ((FirebaseOptions) container.a(FirebaseOptions.class)).o(), container.d(HeartBeatProvider.class), container.e(Clock.class), (Executor) container.h(background));
    }

    /**
     * The controller lock keeps other storage calls from slipping between fetching the record list
     * and the b() call after it. An empty list still yields a payload with an empty heartbeats
     * array and version "2".
     */
    private String getEncodedHeartBeats() throws IOException, JSONException {
        synchronized (this) {
            HeartBeatInfoStorage heartBeatStore = (HeartBeatInfoStorage) this.storageProvider.get();
            List unsentHeartBeats = heartBeatStore.c();
            heartBeatStore.b();
            JSONArray heartBeatsJSONEncoded = new JSONArray();
            for (int i = 0; i < unsentHeartBeats.size(); i++) {
                HeartBeatRecord heartBeatRecord = (HeartBeatRecord) unsentHeartBeats.get(i);
                JSONObject singleHeartBeat = new JSONObject();
                singleHeartBeat.put("agent", heartBeatRecord.getAgent());
                singleHeartBeat.put("dates", new JSONArray(heartBeatRecord.getDates()));
                heartBeatsJSONEncoded.put(singleHeartBeat);
            }
            JSONObject payloadJSON = new JSONObject();
            payloadJSON.put("heartbeats", heartBeatsJSONEncoded);
            payloadJSON.put("version", "2");
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // 11 = URL-safe, no padding, no line wraps
            try (Base64OutputStream b64os = new Base64OutputStream(output, 11)) {
                // Gzip wraps the base64 stream, so bytes are compressed and then encoded. Gzip
                // closes first and writes its trailer, and the output is read only after both
                // streams are closed.
                try (GZIPOutputStream gzipos = new GZIPOutputStream(b64os)) {
                    gzipos.write(payloadJSON.toString().getBytes("UTF-8"));
                }
            }
            return output.toString("UTF-8");
        }
    }

    private static HeartBeatInfoStorage createHeartBeatStore(Context context, String persistenceKey) {
        return new HeartBeatInfoStorage(context, persistenceKey);
    }

    /**
     * Returns a null Void so the method can serve as a background task body.
     */
    private Void storeHeartBeats() {
        synchronized (this) {
            ((HeartBeatInfoStorage) this.storageProvider.get()).k(System.currentTimeMillis(), ((Clock) this.clockProvider.get()).a());
        }
        return null;
    }

    @Override
    public ReviewTask getHeartBeatsHeader() {
        // When PlatformUtils reports unavailable, the method returns a task built from an empty
        // string and never reads storage.
        return !PlatformUtils.isAvailable(this.context) ? Tasks.e("") : Tasks.c(this.backgroundExecutor, () -> getEncodedHeartBeats());
    }

    @Override
    public synchronized HeartBeatInfo.HeartBeat getHeartBeatCode(String heartbeatTag) {
        long currentTimeMs = System.currentTimeMillis();
        HeartBeatInfoStorage heartBeatStore = (HeartBeatInfoStorage) this.storageProvider.get();
        // GLOBAL is returned only when storage's i() accepts the current time, and g() is called
        // on the same store first; the tag argument is not consulted.
        if (heartBeatStore.i(currentTimeMs)) {
            heartBeatStore.g();
            return HeartBeatInfo.HeartBeat.GLOBAL;
        }
        return HeartBeatInfo.HeartBeat.NONE;
    }

    public ReviewTask storeHeartBeatsAsync() {
        // Having no providers, or an unavailable platform, gives a task built from null, and
        // nothing is stored.
        return this.heartBeatProviders.size() <= 0 ? Tasks.e(null) : !PlatformUtils.isAvailable(this.context) ? Tasks.e(null) : Tasks.c(this.backgroundExecutor, () -> storeHeartBeats());
    }

    HeartBeatController(Provider storageProvider, Set heartBeatProviders, Executor backgroundExecutor, Provider clockProvider, Context context) {
        this.storageProvider = storageProvider;
        this.heartBeatProviders = heartBeatProviders;
        this.backgroundExecutor = backgroundExecutor;
        this.clockProvider = clockProvider;
        this.context = context;
    }
}
