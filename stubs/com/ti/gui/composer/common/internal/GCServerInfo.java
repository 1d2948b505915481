// Stand-in for the GUI Composer's app server: its port (system property gc.port) and requests, answered from a thread of its own.
package com.ti.gui.composer.common.internal;

import com.ti.gui.composer.webserver.adapter.IRequestMonitor;
import com.ti.gui.composer.webserver.internal.GuiComposerWebServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class GCServerInfo {
	private static final GCServerInfo instance = new GCServerInfo();

	public static GCServerInfo getInstance() {
		return instance;
	}

	public boolean hasPort() {
		return System.getProperty("gc.port") != null;
	}

	public int getPort() {
		return Integer.parseInt(System.getProperty("gc.port"));
	}

	public String getContextName() {
		return "gc";
	}

	public void startAppServer(IRequestMonitor monitor) {
		answer(monitor, () -> null);
	}

	/** Serves the folder under /context/ (read only, as all files are); the handle's URI is its index.html. */
	public void addFolder(String folder, String context, boolean readOnly, IRequestMonitor monitor) {
		answer(monitor, () -> {
			File dir = new File(folder);
			if (!dir.isDirectory()) {
				throw new IOException("The folder " + folder + " does not exist.");
			}
			String prefix = "/" + context + "/";
			GuiComposerWebServer.getInstance().addFolder(prefix, dir);
			return new GCAppStartupReturnInfo("http://localhost:" + getPort() + prefix + "index.html", prefix, dir);
		});
	}

	public void removeFolder(GCAppStartupReturnInfo handle) {
		GuiComposerWebServer.getInstance().removeFolder(handle.prefix, handle.folder);
	}

	/** On a thread of its own: starts the server, runs the request, then tells the monitor. */
	private void answer(IRequestMonitor monitor, Callable<Object> request) {
		new Thread(() -> {
			Object result;
			try {
				GuiComposerWebServer.getInstance().start(getPort());
				result = request.call();
			} catch (Exception e) {
				monitor.failed(e.getMessage());
				return;
			}
			monitor.done(result);
		}).start();
	}
}
