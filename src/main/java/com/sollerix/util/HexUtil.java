/*
 * Declares an empty utility class with no fields or methods.
 */
package com.sollerix.util;

public class HexUtil {

}
