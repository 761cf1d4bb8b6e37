/*
 * Persisted row that stores a result string under a cache_event key; the @Entity and @Column
 * annotations map it to the CacheResponse table with _id as the primary key.
 */
package com.bellator.haowawang.data.cache;

import com.bellator.haowawang.data.BaseInfo;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

@Entity(table = "CacheResponse")
public class CacheResponse extends BaseInfo {

    @Column(pk = true)
    public long _id;
    public String result;


    /**
     * Lookup key: CacheResponseManager finds rows by this column both when saving and when
     * reading.
     */
    public String cache_event;

    public String getCache_event() {
        return cache_event;
    }

    public void setCache_event(String cache_event) {
        this.cache_event = cache_event;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
