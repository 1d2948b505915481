// Stand-in for the web server's WebAppInfo: a web app install folder and the name it is served under.
package com.ti.gui.composer.webserver.internal;

import java.io.File;

public class WebAppInfo {
	final File folder;
	final String name;

	public WebAppInfo(File folder, String name) {
		this.folder = folder;
		this.name = name;
	}
}
