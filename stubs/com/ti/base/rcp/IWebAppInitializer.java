// Stand-in for the host application's IWebAppInitializer: what it calls with its browser widget.
package com.ti.base.rcp;

import com.ti.browser.ITIBrowser;

public interface IWebAppInitializer {
	boolean isXULRunnerAvaliable();

	boolean hasChromeBrowserPlugin();

	String getXULRunnerErrorURI();

	void initTiRexWebapp(ITIBrowser browser, String url);

	void initStandaloneWebapp(ITIBrowser browser, String url);

	void deinitWebapp(String url);
}
