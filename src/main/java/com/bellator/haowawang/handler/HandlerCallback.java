/*
 * Generic result callback whose success and failure hooks do nothing until a subclass overrides
 * the one it needs.
 */
package com.bellator.haowawang.handler;

public class HandlerCallback<T> {

    public void onSucesss(T result){

    }

    public void onFaild(String errString){

    }
}
