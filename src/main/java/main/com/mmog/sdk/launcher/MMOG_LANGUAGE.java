/*
 * An enum with one constant, BAHASA_INDO.
 */
package main.com.mmog.sdk.launcher;

public enum MMOG_LANGUAGE {
	BAHASA_INDO
}
