/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.bellator.haowawang.operation;

public class OpenSeatEvent {

}
