// Stand-in for the engine library xyz.mirevio.drifter, which no registry serves: written from the game's calls.
package xyz.mirevio.drifter.entity

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.animation.Animation
import xyz.mirevio.drifter.rendering.RenderStage

abstract class Entity2D {
    val position = Vector2()
    val size = Vector2()
    val width get() = size.x
    val height get() = size.y
    val y get() = position.y
    var depth = 0f
    var parent: EntityContainer2D? = null
    internal val animations = mutableListOf<Animation>()

    open fun create(container: EntityContainer2D) { }

    open fun update(delta: Float) {
        animations.removeAll(animations.toList().filter { it.update(delta) })
    }

    open fun render(stage: RenderStage) { }

    open fun remove() {
        parent?.remove(this)
    }
}
