package unnamed;

/**
 * Callbacks of HttpServer. They are called on the server's connection threads.
 */
public interface ServerListener {

    void onRequest(String message, String remoteAddr);

    void onDownload(String fileName, String fileSize, long totalSize, String remoteAddr, long downloadSize, int count);

    void onUpload(String fileName, String size, String remoteStr);

    void onError(String message, String uri);
}
