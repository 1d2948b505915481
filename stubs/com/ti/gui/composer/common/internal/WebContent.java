// Stand-in for the GUI Composer's web content: progress and error pages (in red) as data: URIs that show a message.
package com.ti.gui.composer.common.internal;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WebContent {
	private static final WebContent instance = new WebContent();

	public static WebContent getInstance() {
		return instance;
	}

	public String getProgressURI(String message) {
		return page("<p>" + message + "</p>");
	}

	public String getErrorURI(String message) {
		return page("<p style=\"color:red\">" + message + "</p>");
	}

	public String getXULRunnerErrorURI() {
		return getErrorURI("XULRunner is not available.");
	}

	private String page(String html) {
		return "data:text/html," + URLEncoder.encode(html, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
