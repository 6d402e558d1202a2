/*
 * Lets threads block in WaitLock while SetLock's flag stays up; ResetLock lowers it and wakes one
 * waiter.
 */
package com.elrorio.inet.util;

public class Lock {

	private boolean locked = false;

	public synchronized void SetLock(){
		locked = true;
	}

	public synchronized void ResetLock(){
		locked = false;
		notify();
	}

	public synchronized void WaitLock(){
		try{
			while (locked)
				wait();
		}catch (InterruptedException e){
			Thread.currentThread().interrupt();
		}
	}

}
