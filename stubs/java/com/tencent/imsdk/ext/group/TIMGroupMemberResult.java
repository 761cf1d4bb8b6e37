// Stand-in for the IM cloud SDK's TIMGroupMemberResult: what became of one user in an invite or
// removal (0 failed, 1 done, 2 was already so).
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberResult {
    private final String user;
    private final long result;

    public TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }
}
