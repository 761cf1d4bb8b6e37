// Stand-in for the iFlytek speech SDK's SpeechError: an error code with its description. The
// stand-in's synthesis always completes, so it never hands one to the app.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + mErrorCode + ")" : getMessage();
    }
}
