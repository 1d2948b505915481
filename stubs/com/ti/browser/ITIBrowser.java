// Stand-in for the browser widget that the host application hands to the plug-in.
package com.ti.browser;

import org.eclipse.swt.widgets.Display;

public interface ITIBrowser {
	void setUrl(String url);

	Display getDisplay();
}
