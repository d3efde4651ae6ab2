/*
 * Declares three no-argument methods with empty bodies, so calling any of them does nothing.
 */
package com.lordalia.paylib.utils;

public class OrderTest {

    public void prePay() throws Exception {
    }

    public void config() throws Exception {
    }

    public void query() throws Exception {
    }
}
