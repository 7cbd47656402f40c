/*
 * Process-wide login switch that any code can flip, because it is public, static and not final; it
 * starts as false.
 */
package com.dangdang.login;

public final class LoginFlags {

	public static boolean loginEnabled = false;

}
