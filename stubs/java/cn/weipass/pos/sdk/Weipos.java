// Stand-in for the WeiPOS terminal SDK's Weipos: holds the listener through which the terminal
// SDK tells the app that it is bound (onInitOk), failed to bind (onError) or was released
// (onDestroy).
package cn.weipass.pos.sdk;

public interface Weipos {

    interface OnInitListener {

        void onInitOk();

        void onError(String message);

        void onDestroy();
    }
}
