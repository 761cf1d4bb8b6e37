/*
 * Empty serializable base type; subclasses inherit Serializable through it.
 */
package com.bellator.haowawang.data;

import java.io.Serializable;

public class BaseInfo implements Serializable {
}
