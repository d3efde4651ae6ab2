/*
 * Failure kinds handed to onDownloadError, each with a fixed int code. valueOf(int) scans the
 * constants to map a code back and returns null for an unknown one.
 */
package com.lordalia.stvgamesdk.plugin.framework.manager.download;

public enum DownloadStatus {
  IO_ERROR(0),
  SERVER_ERROR(1),
  NOT_MODIFY(2), //服务器文件没有新版本
  FILE_CREATE_FAIL(3),//文件创建失败
  ;

  private int value;

  DownloadStatus(int value){
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static DownloadStatus valueOf(int value) {
    for (DownloadStatus netError : DownloadStatus.values()) {
      if (netError.value == value) {
        return netError;
      }
    }

    return null;
  }

}
