package unnamed;

/**
 * A key that GroupedLinkedMap hands back for reuse once the map no longer needs it.
 */
interface Poolable {
    void release();
}
