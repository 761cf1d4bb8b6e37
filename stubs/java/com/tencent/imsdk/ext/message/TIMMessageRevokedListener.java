// Stand-in for the IM cloud SDK's TIMMessageRevokedListener: told when a message the logged-in user
// received is revoked by its sender.
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
