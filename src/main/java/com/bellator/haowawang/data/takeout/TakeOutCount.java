/*
 * Wraps four take-out counts, audit, con, dis and done, each an int that reads 0 until set, inside
 * a data object that is null until setData runs.
 */
package com.bellator.haowawang.data.takeout;

import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BaseInfo;

public class TakeOutCount extends BaseBean {

    private TakeOutCountData data;

    public TakeOutCountData getData() {
        return data;
    }

    public void setData(TakeOutCountData data) {
        this.data = data;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing TakeOutCount and is created
     * with outer.new TakeOutCountData().
     */
    public class TakeOutCountData extends BaseInfo {

        private int audit;

        private int con;

        private int dis;

        private int done;

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }

        public int getCon() {
            return con;
        }

        public void setCon(int con) {
            this.con = con;
        }

        public int getDis() {
            return dis;
        }

        public void setDis(int dis) {
            this.dis = dis;
        }

        public int getDone() {
            return done;
        }

        public void setDone(int done) {
            this.done = done;
        }
    }
}
