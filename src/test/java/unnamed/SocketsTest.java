/*
 * Runs one SocketReceiver and several SocketSenders in this process on loopback port 49153. The
 * receiver's listener drains each connection to its end and queues the bytes, so each poll yields
 * one whole connection. The steps run in this order: an empty connection, one write that closes
 * the stream itself, two sends on one sender, a second receiver refused the port, then stop and a
 * check that the port is free, and last an address that cannot be reached. SocketSender.connected
 * is a static flag shared by all senders.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** SocketSender and SocketReceiver on loopback port 49153. */
public class SocketsTest {

    @Test
    public void receiverGetsWhatSenderWritesAndStopFreesThePort() throws Exception {
        // The port must be free first, or the receiver's bind could fail.
        assertTrue(portFreesUp());
        final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        SocketReceiver receiver = new SocketReceiver(new SocketReceiver.Listener() {
            @Override
            public void onInput(InputStream in) {
                try {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Reads until read returns 0 or less, so a connection is queued only after the
                    // sending side closes it.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        all.write(buf, 0, n);
                    }
                    received.add(all.toByteArray());
                } catch (IOException e) {
                    // A failed read queues a one-byte marker, which fails the comparison instead
                    // of leaving the poll to time out.
                    received.add(new byte[] {-1});
                }
            }

            @Override
            public void onOutput(OutputStream out) {
            }
        });
        try {
            // A null writer writes nothing: the connection ends empty.
            SocketSender empty = new SocketSender("127.0.0.1");
            // The flag is already true after the constructor, so the connection is made there.
            assertTrue(SocketSender.connected);
            empty.send(null);
            empty.disconnect();
            assertFalse(SocketSender.connected);
            // A null writer sends nothing and disconnect ends the stream, so the receiver queues
            // an empty array.
            assertArrayEquals(new byte[0], received.poll(10, TimeUnit.SECONDS));

            // 100000 bytes span many 4096-byte reads; the i * 31 pattern makes a lost or reordered
            // chunk visible.
            final byte[] body = new byte[100000];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) (i * 31);
            }
            final byte[] header = "name: a.bin\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
            SocketSender sender = new SocketSender("127.0.0.1");
            assertTrue(SocketSender.connected);
            sender.send(new SocketSender.StreamWriter() {
                @Override
                public void write(OutputStream out) {
                    try {
                        out.write(header);
                        out.write(body);
                        // The writer closes the stream itself; only then does the receiver's read
                        // loop end.
                        out.close();
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                }
            });
            byte[] got = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(got);
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            expected.write(header);
            expected.write(body);
            assertArrayEquals(expected.toByteArray(), got);

            // Two sends in a row on one sender: the second one's bytes follow the first's.
            SocketSender twice = new SocketSender("127.0.0.1");
            // The first writer leaves the stream open, so the second writer's bytes go to the same
            // connection, and its close ends that connection.
            twice.send(inChunks(body, false));
            twice.send(inChunks(header, true));
            expected.reset();
            expected.write(body);
            expected.write(header);
            assertArrayEquals(expected.toByteArray(), received.poll(10, TimeUnit.SECONDS));
            twice.disconnect();

            // A second receiver finds the port taken: it starts no accept thread and stops.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            SocketReceiver second = new SocketReceiver(null);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                assertFalse("an accept thread left spinning", thread instanceof SocketReceiver.AcceptThread && !before.contains(thread));
            }
            // Stopped even though it never bound, so it holds nothing afterwards.
            second.stop();
        } finally {
            // In finally, so a failed assertion still releases the port for later tests.
            receiver.stop();
        }
        // After stop() the port must be bindable again within the retry window.
        assertTrue(portFreesUp());

        // A receiver that cannot be reached (here an address that does not even parse, so no
        // other process on the port can answer) leaves the shared flag false.
        new SocketSender("::1::");
        assertFalse(SocketSender.connected);
    }

    /** Writes the bytes 1000 at a time, then closes the stream when told to. */
    private static SocketSender.StreamWriter inChunks(final byte[] bytes, final boolean close) {
        return new SocketSender.StreamWriter() {
            @Override
            public void write(OutputStream out) {
                try {
                    for (int i = 0; i < bytes.length; i += 1000) {
                        // For 100000 bytes this makes 100 writes of 1000; the 15-byte header goes
                        // out in one write of 15.
                        out.write(bytes, i, Math.min(1000, bytes.length - i));
                    }
                    if (close) {
                        out.close();
                    }
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /** Whether 49153 can be bound within 10 s: other processes on this machine use it briefly. */
    private static boolean portFreesUp() throws InterruptedException {
        // 100 tries 100 ms apart give the 10 s window.
        for (int i = 0; i < 100; i++) {
            try {
                new ServerSocket(49153).close();
                return true;
            } catch (IOException busy) {
                Thread.sleep(100);
            }
        }
        return false;
    }
}
