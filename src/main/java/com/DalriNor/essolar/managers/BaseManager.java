/*
 * Empty base class with a no-argument constructor, extended by the preference manager.
 */
package com.DalriNor.essolar.managers;

public class BaseManager {

	public BaseManager(){		
	}
}
