/*
 * Serializable holder for a version-check response: update and force flags, a forbidden-login
 * flag, release note, size, version, release time, update and jump URLs, and an md5. Every field
 * is a String, flags included, so callers compare text rather than booleans. Each field has a
 * plain getter and setter with no parsing or checks, and an unset field stays null.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.io.Serializable;

public class CheckVersion implements Serializable {

	/**
	 * 是否要更新
	 */
	private String isUpdate;
	
	/**
	 * 更新日志
	 */
	private String note;
	
	/**
	 * 文件大小
	 */
	private String size;
	
	/**
	 * 版本号
	 */
	private String version;
	
	/**
	 * 发布时间
	 */
	private String releaseTime;
	
	/**
	 * 更新地址
	 */
	private String updateUrl;
	
	/**
	 * 是否强制更新
	 */
	private String isForce;
	
	/**
	 * 是否限制登录
	 */
	private String isForbidden;
	
	/**
	 * 跳转地址
	 */
	private String jumpUrl;
	
	/**
	 * md5
	 */
	private String md5;

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getIsForbidden() {
		return isForbidden;
	}

	public void setIsForbidden(String isForbidden) {
		this.isForbidden = isForbidden;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Prints all ten fields in declaration order; an unset field appears as the text null inside
	 * quotes, for example isUpdate='null'.
	 */
	@Override
	public String toString() {
		return "CheckVersion{" +
				"isUpdate='" + isUpdate + '\'' +
				", note='" + note + '\'' +
				", size='" + size + '\'' +
				", version='" + version + '\'' +
				", releaseTime='" + releaseTime + '\'' +
				", updateUrl='" + updateUrl + '\'' +
				", isForce='" + isForce + '\'' +
				", isForbidden='" + isForbidden + '\'' +
				", jumpUrl='" + jumpUrl + '\'' +
				", md5='" + md5 + '\'' +
				'}';
	}
}
