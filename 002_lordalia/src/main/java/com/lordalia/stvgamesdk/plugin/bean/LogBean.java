package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 一条网络日志：请求地址和内容
 */
public class LogBean {

    private StringBuffer sb;
    private String url;
    private String content;

    public LogBean() {
    }

    public LogBean(String content) {
        this.content = content;
    }

    public StringBuffer getSb() {
        return sb;
    }

    public void setSb(StringBuffer sb) {
        this.sb = sb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
