package com.tallevia.pub.cache;

import java.io.Serializable;

/**
 * 存放每一个机票缓存的使用情况，如多少元素，多少命中，多久get一个元素
 * 
 */
public class LowPriceCacheStatisticElement implements Serializable {
	/**
	 * Per-cache usage figures. All counts and sizes are doubles and default to 0 until set.
	 */
	private String cache_name;
	private String hostip;
	private double memory_size;
	private double disk_store_size;
	private double cache_element_count;
	private double average_get_time;
	private double cachehits;
	private String cache_id;

	/**
	 * @return Returns the cache_name.
	 */
	public String getCache_name() {
		return cache_name;
	}

	/**
	 * @param cache_name
	 *            The cache_name to set.
	 */
	public void setCache_name(String cache_name) {
		this.cache_name = cache_name;
	}

	/**
	 * @return Returns the hostip.
	 */
	public String getHostip() {
		return hostip;
	}

	/**
	 * @param hostip
	 *            The hostip to set.
	 */
	public void setHostip(String hostip) {
		this.hostip = hostip;
	}

	/**
	 * @return Returns the average_get_time.
	 */
	public double getAverage_get_time() {
		return average_get_time;
	}

	/**
	 * @param average_get_time
	 *            The average_get_time to set.
	 */
	public void setAverage_get_time(double average_get_time) {
		this.average_get_time = average_get_time;
	}

	/**
	 * @return Returns the cache_element_count.
	 */
	public double getCache_element_count() {
		return cache_element_count;
	}

	/**
	 * @param cache_element_count
	 *            The cache_element_count to set.
	 */
	public void setCache_element_count(double cache_element_count) {
		this.cache_element_count = cache_element_count;
	}

	/**
	 * @return Returns the cachehits.
	 */
	public double getCachehits() {
		return cachehits;
	}

	/**
	 * @param cachehits
	 *            The cachehits to set.
	 */
	public void setCachehits(double cachehits) {
		this.cachehits = cachehits;
	}

	/**
	 * @return Returns the disk_store_size.
	 */
	public double getDisk_store_size() {
		return disk_store_size;
	}

	/**
	 * @param disk_store_size
	 *            The disk_store_size to set.
	 */
	public void setDisk_store_size(double disk_store_size) {
		this.disk_store_size = disk_store_size;
	}

	/**
	 * @return Returns the memory_size.
	 */
	public double getMemory_size() {
		return memory_size;
	}

	/**
	 * @param memory_size
	 *            The memory_size to set.
	 */
	public void setMemory_size(double memory_size) {
		this.memory_size = memory_size;
	}

	/**
	 * @return Returns the cache_id.
	 */
	public String getCache_id() {
		return cache_id;
	}

	/**
	 * @param cache_id
	 *            The cache_id to set.
	 */
	public void setCache_id(String cache_id) {
		this.cache_id = cache_id;
	}
}
