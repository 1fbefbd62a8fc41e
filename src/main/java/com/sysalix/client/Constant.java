package com.sysalix.client;

/**
 * 云端平台的常量
 */
public class Constant {
    /*云端产品ID*/
    public static final String PRODUCTID = "YOUR_PRODUCT_ID";
}
