/*
 * Kinds of share target that a share entry is tagged with.
 */
package com.bellator.haowawang.share;

public enum ShareType {
    HAO_WA_WANG,
    WEI_XIN,
    WEI_XIN_CIRCLE
}
