/*
 * Mutable switches and progress counters for automatic fighting, kept in public fields that
 * callers read and write directly. count, targetChapter and targetPoint start at -1, and doCount
 * starts at 0.
 */
package com.lordalia.stvgamesdk.plugin.m.model;

public class AutoFightModel {
    /**
     * 是否开启AI"挂机"
     */
    public boolean openAuto = false;
    /**
     * 挂机方式(单次挂机/循环挂机)
     */
    public boolean isSingle = false;
    /**
     * 需要挂机的总次数
     */
    public int count = -1;
    /**
     * 已经完成挂机多少次
     */
    public int doCount = 0;
    /**
     * 目标章节
     */
    public int targetChapter = -1;
    /**
     * 目标关卡
     */
    public int targetPoint = -1;
    public boolean autoPlant = false;

    /**
     * 战斗状态是否要进活动战场
     */
    public boolean isToFarm = false;

    @Override
    public String toString() {
        return "AutoFightModel{"
                + "openAuto=" + openAuto
                + ", isSingle=" + isSingle
                + ", count=" + count
                + ", doCount=" + doCount
                + ", targetChapter=" + targetChapter
                + ", targetPoint=" + targetPoint
                + ", isLoading=" + isLoading
                + ", autoPlant=" + autoPlant
                + ", isToFarm=" + isToFarm + '}';
    }

    /**
     * Although declared after toString, this field is still part of its output, because field
     * order does not matter to the method.
     */
    public boolean isLoading = false;


}
