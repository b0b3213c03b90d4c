package unnamed;

abstract class BufferKt
{
    /**
     * Wraps the source in a new buffer on every call and rejects null.
     */
    public static final BufferedByteSource sourceBuffer(final ByteSource source) {
        ParameterChecks.checkParameterNotNull(source, "$this$buffer");
        return new BufferedByteSourceImpl(source);
    }
    
    public static final BufferedByteSink sinkBuffer(final ByteSink sink) {
        ParameterChecks.checkParameterNotNull(sink, "$this$buffer");
        return new BufferedByteSinkImpl(sink);
    }
}
