// Stand-in for the engine library xyz.mirevio.drifter, which no registry serves: written from the game's calls.
package xyz.mirevio.drifter.entity

import xyz.mirevio.drifter.rendering.RenderStage

class EntityContainer2D {
    val entities = mutableListOf<Entity2D>()

    fun <T : Entity2D> add(entity: T): T {
        entity.parent = this
        entities += entity
        entity.create(this)
        return entity
    }

    internal fun remove(entity: Entity2D) {
        entities -= entity
        entity.parent = null
    }

    // Entities added during the update wait for the next frame; removed ones are skipped.
    fun update(delta: Float) {
        entities.toList().forEach { if (it.parent == this) it.update(delta) }
    }

    // Highest depth first, so lower depths draw in front.
    fun render(stage: RenderStage) {
        entities.sortedByDescending { it.depth }.forEach { it.render(stage) }
    }
}
