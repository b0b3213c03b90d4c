/*
 * Wraps a raw Okio source or sink in a buffered reader or writer, rejecting a null argument before
 * any wrapper is built.
 */
package unnamed;

abstract class BufferKt
{
    public static final okio.BufferedSource sourceBuffer(final okio.Source source) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "$this$buffer");
        return new okio.RealBufferedSource(source);
    }
    
    public static final okio.BufferedSink sinkBuffer(final okio.Sink sink) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sink, "$this$buffer");
        return new okio.RealBufferedSink(sink);
    }
}
