// Stand-in for the GUI Composer's start settings, read from the system properties gc.webAppInstall and gc.webApp.
package com.ti.gui.composer.common;

import java.io.File;

public class GCInitData {
	private static final GCInitData instance = new GCInitData();

	public static GCInitData getInstance() {
		return instance;
	}

	/** The read-only web app install folder, or null when gc.webAppInstall is not set. */
	public WebAppInstall getReadOnlyWebAppInstall() {
		String folder = System.getProperty("gc.webAppInstall");
		return folder == null ? null : new WebAppInstall(new File(folder));
	}

	public String getWebAppName() {
		return System.getProperty("gc.webApp");
	}

	public static class WebAppInstall {
		private final File folder;

		WebAppInstall(File folder) {
			this.folder = folder;
		}

		public File getFolder() {
			return folder;
		}

		public String getName() {
			return folder.getName();
		}
	}
}
