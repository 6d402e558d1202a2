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
			if (!locked)
				return;
			wait();
		}catch (InterruptedException e){
		}
	}

}
