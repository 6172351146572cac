package com.galrotec.entity;

/**
 * A news category: its display name, the topic asked from the server, and its sort order.
 */
public class Category {
	public String name;
	public String topic;
	public int sort;

	public Category(String name, String topic, int sort) {
		this.name = name;
		this.topic = topic;
		this.sort = sort;
	}
}
