/*
 * Carries the status code and message that each server result class extending it inherits.
 */
package com.norritia.english.entity.server;

/**
 * 服务器返回结果的基类, code 为 0 表示成功
 */
public class RestResult {

	private int code;

	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
