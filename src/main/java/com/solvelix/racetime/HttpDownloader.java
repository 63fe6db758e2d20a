package com.solvelix.racetime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file (an asset download into "monkey://cache/..." or
 * "monkey://internal/...") on a worker thread. Like the other workers, isComplete() is true while
 * the download still runs; DataRequestWrapper reports once it turns false.
 */
class HttpDownloader extends BaseElement {
    String url = "";
    String target = "";
    volatile int responseCode = -1;
    volatile boolean fromCache = false;

    /**
     * Starts downloading url into target (a path AppRuntime.resolvePath maps to a file). A target
     * under "monkey://cache/" counts as cached.
     */
    public final HttpDownloader download(String url, String target) {
	this.url = url;
	this.target = target;
	responseCode = -1;
	fromCache = target.startsWith("monkey://cache/");
	start();
	return this;
    }

    @Override
    public final void execute() {
	HttpURLConnection connection = null;
	try {
	    connection = (HttpURLConnection) new URL(url).openConnection();
	    int code = connection.getResponseCode();
	    if (code == 200) {
		File file = new File(AppRuntime.getInstance().resolvePath(target));
		File partial = new File(file.getPath() + ".part");
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(partial);
		try {
		    byte[] buffer = new byte[4096];
		    int count;
		    while ((count = in.read(buffer)) >= 0)
			out.write(buffer, 0, count);
		} finally {
		    out.close();
		    in.close();
		}
		if (!partial.renameTo(file))
		    code = -1;
	    }
	    responseCode = code;
	} catch (IOException e) {
	    responseCode = -1;
	} finally {
	    if (connection != null)
		connection.disconnect();
	}
    }

    /**
     * True while the download runs.
     */
    public final boolean isComplete() {
	return isFinished();
    }

    /**
     * The HTTP status (200 once the file is written), or -1 if the download failed.
     */
    public final int getResponseCode() {
	return responseCode;
    }

    public final boolean isFromCache() {
	return fromCache;
    }
}
