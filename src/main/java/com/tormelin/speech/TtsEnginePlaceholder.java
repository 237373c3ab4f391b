/*
 * Empty class with no members, holding no state or behaviour.
 */
package com.tormelin.speech;

public class TtsEnginePlaceholder {
}
