package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** FileUtils, GroupedLinkedMap, ByteArrayPool and DampedCosineInterpolator (plain JVM). */
public class LibraryPartsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileUtilsRules() throws Exception {
        // DHCP/Wi-Fi addresses are little-endian ints; a high byte over 127 makes the int negative.
        assertEquals("127.0.0.1", FileUtils.ipToString(0x0100007F));
        assertEquals("10.0.0.200", FileUtils.ipToString(0xC800000A));

        String dir = tmp.getRoot().getPath();
        assertEquals(dir + "/a.txt", FileUtils.uniqueFileName(dir + "/a.txt"));
        tmp.newFile("a.txt");
        assertEquals(dir + "/a_1.txt", FileUtils.uniqueFileName(dir + "/a.txt"));
        tmp.newFile("a_1.txt");
        assertEquals(dir + "/a_2.txt", FileUtils.uniqueFileName(dir + "/a.txt"));

        assertEquals("gz", FileUtils.extension("/x/backup.tar.gz"));
        assertEquals("", FileUtils.extension("/x.d/README"));
        assertEquals("song.mp3", FileUtils.fileName("http://h/dir/song.mp3?from=/a/b.c"));

        byte[] msg = "name: a.txt\r\n\r\r\nsize: 3\r\n\r\nabc".getBytes(StandardCharsets.US_ASCII);
        assertEquals(msg.length - 3, FileUtils.findHeaderEnd(msg, 0));
        byte[] open = "name: a.txt\r\n\r\rabc".getBytes(StandardCharsets.US_ASCII);
        assertEquals(-1, FileUtils.findHeaderEnd(open, 0));

        // Each run of invalid characters becomes one replacement; FileReceiver strips them.
        assertEquals("a_b_c_d_.txt_",
                FileUtils.replaceInvalidChars("a<b>:c/\\d\u0001.txt\uFF1F", "_"));
        assertEquals("..etcpasswd", FileUtils.replaceInvalidChars("../etc/passwd", ""));
        assertNull(FileUtils.replaceInvalidChars(null, "_"));
    }

    @Test
    public void groupedLinkedMapOrdersEntriesByAccessAndReleasesKeys() {
        GroupedLinkedMap<Key, String> map = new GroupedLinkedMap<>();
        Key a = new Key(1), a2 = new Key(1), b = new Key(2), b2 = new Key(2), b3 = new Key(2);
        map.put(a, "a1");
        map.put(a2, "a2");
        map.put(b, "b1");
        map.put(b2, "b2");
        assertEquals(0, a.released);
        assertEquals(1, a2.released);
        assertEquals(1, b2.released);

        // get takes the newest value of a key (LIFO) and moves its entry to the head, so the
        // tail is now a's entry.
        assertEquals("b2", map.get(b3));
        assertEquals(1, b3.released);
        assertEquals("a2", map.removeLast());
        assertEquals("a1", map.removeLast());
        // a's entry is empty now: dropped and its key released on the way to b's.
        assertEquals("b1", map.removeLast());
        assertEquals(1, a.released);
        assertEquals(0, b.released);
        assertNull(map.removeLast());
        assertEquals(1, b.released);

        // A missing key gets an empty entry (key kept, not released) that removeLast drops later.
        Key c = new Key(3);
        assertNull(map.get(c));
        assertEquals(0, c.released);
        assertNull(map.removeLast());
        assertEquals(1, c.released);
        assertNull(map.get(new Key(1)));
    }

    @Test
    public void byteArrayPoolAndInterpolator() {
        ObjectPool<byte[]> pool = new ByteArrayPool();
        byte[] first = (byte[]) pool.obtainObject(16);
        first[0] = 7;
        byte[] second = (byte[]) pool.obtainObject(16);
        assertNotSame(first, second);
        assertArrayEquals(new byte[16], second);
        assertEquals(16, pool.sizeOf(second));

        // AppListAdapter's bounce: 0 at t=0, overshoots 1 at the first trough of the cosine,
        // settles near 1.
        DampedCosineInterpolator bounce = new DampedCosineInterpolator(0.2, 50);
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6f);
        float trough = (float) (Math.PI / 50);
        assertEquals(1 + Math.exp(-Math.PI / 10), bounce.getInterpolation(trough), 1e-4);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01f);
    }

    private static final class Key implements Poolable {
        final int id;
        int released;

        Key(int id) {
            this.id = id;
        }

        @Override
        public void release() {
            released++;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
