/*
 * Trait for components that expose an integer production value.
 */
package xyz.mirevio.ld42.game.trait

interface Synth {
    val production: Int
}
