/*
 * Declares an empty class with no fields or methods.
 */
package com.quarafen.utils;

public class SFileUtils {
}
