// Stand-in for the common UI plug-in: XULRunner is there when the folder SWT is told to use exists.
package com.ti.gui.composer.common.internal.ui;

import java.io.File;

public class GCCommonUIPlugin {
	public static boolean isXULRunnerAvaliable() {
		String path = System.getProperty("org.eclipse.swt.browser.XULRunnerPath");
		return path != null && new File(path).exists();
	}
}
