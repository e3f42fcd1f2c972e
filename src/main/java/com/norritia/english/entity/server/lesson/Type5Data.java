/*
 * Holds one lesson's id and name, both readable only through getters.
 */
package com.norritia.english.entity.server.lesson;

/**
 * 一课 (type5)
 */
public class Type5Data {

	private String clientId;

	private String name;

	public String getClientId() {
		return clientId;
	}

	public String getName() {
		return name;
	}
}
