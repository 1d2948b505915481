// Stand-in for the GUI Composer's handle of a served folder: its URI and what removeFolder needs.
package com.ti.gui.composer.common.internal;

import java.io.File;

public class GCAppStartupReturnInfo {
	private final String uri;
	final String prefix;
	final File folder;

	GCAppStartupReturnInfo(String uri, String prefix, File folder) {
		this.uri = uri;
		this.prefix = prefix;
		this.folder = folder;
	}

	public String getURI() {
		return uri;
	}
}
