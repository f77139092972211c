package xyz.mirevio.ld42

/**
 * The game's render layers; everything draws on col.
 */
enum class Stage {
    col
}
