package com.bellator.haowawang.util.network;

/**
 * Single-method callback; implementers run their own outside-network check.
 */
public  interface NetCheckInterface {

    //外网检测交互
    void netCheckMeThod();

}
