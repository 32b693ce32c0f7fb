/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.welrorix.tarasolsuite.Utils;

public class Placeholder {
}
