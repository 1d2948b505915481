// Stand-in for the common UI utilities: makes SWT use mozilla when XULRunner is there.
package com.ti.gui.composer.common.internal.ui;

public class GCUIUtils {
	public static void ensureMozillaPreferences() {
		if (GCCommonUIPlugin.isXULRunnerAvaliable() && System.getProperty("org.eclipse.swt.browser.DefaultType") == null) {
			System.setProperty("org.eclipse.swt.browser.DefaultType", "mozilla");
		}
	}
}
