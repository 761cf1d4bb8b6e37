/*
 * Declares an empty class with no fields or methods to use.
 */
package com.bellator.haowawang.data.globle;

public class Contants {
}
