/*
 * Mutable origin and destination pair, both null until set. queryRouteListLowPrice reads each
 * route from it.
 */
package com.tallevia.pub.cache;

public class RouteInfo {
	
	private String org = null;	
	private String dst = null;
	
	public String getDst() {
		return dst;
	}
	
	public void setDst(String dst) {
		this.dst = dst;
	}
	
	
	public String getOrg() {
		return org;
	}
	
	public void setOrg(String org) {
		this.org = org;
	}
	
	
}
