/*
 * Holds one key/value pair as two plain strings; the getters and setters do no trimming, checking
 * or case folding.
 */
package com.tallevia.pub.configure;

/**
 * 系统配置表pub_configure的一条记录
 */
public class MFConfigure {
	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
