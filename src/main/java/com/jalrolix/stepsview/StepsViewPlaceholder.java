/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalrolix.stepsview;

class StepsViewPlaceholder {
}
