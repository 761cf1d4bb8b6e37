/*
 * Data bean for a live video that adds no members to BaseBean.
 */
package com.bellator.haowawang.activity.home.live.model;

import com.bellator.haowawang.data.BaseBean;

public class LiveVideoBean extends BaseBean {
}
