package com.ti.base.rcp.internal.gc;

import com.ti.backplane.bind.IDisposable;
import com.ti.gui.composer.common.GCInitData;
import com.ti.gui.composer.common.internal.GCServerInfo;
import com.ti.gui.composer.webserver.adapter.IRequestMonitor;
import com.ti.gui.composer.webserver.internal.GuiComposerWebServer;
import com.ti.gui.composer.webserver.internal.WebAppInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * This is a singleton class that starts the app server.
 * 
 * @see GCServerInfo
 * 
 **/
public class BackendServer {

	// ===============================================================
	// Singleton
	// ===============================================================
	private static BackendServer instance;

	public void addDisposeListener(IDisposable listener) {
		this.disposeListeners.add(listener);
	}

	/**
	 * Disposes every registered listener, then empties the set so a later deinit does not dispose
	 * them again.
	 */
	public void deinit() {
		for (IDisposable listener : disposeListeners) {
			listener.dispose();
		}
		this.disposeListeners.clear();
	}

	/**
	 * Created lazily on first call; synchronized so concurrent first calls share one instance.
	 * Construction exits the JVM with status 1 when GCServerInfo reports no port.
	 */
	public static synchronized BackendServer instance() {
		if (instance == null) {
			instance = new BackendServer();
		}
		return instance;
	}

	/**
	 * A HashSet, so adding the same listener twice registers it once, and dispose order is not
	 * defined.
	 */
	private Set<IDisposable> disposeListeners = new HashSet<IDisposable>();

	// ===============================================================
	// Constructor, init, start, stop
	// ===============================================================

	private BackendServer() {
		// Check if we have a port, if not then exit.
		if (GCServerInfo.getInstance().hasPort() == false) {
			// TODO: Log this?
			System.exit(1);
		}
	}

	public synchronized void startAppServer(final IRequestMonitor monitor) {
		GCServerInfo.getInstance().startAppServer(new IRequestMonitor() {

			@Override
			public void failed(String errorMsg) {
				// Failures are passed on unchanged and no app is registered.
				monitor.failed(errorMsg);
			}

			@Override
			public void done(Object result) {
				// Post process, if there is a main app register it with the web server.
				GCInitData.WebAppInstall webAppInstall = GCInitData.getInstance().getReadOnlyWebAppInstall();
				// Without a read-only web app install nothing is registered, but the caller is
				// still told done.
				if (webAppInstall != null) {
					WebAppInfo webAppInfo = new WebAppInfo(webAppInstall.getFolder(), webAppInstall.getName());
					GuiComposerWebServer.getInstance().addApp(webAppInfo);
				}
				// The caller always receives null, not the server's result.
				monitor.done(null);
			}
		});
	}
}
