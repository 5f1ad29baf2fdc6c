/*
 * Declares Ideas, a public class with no fields or methods.
 */
package com.lorririx.aiartgenerator.strings;

public class Ideas {
}
