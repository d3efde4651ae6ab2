/*
 * Declares an empty public class with no fields or methods.
 */
package com.pririzo.chess;

public class WechatHelper {
}
