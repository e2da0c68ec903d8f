/*
 * The two orientations a screen can be in, portrait or landscape.
 */
package r6

enum class ScreenOrientation {
    PORTRAIT, LANDSCAPE
}
