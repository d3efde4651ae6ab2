/*
 * Holds chapter and checkpoint numbers, but it has no accessors, so nothing outside can read them.
 */
package com.lordalia.stvgamesdk.plugin.m.model;

/**
 * 封装属性开启挂机任务
 */
public class HangupTask {
    private int currentChapter;
    private int dstChapter;
    private int dstCheckpoint;
}
