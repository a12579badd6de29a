package com.mivodex.agentrunpreview.util;

/**
 * All pool objects of the AutomatedPool need to implement this interface
 */
public interface AutomatedPoolObject {
	/**
	 * Checks if the object is free
	 */
	public boolean isFree();

	/**
	 * Marks the object as free in order to allow the pool to kill it.
	 */
	public void free();

	/**
	 * called, when object was removed from pool and needs to get initialized
	 */
	public void removedFromPool();
}
