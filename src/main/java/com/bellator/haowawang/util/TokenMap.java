/*
 * Request parameter map that starts with the login token under "token", read once when the map is
 * built.
 */
package com.bellator.haowawang.util;

import android.content.Context;

import com.bellator.haowawang.data.BooleanConfig;

import java.util.HashMap;

/*
* 自定义请求参数必须携带token空间
* */

public class TokenMap extends HashMap<String, String> {

    public TokenMap(Context mContext) {
        put("token", BooleanConfig.getLoginToken(mContext));
    }

}
