/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.drarotia.kit.tools.clipboard;

public class ClipboardUtils{
}
