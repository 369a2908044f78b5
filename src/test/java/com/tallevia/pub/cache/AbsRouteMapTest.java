/*
 * Checks the static route map in AbsRouteMap. Org id, origin and destination match regardless of
 * case and surrounding spaces. Routes added one by one and as a list merge under the same
 * org/origin key. Additions from two threads at once are all kept. The map is static, so routes
 * stay across tests; each test therefore uses its own org/origin pair.
 */
package com.tallevia.pub.cache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AbsRouteMapTest {

	@Test
	public void routesComeBackAsDestinationsOfOrgIdAndOrigin() {
		// Stored lower-case and padded, yet read back below as "CTU", which shows that values are
		// trimmed and upper-cased on the way in.
		AbsRouteMap.addRoute(" mub2c ", "pvg", "ctu");
		List routeList = new ArrayList();
		RouteInfo route = new RouteInfo();
		route.setOrg("PVG");
		route.setDst("KMG");
		routeList.add(route);
		AbsRouteMap.addRouteList("MUB2C", routeList);
		AbsRouteMap.addRoute("MUB2C", "PEK", "XIY");

		List dsts = AbsRouteMap.getRouteList("mub2c", " PVG");
		// The order of destinations is not fixed, so the list is sorted before comparing.
		Collections.sort(dsts);
		assertEquals("[CTU, KMG]", dsts.toString());
		// An org id with no routes gives an empty list, not null.
		assertEquals(0, AbsRouteMap.getRouteList("CEAIR", "PVG").size());
	}

	static void addRoutes(String prefix) {
		// The prefixes "A" and "B" make all 100000 destinations distinct, so any lost addition
		// lowers the final count.
		for (int i = 0; i < 50000; i++)
			AbsRouteMap.addRoute("CEAIR", "CTU", prefix + i);
	}

	@Test
	public void routesAddedFromTwoThreadsAreAllKept() throws Exception {
		Thread other = new Thread() {
			public void run() {
				addRoutes("A");
			}
		};
		other.start();
		addRoutes("B");
		other.join();
		assertEquals(100000, AbsRouteMap.getRouteList("CEAIR", "CTU").size());
	}
}
