// Stand-in for the web server's IRequestMonitor: told when a request to the server ends.
package com.ti.gui.composer.webserver.adapter;

public interface IRequestMonitor {
	void done(Object result);

	void failed(String errorMsg);
}
