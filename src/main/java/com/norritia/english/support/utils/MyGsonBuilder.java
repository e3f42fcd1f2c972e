/*
 * Creates a new Gson on each call that reads and writes Date values as epoch milliseconds, so 0
 * maps to the epoch itself.
 */
package com.norritia.english.support.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.Date;

/**
 * 服务器 JSON 的解析器, 日期为毫秒数
 */
public class MyGsonBuilder {

	public static Gson build() {
		return new GsonBuilder()
				.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, ctx) -> new Date(json.getAsLong()))
				.registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, ctx) -> new JsonPrimitive(date.getTime()))
				.create();
	}
}
