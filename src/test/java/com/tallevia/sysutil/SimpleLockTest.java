/*
 * Checks that SimpleLock counts its holds: two lock calls and one unlock leave getConCurrent at 1.
 */
package com.tallevia.sysutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleLockTest {

	@Test
	public void lockLockUnlockLeavesOneHolder() {
		SimpleLock lock = new SimpleLock();
		lock.lock();
		lock.lock();
		lock.unlock();
		assertEquals(1, lock.getConCurrent());
	}
}
