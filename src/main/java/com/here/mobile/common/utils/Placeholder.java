/*
 * Declares an empty class with no fields or methods.
 */
package com.here.mobile.common.utils;

public class Placeholder {
}
