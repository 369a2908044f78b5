/*
 * Keeps a static route index that maps an org id plus origin to the set of destinations added for
 * it. The lookup key is the trimmed, upper-cased orgId and org joined with no separator. Each
 * destination is stored upper-cased but not trimmed, with org+dst as its value. getRouteList
 * returns only those destination keys. Every method except addRouteList is synchronized on the
 * class, and addRouteList delegates each item to the synchronized addRoute.
 */
package com.tallevia.pub.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbsRouteMap {
	private static Map routeMap = null;
	
	private synchronized static Map initMap() {
		if(routeMap != null)
			return routeMap;
		
		routeMap = new HashMap();
		return routeMap;
	}
	
	/**
	 * A null argument adds nothing. Adding a destination a second time overwrites its entry, so
	 * duplicates never appear in getRouteList.
	 */
	public synchronized static void addRoute(String orgId, String org, String dst) {
		initMap();
		
		if(dst == null || orgId == null || org == null)
			return;
		
		orgId = orgId.trim().toUpperCase();
		org = org.trim().toUpperCase();
		dst = dst.toUpperCase();
		String key = new StringBuffer(orgId).append(org).toString();
		
		Map dstMap = (Map)routeMap.get(key);
		
		if(dstMap == null) {
			dstMap = new HashMap();
			dstMap.put(dst, new StringBuffer(org).append(dst).toString());
			routeMap.put(key, dstMap);
		} else {
			dstMap.put(dst, new StringBuffer(org).append(dst).toString());
		}
	}
	
	public static void addRouteList(String orgId, List routeList) {
		initMap();
		
		for(int i = 0; routeList != null && i < routeList.size(); ++i) {
			RouteInfo route = (RouteInfo)routeList.get(i);
			addRoute(orgId, route.getOrg(), route.getDst());
		}		
	}
	
	public synchronized static List getRouteList(String orgId, String org) {
		initMap();
		
		if(orgId == null || org == null)
			return new ArrayList();
		
		orgId = orgId.trim().toUpperCase();
		org = org.trim().toUpperCase();
		
		String key = new StringBuffer(orgId).append(org).toString();
		Map dstMap = (Map)routeMap.get(key);
		
		if(dstMap != null)
			return new ArrayList(dstMap.keySet());
		else
			return new ArrayList();
		
	}
}
