/*
 * Single-method callback interface that receives an input string through getInputString.
 */
package com.bellator.haowawang.handler;

public interface DialogInputHandle {
    void getInputString(String input);
}
