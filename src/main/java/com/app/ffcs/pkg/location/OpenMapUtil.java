/*
 * Empty class that declares no members.
 */
package com.app.ffcs.pkg.location;

public class OpenMapUtil {
}
