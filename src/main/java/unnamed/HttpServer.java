/*
 * Runs an embedded NanoHTTPD server on a fixed port that serves a fixed list of file paths given
 * at construction. Every request goes through handle(): it reports the request to the listener,
 * answers "/" with a generated HTML index, and otherwise maps the path to a list position and
 * streams that file as an attachment. The body is wrapped in a DownloadStream that counts the
 * bytes read, and on close it reports a completed download with a running total. start() must be
 * called before any request is served, and stop() ends serving.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;

/**
 * Shares the given files with browsers on the same network. "/" is an index page with one link
 * per file, and "/file/<index>" downloads the file at that position in the list. No other path
 * serves anything.
 */
public class HttpServer {

    /**
     * The port is fixed, so a second running instance, or any other process already bound to it,
     * makes start() fail.
     */
    private static final int PORT = 55221;
    private static final String FILE_PATH = "/file/";

    private Context context;
    private ServerListener listener;
    private String[] files;
    private WifiManager wifiManager;
    private Server server;
    /**
     * Shared by every download of this instance; it is atomic because NanoHTTPD handles
     * connections on their own threads.
     */
    private AtomicInteger downloads = new AtomicInteger();

    public HttpServer(Context context, ServerListener listener, String[] files) {
        this.context = context;
        this.listener = listener;
        // A null list becomes an empty one, so the index page lists nothing and every file path
        // answers 404.
        this.files = files != null ? files : new String[0];
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // No host name, so it listens on all interfaces.
        this.server = new Server(PORT);
    }

    public void start() throws IOException {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    public boolean isRunning() {
        return server.isAlive();
    }

    public int getPort() {
        return PORT;
    }

    /**
     * The device's Wi-Fi address as text, for example to show the link to open.
     */
    public String getAddress() {
        return FileUtils.ipToString(wifiManager.getConnectionInfo().getIpAddress());
    }

    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        String remoteAddr = session.getRemoteIpAddress();
        // Reported before routing, so unknown paths and failed downloads are reported too.
        listener.onRequest(session.getMethod() + " " + uri, remoteAddr);

        if ("/".equals(uri)) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=UTF-8", indexPage());
        }

        File file = fileFor(uri);
        if (file == null) {
            listener.onError("No such file", uri);
            return notFound();
        }

        try {
            // fileFor does not check that the file exists, so a missing or unreadable path fails
            // here and is answered with 404.
            InputStream input = new FileInputStream(file);
            // The length is read once and used both as the Content-Length and as the completion
            // threshold in DownloadStream.
            long length = file.length();
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    "application/octet-stream", new DownloadStream(input, file.getName(), length, remoteAddr), length);
            response.addHeader("Content-Disposition", contentDisposition(file.getName()));
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError("Cannot read " + file.getName(), uri);
            return notFound();
        }
    }

    // Only "/file/<index>" with an index into the shared list names a file.
    private File fileFor(String uri) {
        if (uri == null || !uri.startsWith(FILE_PATH)) {
            return null;
        }
        String index = uri.substring(FILE_PATH.length());
        // One to nine digits keeps parseInt below Integer.MAX_VALUE and rejects signs, empty text
        // and extra path parts. For example "/file/2" and "/file/02" both give 2, while "/file/2/"
        // and "/file/-1" give 404.
        if (!index.matches("[0-9]{1,9}")) {
            return null;
        }
        int i = Integer.parseInt(index);
        // Checks the upper bound only, because the digit pattern already excludes negative values.
        if (i >= files.length || files[i] == null) {
            return null;
        }
        return new File(files[i]);
    }

    private String indexPage() {
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">");
        page.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        page.append("<title>Shared files</title></head><body>\n<h1>Shared files</h1>\n<ul>\n");
        // Links use the array position, skipping null entries without renumbering, so each link
        // matches what fileFor resolves.
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) {
                continue;
            }
            File file = new File(files[i]);
            page.append("<li><a href=\"").append(FILE_PATH).append(i).append("\">")
                    .append(TextUtils.htmlEncode(file.getName())).append("</a> (")
                    .append(TextUtils.htmlEncode(Formatter.formatFileSize(context, file.length())))
                    .append(")</li>\n");
        }
        page.append("</ul>\n</body></html>\n");
        return page.toString();
    }

    private NanoHTTPD.Response notFound() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }

    // Headers are written as ASCII, so the plain filename is an ASCII stand-in and filename*
    // carries the real name.
    private String contentDisposition(String name) {
        // Characters outside printable ASCII, as well as quotes and backslashes, become '_', so a
        // name like a"b.txt is sent as a_b.txt.
        String ascii = name.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_");
        String encoded = name;
        try {
            // URLEncoder turns spaces into '+', which this header form would not read as a space,
            // so "my file.txt" is sent as my%20file.txt. If encoding fails, the raw name is kept.
            encoded = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''" + encoded;
    }

    private class Server extends NanoHTTPD {

        Server(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            return handle(session);
        }
    }

    /**
     * Counts the bytes the server reads for the response. NanoHTTPD closes it once the response
     * is done; if the whole file went out, the download is reported.
     */
    private class DownloadStream extends FilterInputStream {

        private String fileName;
        private long length;
        private String remoteAddr;
        private long sent = 0;
        private boolean reported = false;

        DownloadStream(InputStream input, String fileName, long length, String remoteAddr) {
            super(input);
            this.fileName = fileName;
            this.length = length;
            this.remoteAddr = remoteAddr;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                sent++;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            int n = super.read(buffer, offset, count);
            if (n > 0) {
                sent += n;
            }
            return n;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // A client that aborts early leaves sent below length, so nothing is reported. The
            // flag stops a second close from reporting twice, and a zero-byte file is reported as
            // soon as it closes.
            if (!reported && sent >= length) {
                reported = true;
                // incrementAndGet gives the count of completed downloads served by this instance,
                // including this one.
                listener.onDownload(fileName, Formatter.formatFileSize(context, length), length, remoteAddr, sent,
                        downloads.incrementAndGet());
            }
        }
    }
}
