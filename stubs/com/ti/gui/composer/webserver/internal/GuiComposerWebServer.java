// Stand-in for the GUI Composer web server: one HTTP server on localhost serving the files of registered folders.
package com.ti.gui.composer.webserver.internal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ti.gui.composer.common.internal.GCServerInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GuiComposerWebServer {
	private static final GuiComposerWebServer instance = new GuiComposerWebServer();

	/** Each path prefix, such as /gc/apps/, with the folder served under it. */
	private final Map<String, File> folders = new ConcurrentHashMap<String, File>();
	private HttpServer server;

	public static GuiComposerWebServer getInstance() {
		return instance;
	}

	/** Starts serving on localhost at the port, unless already serving. */
	public synchronized void start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
			server.createContext("/", this::handle);
			server.start();
		}
	}

	public void addApp(WebAppInfo app) {
		addFolder("/" + GCServerInfo.getInstance().getContextName() + "/" + app.name + "/", app.folder);
	}

	public void addFolder(String prefix, File folder) {
		folders.put(prefix, folder);
	}

	/** Stops serving the folder under the prefix, unless another folder has taken its place. */
	public void removeFolder(String prefix, File folder) {
		folders.remove(prefix, folder);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = null;
		for (Map.Entry<String, File> entry : folders.entrySet()) {
			if (path.startsWith(entry.getKey())) {
				file = new File(entry.getValue(), path.substring(entry.getKey().length()));
			}
		}
		if (file != null && file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}
}
