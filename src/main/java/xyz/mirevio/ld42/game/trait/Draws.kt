/*
 * Trait for components that expose an integer consumption value.
 */
package xyz.mirevio.ld42.game.trait

interface Draws {
    val consumption: Int
}
