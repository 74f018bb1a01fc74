/*
 * Stand-in for the crossfader library, which no registry serves: the app only declares a field
 * of this type, so the type is all there is.
 */
package com.mikepenz.crossfader;

public class Crossfader {
}
