/*
 * Supplies byte arrays for an object pool: it allocates a fresh array of the requested length,
 * measures an array by its length and reports an alignment of one.
 */
package unnamed;

public final class ByteArrayPool implements ObjectPool<byte[]> {
    @Override
    public Object obtainObject(int length) {
        return newArray(length);
    }

    @Override
    public int sizeOf(byte[] array) {
        return array.length;
    }

    public byte[] newArray(int length) {
        return new byte[length];
    }

    @Override
    public String getName() {
        return "ByteArrayPool";
    }

    @Override
    public int getAlignment() {
        return 1;
    }
}
