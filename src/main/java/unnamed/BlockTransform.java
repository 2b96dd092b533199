package unnamed;

/**
 * One step of a block computation, implemented by the bitslice rounds.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
