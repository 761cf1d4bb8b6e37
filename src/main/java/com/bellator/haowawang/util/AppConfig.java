/*
 * Holds the XMPP server host name as a shared constant.
 */
package com.bellator.haowawang.util;

public interface AppConfig {
    String SMACK_SERVER2 = "im-server.example"; //XMPP服务器地址
}
