/*
 * Keeps objects in a static map under increasing ids, so only the id has to travel in an Intent;
 * both calls hold the class lock.
 */
package com.zz.sdk2.util;

import java.util.HashMap;

/**
 * Hands objects (listeners) through an Intent: {@link #entry} keeps the object under a new id,
 * {@link #out} takes it out again.
 */
public class RepositoryIDUtil {

	private static final HashMap<Long, Object> sRepository = new HashMap<Long, Object>();
	private static long sLastId;

	/**
	 * @return the id (greater than 0) to put into the Intent
	 */
	public static synchronized long entry(Object o) {
		// Pre-increment, so the first id is 1 and 0 never names an object.
		sRepository.put(++sLastId, o);
		return sLastId;
	}

	/**
	 * Removes the object of this id.
	 * @return the object, or null if there is none of this type
	 */
	public static synchronized <T> T out(long id, Class<T> clazz) {
		// The entry is removed even when its type does not match, and then null comes back.
		Object o = sRepository.remove(id);
		return clazz.isInstance(o) ? clazz.cast(o) : null;
	}
}
