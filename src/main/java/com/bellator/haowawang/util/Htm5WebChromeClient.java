/*
 * Hands file-chooser requests from a WebView page to the WebCall listener. The three
 * openFileChooser overloads all end in the two-argument one, which passes a single-file callback
 * to fileChose. onShowFileChooser passes a multi-file callback to fileChose5 instead, and
 * setWebCall swaps the listener.
 */
package com.bellator.haowawang.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellator.haowawang.listener.WebCall;

public class Htm5WebChromeClient extends WebChromeClient {

    private WebCall webCall;

    public Htm5WebChromeClient(WebCall webCall){
        this.webCall =  webCall;
    }

    public void setWebCall(WebCall webCall) {
        this.webCall = webCall;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (webCall != null) {
            webCall.fileChose(uploadMsg);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        // Returning true tells the WebView that the app will answer the callback, so without a
        // listener the request is answered with null right away to end it.
        if (webCall != null) {
            webCall.fileChose5(filePathCallback);
        } else {
            filePathCallback.onReceiveValue(null);
        }
        return true;
    }
}
