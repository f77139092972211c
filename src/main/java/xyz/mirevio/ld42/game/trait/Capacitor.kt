/*
 * Trait for components that expose an integer storage amount.
 */
package xyz.mirevio.ld42.game.trait

interface Capacitor {
    val storage: Int
}
