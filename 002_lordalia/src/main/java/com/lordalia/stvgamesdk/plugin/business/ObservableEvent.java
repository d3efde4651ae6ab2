package com.lordalia.stvgamesdk.plugin.business;

/**
 * 宿主发来的事件：data 为事件数据的 JSON（可能为 null），run 执行事件
 */
public abstract class ObservableEvent {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public abstract void run();
}
