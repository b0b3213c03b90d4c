/*
 * Pairs a byte array with a name and passes true and the name to NamedResource. The array goes
 * through ByteArrays.copyOf both when stored and when read.
 */
package unnamed;

public class NamedBytes extends NamedResource {
    private final byte[] data;

    public NamedBytes(byte[] data, String name) {
        super(true, name);
        this.data = ByteArrays.copyOf(data);
    }

    public byte[] getData() {
        return ByteArrays.copyOf(data);
    }
}
