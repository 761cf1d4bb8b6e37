/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

public interface GroupManageView {

}
