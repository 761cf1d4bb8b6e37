/*
 * A no-argument operation plus an overload that receives another OperationListener.
 */
package com.bellator.haowawang.listener;

public interface OperationListener {

	void operate();
	
	void operate(OperationListener operationListener);
	
}
