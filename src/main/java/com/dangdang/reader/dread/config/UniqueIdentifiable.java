/*
 * Contract for objects that report a string identifier through uniqueId().
 */
package com.dangdang.reader.dread.config;

public interface UniqueIdentifiable {

	String uniqueId();
	
}
