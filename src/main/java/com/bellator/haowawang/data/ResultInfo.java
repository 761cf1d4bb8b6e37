/*
 * Value holder pairing a URL with two Bundles, params for stored values and mark for special ones;
 * Config.allChannelMap keeps these keyed by string.
 */
package com.bellator.haowawang.data;

import android.os.Bundle;

public class ResultInfo extends BaseInfo {
  private static final long serialVersionUID = 1L;
  private String url;
  /**存储 */
  private Bundle params;
  /** 特殊参数 */
  private Bundle mark;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  /**
   * Reads the params field; despite the name, getBundle and setBundle work on params.
   */
  public Bundle getBundle() {
    return params;
  }

  public void setBundle(Bundle bundle) {
    this.params = bundle;
  }

    public Bundle getMark() {
        return mark;
    }

    public void setMark(Bundle mark) {
        this.mark = mark;
    }
}
