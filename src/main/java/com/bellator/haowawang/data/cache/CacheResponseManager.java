/*
 * Stores and reads back CacheResponse rows keyed by cache_event, using the DhDB instance taken
 * from the shared IocContainer when the manager is created.
 */
package com.bellator.haowawang.data.cache;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.Response;

public class CacheResponseManager {

    private DhDB db = IocContainer.getShare().get(DhDB.class);


    public void saveOrUpdateResponse(Response response, String cache_event) {
        // A row found here is reused, so its _id stays in the object handed to save; when none is
        // found, a fresh row is made.
        CacheResponse cache = db.queryFrist(CacheResponse.class, "cache_event=?", cache_event);
        if (cache == null) {
            cache = new CacheResponse();
        }
        cache.setResult(response.getResult());
        cache.setCache_event(response.getCache_event());
        db.save(cache);
    }


    /**
     * Returns the first matching row, or null when none is stored, which is the case the save path
     * also checks for.
     */
    public CacheResponse get(String cache_event) {
        return db.queryFrist(CacheResponse.class, "cache_event=?", cache_event);
    }
}
