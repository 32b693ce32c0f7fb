/*
 * Enumerates the two task language values, en and ar.
 */
package com.welrorix.tarasolsuite.Model;

public enum TaskLanguageValue {en,ar}
