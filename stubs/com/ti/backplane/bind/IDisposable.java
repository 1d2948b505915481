// Stand-in for the backplane's IDisposable: something that can be disposed.
package com.ti.backplane.bind;

public interface IDisposable {
	void dispose();
}
