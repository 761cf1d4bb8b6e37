/*
 * Contract for an interaction message exposing its content and type.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 互动消息
 */

public interface IMessage {

    public String getContent();

    public String getType();

}
