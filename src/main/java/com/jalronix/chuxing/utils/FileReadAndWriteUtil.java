/*
 * Declares an empty class with no fields or methods.
 */
package com.jalronix.chuxing.utils;

public class FileReadAndWriteUtil {
}
