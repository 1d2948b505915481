// Stand-in for the browser plug-in: Chrome is there when SWT's default browser type names chromium.
package com.ti.browser.internal;

public class TIBrowserPlugin {
	public static boolean hasChromeBrowserPlugin() {
		return String.valueOf(System.getProperty("org.eclipse.swt.browser.DefaultType")).toLowerCase().contains("chromium");
	}
}
