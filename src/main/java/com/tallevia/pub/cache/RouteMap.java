/*
 * Holds one route key and its raw list of sale states as a serializable bean, with plain getters
 * and setters and no checks.
 */
package com.tallevia.pub.cache;

import java.io.Serializable;
import java.util.List;

/**
  * 航线,可售状态集
  */
public class RouteMap implements Serializable{
    /**
     * 航线
     */
	private String key;
	/**
	 * 可售状态集
	 */
	private List routeList;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public List getRouteList() {
		return routeList;
	}
	public void setRouteList(List routeList) {
		this.routeList = routeList;
	}
	
}
