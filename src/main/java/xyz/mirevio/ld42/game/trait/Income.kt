/*
 * Trait for components that expose an integer income value.
 */
package xyz.mirevio.ld42.game.trait

interface Income {
    val income: Int
}
