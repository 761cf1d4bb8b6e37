// Stand-in for the IM cloud SDK's TIMMessageListener: receives the messages that arrive for the
// logged-in user. Returning true stops the batch from reaching the listeners added before this one.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
