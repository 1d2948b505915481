/*
 * Opens web apps in an embedded browser through a local backend server that is started once. Each
 * init method shows a progress page, then either registers the given folder under the TiRex
 * context or starts the app server, and a callback later sets the final or error page. Callbacks
 * go through the browser's display with syncExec, because SWT widgets may only be touched on the
 * UI thread. Handles from TiRex registrations are kept per URL so deinitWebapp can remove the
 * folder again.
 */
package com.ti.base.rcp.internal.gc;

import com.ti.base.rcp.IWebAppInitializer;
import com.ti.browser.ITIBrowser;
import com.ti.browser.internal.TIBrowserPlugin;
import com.ti.gui.composer.common.GCInitData;
import com.ti.gui.composer.common.internal.GCAppStartupReturnInfo;
import com.ti.gui.composer.common.internal.GCServerInfo;
import com.ti.gui.composer.common.internal.WebContent;
import com.ti.gui.composer.common.internal.ui.GCCommonUIPlugin;
import com.ti.gui.composer.common.internal.ui.GCUIUtils;
import com.ti.gui.composer.webserver.adapter.IRequestMonitor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

public class WebAppInitializer implements IWebAppInitializer {

	/**
	 * Context name under which TiRex folders are registered with the server.
	 */
	private static String TIREX_CONTEXT = "TiRex";

	/**
	 * Keyed by the url given to initTiRexWebapp; filled only by its done callback, and read and
	 * cleared by deinitWebapp.
	 */
	private Map<String, GCAppStartupReturnInfo> appHandles = new HashMap<String, GCAppStartupReturnInfo>();
	/**
	 * Guards the Mozilla preference setup so it runs once per initializer, before the server is
	 * first touched.
	 */
	private boolean initMozillaPref = false;

	private synchronized void initBackend() throws Throwable {
		// Ensure that the mozilla preferences are set once, before the server is started.
		if (initMozillaPref == false) {
			initMozillaPref = true;
			GCUIUtils.ensureMozillaPreferences();
		}

		// Get the server up and running.
		BackendServer.instance();
	}

	public boolean isXULRunnerAvaliable() {
		return GCCommonUIPlugin.isXULRunnerAvaliable();
	}

	public boolean hasChromeBrowserPlugin() {
		return TIBrowserPlugin.hasChromeBrowserPlugin();
	}

	public String getXULRunnerErrorURI() {
		return WebContent.getInstance().getXULRunnerErrorURI();
	}

	public synchronized void initTiRexWebapp(final ITIBrowser browser, final String url) {
		try {
			// Get the server up and running.
			initBackend();

			// Set this browser with progress junk.
			browser.setUrl(WebContent.getInstance().getProgressURI("Loading Application..."));

			// The monitor's callbacks are reached only through this method; the done result is
			// expected to be a GCAppStartupReturnInfo.
			GCServerInfo.getInstance().addFolder(url, TIREX_CONTEXT, true, new IRequestMonitor() {
				@Override
				public void failed(String errorMsg) {
					Display d = browser.getDisplay();
					d.syncExec(new Runnable() {
						@Override
						public void run() {
							// TODO: I18N.
							String errorURI = WebContent.getInstance().getErrorURI(errorMsg);
							browser.setUrl(errorURI);
						}
					});
				}

				@Override
				public void done(Object result) {
					Display d = browser.getDisplay();
					d.syncExec(new Runnable() {
						@Override
						public void run() {
							GCAppStartupReturnInfo appHandle = (GCAppStartupReturnInfo) result;
							// A second init for the same url replaces the earlier handle in the
							// map.
							appHandles.put(url, appHandle);
							browser.setUrl(appHandle.getURI());
						}
					});
				}
			});
		} catch (Throwable e) {
			GCExtensionPlugin.log(e);
		}
	}

	public synchronized void initStandaloneWebapp(final ITIBrowser browser, final String url) {
		try {
			// Get the server up and running.
			initBackend();

			// Set this browser with progress junk.
			browser.setUrl(WebContent.getInstance().getProgressURI("Loading Application..."));

			// BackendServer's own done handler registers any read-only web app with the web server
			// before it calls this done.
			BackendServer.instance().startAppServer(new IRequestMonitor() {

				@Override
				public void done(Object result) {
					browser.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// The app server is up, figure out what the URI is and assign it.
							String url = getStandaloneAppURI();
							if (url != null) {
								browser.setUrl(url);
							} else {
								// TODO: I18N.
								String errorURI = WebContent.getInstance().getErrorURI("System property gc.webApp is not specified.");
								browser.setUrl(errorURI);
							}
						}
					});
				}

				@Override
				public void failed(String errorMsg) {
					browser.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// TODO: I18N.
							String errorURI = WebContent.getInstance().getErrorURI(errorMsg);
							browser.setUrl(errorURI);
						}
					});
				}
			});
		} catch (Throwable e) {
			GCExtensionPlugin.log(e);
		}
	}

	/**
	 * Removes a folder only for urls that had a TiRex handle, but disposes every BackendServer
	 * listener on each call.
	 */
	public synchronized void deinitWebapp(String url) {
		// Remove the folder that was registered for this url.
		GCAppStartupReturnInfo appHandle = appHandles.get(url);
		if (appHandle != null) {
			GCServerInfo.getInstance().removeFolder(appHandle);
			appHandles.remove(url);
		}
		// Dispose the registered listeners.
		BackendServer.instance().deinit();
	}

	private String getStandaloneAppURI() {
		GCInitData.WebAppInstall webAppInstall = GCInitData.getInstance().getReadOnlyWebAppInstall();
		if (webAppInstall == null) {
			return null;
		}

		String webAppName = GCInitData.getInstance().getWebAppName();
		if (webAppName == null) {
			return null;
		}

		// Returns null if the install, the web app name or the port is missing.
		if (GCServerInfo.getInstance().hasPort() == false) {
			return null;
		}

		String port = Integer.toString(GCServerInfo.getInstance().getPort());
		String gcContext = GCServerInfo.getInstance().getContextName();
		String appContext = webAppInstall.getName();

		// Build up the URI.
		return "http://localhost:" + port + "/" + gcContext + "/" + appContext + "/" + webAppName + "/index.html";
	}
}
