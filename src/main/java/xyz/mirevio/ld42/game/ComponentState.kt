/*
 * States a component can be in, held in Component.state.
 */
package xyz.mirevio.ld42.game

enum class ComponentState {
    Idle,
    Moving,
    Working,
    Ephemeral,
    Menu
}
