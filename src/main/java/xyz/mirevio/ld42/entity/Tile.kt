/*
 * Places a floor sprite at the world position Room gives for its cell, at depth 999 so it sits
 * behind the other entities.
 */
package xyz.mirevio.ld42.entity

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.entity.Entity2D
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.Stage

/**
 * A floor tile, drawn behind every component.
 */
class Tile(val cell: Vector2) : Entity2D() {
    override fun create(container: EntityContainer2D) {
        // Position is set once, in create; later changes to cell do not move the tile.
        position.set(Room worldV cell)
        depth = 999f
        super.create(container)
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            sprite(Assets.tile, position, Assets.tile.size)
        }
        super.render(stage)
    }
}
