/*
 * A contact of merchant type that reuses all of Department's data but reports the MERCHANT code.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 商家
 */

public class Merchant extends Department {

    @Override
    public int getType() {
        // This override is what makes a multi-type list render the item as a merchant instead of a
        // department.
        return IContacts.MERCHANT;
    }
}
