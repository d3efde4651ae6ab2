package com.lordalia.ysdk.model;

/**
 * 宿主发往插件的事件，序列化成 {"eventName":..,"data":..} 交给 HostObservable
 */
public class BaseEvent<T> {
    private String eventName;
    private T data;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setData(T data) {
        this.data = data;
    }
}
