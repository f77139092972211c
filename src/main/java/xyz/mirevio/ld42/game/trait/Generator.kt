/*
 * Trait for components that expose an integer output value.
 */
package xyz.mirevio.ld42.game.trait

interface Generator {
    val output: Int
}
