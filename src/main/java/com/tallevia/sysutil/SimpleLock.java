/*
 * Counts lock calls not yet matched by unlock, with every read and change synchronized on a
 * private object; lock never waits for the count to fall.
 */
package com.tallevia.sysutil;

public class SimpleLock {
	public void lock() {
		synchronized (lock) {
			this.conCurrent++;
		}
	}

	public int getConCurrent()
    {
        synchronized (lock) {
            return conCurrent;
        }

	}

	public void unlock() {
		synchronized (lock) {
			this.conCurrent--;
		}
	}

	private Object lock = new Object();

	private int conCurrent = 0;

}
