/*
 * Saves any object through a DhDB that the dhroid @Inject annotation places in a static field. db
 * must be injected before saveDbData is first called.
 */
package com.bellator.haowawang.util;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class DBUtil {
    @Inject
    static DhDB db;
    public static void saveDbData(Object data){

        db.save(data);
    }

}
