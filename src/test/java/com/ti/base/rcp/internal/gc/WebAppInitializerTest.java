/*
 * Drives WebAppInitializer with a fake browser that records, in order, every URL it is given on
 * the default SWT display. Each init call first shows a progress page, then a second page once the
 * server thread reports back, and awaitPageAfterProgress pumps the event loop until both have
 * arrived. All tests share one app server port, picked once per class and passed through the
 * gc.port property. The last test runs WebAppHost in a child JVM, which gets none of these
 * properties.
 */
package com.ti.base.rcp.internal.gc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.ti.base.rcp.WebAppHost;
import com.ti.browser.ITIBrowser;
import com.ti.gui.composer.common.internal.WebContent;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebAppInitializerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Display display = Display.getDefault();
	private final List<String> urls = new ArrayList<String>();
	/**
	 * urls.get(0) is expected to be the progress page and urls.get(1) the result page.
	 */
	private final ITIBrowser browser = new ITIBrowser() {
		@Override
		public void setUrl(String url) {
			urls.add(url);
		}

		@Override
		public Display getDisplay() {
			return display;
		}
	};
	private final WebAppInitializer initializer = new WebAppInitializer();

	@BeforeClass
	public static void setPort() throws IOException {
		// Port 0 asks the OS for a free port. The socket is closed at once so the app server can
		// bind that port later.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("gc.port", "" + socket.getLocalPort());
		}
	}

	@Test
	public void opensTheStandaloneWebApp() throws Exception {
		File app = tmp.newFolder("apps", "hello");
		Files.writeString(new File(app, "index.html").toPath(), "<p>hello</p>");
		System.setProperty("gc.webAppInstall", app.getParent());
		System.setProperty("gc.webApp", "hello");
		// The install folder is the parent "apps" and the app is "hello", so the page is expected
		// under /gc/apps/hello/index.html.
		initializer.initStandaloneWebapp(browser, null);
		String uri = awaitPageAfterProgress();
		assertEquals("http://localhost:" + System.getProperty("gc.port") + "/gc/apps/hello/index.html", uri);
		assertEquals("<p>hello</p>", get(uri));

		System.clearProperty("gc.webApp");
		// Cleared so the wait counts only the pages of the next call.
		urls.clear();
		initializer.initStandaloneWebapp(browser, null);
		assertTrue(decode(awaitPageAfterProgress()).contains("System property gc.webApp is not specified."));

		// The app server fails to start.
		String port = System.getProperty("gc.port");
		// "none" makes Integer.parseInt throw in the server thread, and its message "For input
		// string: \"none\"" is expected on the error page.
		System.setProperty("gc.port", "none");
		urls.clear();
		String page;
		try {
			initializer.initStandaloneWebapp(browser, null);
			page = awaitPageAfterProgress();
		} finally {
			// Restored in finally so the other tests still reach the real port.
			System.setProperty("gc.port", port);
		}
		assertEquals(WebContent.getInstance().getErrorURI("For input string: \"none\""), page);
	}

	@Test
	public void opensAndClosesATiRexFolder() throws Exception {
		String folder = tmp.getRoot().getPath();
		Files.writeString(new File(folder, "index.html").toPath(), "<p>tirex</p>");
		// A one-element array lets the lambda change the count.
		int[] disposed = { 0 };
		BackendServer.instance().addDisposeListener(() -> disposed[0]++);
		initializer.initTiRexWebapp(browser, folder);
		String uri = awaitPageAfterProgress();
		assertEquals("<p>tirex</p>", get(uri));

		// An url that was never opened removes nothing, but the listeners are disposed.
		initializer.deinitWebapp(folder + "/never-opened");
		assertEquals("<p>tirex</p>", get(uri));
		assertEquals(1, disposed[0]);

		initializer.deinitWebapp(folder);
		// After removal no prefix matches, so the server answers 404.
		assertEquals(404, ((HttpURLConnection) new URL(uri).openConnection()).getResponseCode());
		// The second deinit does not notify the listener again, so the count stays at 1.
		assertEquals(1, disposed[0]);
	}

	@Test
	public void showsTheServersMessageForAMissingFolder() throws Exception {
		String folder = new File(tmp.getRoot(), "missing").getPath();
		initializer.initTiRexWebapp(browser, folder);
		// The IOException message from the server's folder check is shown as the error page.
		assertEquals(WebContent.getInstance().getErrorURI("The folder " + folder + " does not exist."), awaitPageAfterProgress());
	}

	@Test
	public void checksTheBrowser() throws Exception {
		// These checks need both browser properties to be unset at this point.
		assertFalse(initializer.isXULRunnerAvaliable());
		assertFalse(initializer.hasChromeBrowserPlugin());
		System.setProperty("org.eclipse.swt.browser.XULRunnerPath", tmp.getRoot().getPath());
		System.setProperty("org.eclipse.swt.browser.DefaultType", "chromium");
		assertTrue(initializer.isXULRunnerAvaliable());
		assertTrue(initializer.hasChromeBrowserPlugin());
		System.clearProperty("org.eclipse.swt.browser.XULRunnerPath");
		System.clearProperty("org.eclipse.swt.browser.DefaultType");
		assertTrue(decode(initializer.getXULRunnerErrorURI()).contains("XULRunner is not available."));
	}

	@Test(timeout = 60000)
	public void exitsWithStatusOneWithoutAPort() throws Exception {
		Process host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), WebAppHost.class.getName()).redirectErrorStream(true).start();
		// Reads until the child closes its output, with stderr merged in.
		String out = new String(host.getInputStream().readAllBytes());
		assertEquals(out, 1, host.waitFor());
		assertTrue(out, out.contains("XULRunner error page") && !out.contains("Exception"));
	}

	/** Spins the event loop until the browser got the progress page and one page after it. */
	private String awaitPageAfterProgress() throws InterruptedException {
		// The deadline is ten seconds. readAndDispatch runs work that the server thread posts to
		// the display, and the loop sleeps 10 ms only when nothing is queued.
		long end = System.currentTimeMillis() + 10000;
		while (urls.size() < 2 && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertEquals(2, urls.size());
		assertTrue(decode(urls.get(0)).contains("Loading Application..."));
		return urls.get(1);
	}

	private static String decode(String uri) {
		// Progress and error pages are percent-encoded data: URIs, so they are decoded before
		// their text is searched.
		return URLDecoder.decode(uri, UTF_8);
	}

	private static String get(String uri) throws IOException {
		return new String(new URL(uri).openStream().readAllBytes(), UTF_8);
	}
}
