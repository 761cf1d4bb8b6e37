/*
 * Two file-chooser hooks for web views: one hands over a single-Uri callback, the other a
 * Uri-array callback.
 */
package com.bellator.haowawang.listener;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface WebCall {

	void fileChose(ValueCallback<Uri> uploadMsg);

	void fileChose5(ValueCallback<Uri[]> uploadMsg);

}
