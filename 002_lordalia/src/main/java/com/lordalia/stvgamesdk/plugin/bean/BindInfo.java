/*
 * Result of a bind check carrying reward images, a status flag, a need-bind value, a code and a
 * portrait URL. Everything except the portrait URL is fixed by the constructor and has only
 * getters. The portrait URL is not a constructor argument and is the one field with a setter, so
 * it stays null until set.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class BindInfo {

	/**
	 * 绑定奖励 未翻开图片
	 */
	private String benefitsImgUnopen;

	/**
	 * 绑定奖励 翻开图片
	 */
	private String benefitsImgOpend;


	/**
	 * 绑定成功状态标识
	 */
	private String flag;

	/**
	 * 是否需要绑定
	 */
	private int isNeedBind;


	/**
	 * 用户头像地址
	 */
	private String portraitUrl;

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	private int code;

	public BindInfo(String benefitsImg, String flags, int isNeedBind, int code) {
		// The single benefitsImg argument is stored as both the unopened and the opened image.
		this.benefitsImgUnopen = benefitsImg;
		this.benefitsImgOpend = benefitsImg;
		this.flag = flags;
		this.isNeedBind = isNeedBind;
		this.code = code;
	}

	public String getBenefitsImgUnopen() {
		return benefitsImgUnopen;
	}

	public String getBenefitsImgOpend() {
		return benefitsImgOpend;
	}

	public String getFlag() {
		return flag;
	}

	/**
	 * Returned exactly as passed to the constructor; this class gives no meaning to particular
	 * values.
	 */
	public int getIsNeedBind() {
		return isNeedBind;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "BindInfo{" +
				"benefitsImgUnopen='" + benefitsImgUnopen + '\'' +
				", benefitsImgOpend='" + benefitsImgOpend + '\'' +
				", flag='" + flag + '\'' +
				", isNeedBind=" + isNeedBind +
				", code=" + code +
				", portraitUrl='" + portraitUrl + '\'' +
				'}';
	}
}
