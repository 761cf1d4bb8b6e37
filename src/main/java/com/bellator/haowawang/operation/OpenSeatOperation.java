/*
 * Implements both OperationListener methods with empty bodies, so calling either through this
 * class has no effect.
 */
package com.bellator.haowawang.operation;

import com.bellator.haowawang.listener.OperationListener;

public class OpenSeatOperation implements OperationListener{

    @Override
    public void operate() {

    }

    @Override
    public void operate(OperationListener operationListener) {

    }


}
