// Stand-in for the IM cloud SDK's TIMRefreshListener: told when the local data was synchronised after login.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
