/*
 * Describes a buildable component as markers at cell offsets. A grid pattern is accepted if it
 * equals that map or one of its three mirror images.
 */
package xyz.mirevio.ld42.game

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.flipX
import xyz.mirevio.drifter.extensions.flipY
import xyz.mirevio.drifter.extensions.max
import xyz.mirevio.drifter.extensions.oy
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.extensions.xo

class Recipe <T: Component> (
    val rank: Int,
    val materials: Map<Vector2, ComponentMarker>,
    val producer: () -> T,
    val offset: Vector2
) {
    /**
     * Componentwise maximum of the offsets, e.g. keys (0,0),(1,0),(0,2) give (1,2).
     */
    val extent: Vector2 = if(materials.isEmpty()) V2(0f) else materials.keys.reduce { p1, p2 -> max(p1, p2) }

    private val flipX = materials.map { flipX(it.key) + extent.xo to it.value }.toMap()
    private val flipY = materials.map { flipY(it.key) + extent.oy to it.value }.toMap()
    /**
     * Negating and adding extent maps (1,0) to (0,2) for extent (1,2), keeping offsets
     * non-negative.
     */
    private val flipXY = materials.map { it.key * -1f + extent to it.value }.toMap()

    /**
     * Built once, when the recipe is constructed, by calling producer.
     */
    val example: T = producer()

    fun matches(pattern: Map<Vector2, ComponentMarker>) = pattern == materials || pattern == flipX || pattern == flipY || pattern == flipXY
}
