/*
 * Runs each sample program's main by reflection, captures its stdout as UTF-8, splits it into
 * lines and checks selected lines. The default locale is set to Simplified Chinese first, so the
 * number formats such as "24,484.06" come out the same on every machine. The Example test must run
 * Example before TestCache because TestCache reads the fares that Example stores.
 */
package com.tallevia.pub.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class ProgramsTest {

	static String[] run(Class program) throws Exception {
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		PrintStream out = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buff, true, "UTF-8"));
		try {
			program.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
		} finally {
			System.setOut(out);
		}
		// Splitting on "\n" alone leaves any "\r" on the ends of lines.
		return buff.toString("UTF-8").split("\n");
	}

	static String last(String[] lines) {
		return lines[lines.length - 1];
	}

	@Test
	public void testPrintsScheduleWithPrepaymentsAndTotals() throws Exception {
		String[] lines = run(com.tallevia.pub.test.Test.class);
		assertEquals("第24月月供:24,484.06\t\t本金：23,393.41(6.498%,27.294%)\t\t利息1,090.65", lines[23 + 5]);
		assertEquals("共还本金额：359,803.37\t\t共还利息额：50,300.20", last(lines));
	}

	@Test
	public void test1PrintsTwelveMonthsAtOneRate() throws Exception {
		String[] lines = run(Test1.class);
		assertEquals("第12月月供:5,382.61\t\t本金：5,365.30(8.482%,100.000%)\t\t利息17.30", lines[11]);
		assertEquals("共还本金额：63,257.43\t\t共还利息额：1,333.86", last(lines));
	}

	@Test
	public void exampleStoresFaresThatTestCacheShows() throws Exception {
		String[] lines = run(Example.class);
		// The last four lines are the calendar heading and one entry per day. 20100305 has no BAV
		// fare, so it shows -1.0.
		assertEquals("[上海-包头低价日历：, SHA/BAV/20100303/880.0, SHA/BAV/20100304/720.0, SHA/BAV/20100305/-1.0]",
				Arrays.asList(lines).subList(lines.length - 4, lines.length).toString());

		lines = run(TestCache.class);
		String text = Arrays.asList(lines).toString();
		assertTrue(text.contains(", SHA/BAV/20100303/880.0/"));
		assertTrue(text.contains(", SHA/URC/20100304/-1.0/"));
		assertTrue(text.contains(", SHA/URC/20100305/1160.0/"));
		assertTrue(last(lines).startsWith("SHA/BAV/20100304/720.0/"));
		// The last line is BAV on 20100304, whose 720 over the base price of 1600 gives 0.45.
		assertTrue(last(lines).endsWith("/0.45"));
	}
}
