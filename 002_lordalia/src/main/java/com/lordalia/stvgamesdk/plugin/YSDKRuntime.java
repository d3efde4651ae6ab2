/*
 * Declares an empty public class in the plugin package, with no members.
 */
package com.lordalia.stvgamesdk.plugin;

public class YSDKRuntime {
}
