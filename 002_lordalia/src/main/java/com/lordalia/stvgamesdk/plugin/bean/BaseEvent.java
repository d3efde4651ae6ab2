package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 宿主发来的事件：事件名和数据
 */
public class BaseEvent<T> {

    private String eventName;
    private T data;

    public String getEventName() {
        return eventName;
    }

    public T getData() {
        return data;
    }
}
