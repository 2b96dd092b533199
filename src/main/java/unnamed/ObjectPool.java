package unnamed;

/**
 * A source of objects of one kind, such as ByteArrayPool's byte arrays.
 */
interface ObjectPool<T> {
    Object obtainObject(int length);

    int sizeOf(T object);

    String getName();

    int getAlignment();
}
