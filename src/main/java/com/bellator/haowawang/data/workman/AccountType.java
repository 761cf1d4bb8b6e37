/*
 * Two constants for the kind of account; no fields or behaviour are attached to either.
 */
package com.bellator.haowawang.data.workman;

/**
 * 属于哪种账号
 */
public enum AccountType {
    CFOOD,

    SNACK
}
