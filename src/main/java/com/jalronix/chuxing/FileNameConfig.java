/*
 * Declares a class with no members at all.
 */
package com.jalronix.chuxing;

public class FileNameConfig {
}
