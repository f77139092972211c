/*
 * Builds the play area once and then drives the simulation clock as a single shared entity. It
 * lays down tiles, expansion slots and a rectangular border of edge components with a few special
 * cells on the top row. Update turns elapsed time into ticks. Every fifth tick it runs a step that
 * settles energy, credits and nanos before stepping the components. occupied, objectAt and blobFor
 * read the cached occupiedCells and occupants, so calculateOccupied must run after objects or
 * their cells change.
 */
package xyz.mirevio.ld42.entity

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.entity.Entity2D
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.*
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.game.Component
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.component.Constructor
import xyz.mirevio.ld42.game.component.Door
import xyz.mirevio.ld42.game.component.Filter
import xyz.mirevio.ld42.game.component.MetaBlock
import xyz.mirevio.ld42.game.component.RoomExpansion
import xyz.mirevio.ld42.game.component.SaleSlot
import xyz.mirevio.ld42.game.component.Schematics
import xyz.mirevio.ld42.game.component.WorldEdge
import xyz.mirevio.ld42.game.trait.Draws
import xyz.mirevio.ld42.game.trait.Fixed
import xyz.mirevio.ld42.game.trait.Generator
import xyz.mirevio.ld42.game.trait.Income
import xyz.mirevio.ld42.game.trait.Synth

object Room : Entity2D() {
    private const val WallHeight = 4f
    private var time: Float = 0f
    private var ticks = 0

    const val baseCapacitor = 15
    val objects = mutableSetOf<Component>()
    var occupiedCells = setOf<Vector2>()
    val occupants = mutableMapOf<Vector2, Component>()
    val meta = mutableMapOf<Vector2, MetaBlock>()

    override fun create(container: EntityContainer2D) {
        val gridSize = V2(3f, 3f)
        val middle = V2(0.5f, 0.9f)

        // The 3x3 grid is centred on the point at 0.5 and 0.9 of the game size, lowered by
        // WallHeight cells.
        position.set(gameSize() * middle - V2(0f, WallHeight * LD42.cellSize.y) - LD42.cellSize * gridSize / 2f)
        size.set(gridSize * LD42.cellSize)

        depth = 1000f

        (V2(-3f) until V2(6f, 3f)).forEach {
            // Below row 0, only columns 0 to 2 get tiles, so the two lower side blocks are left
            // out.
            if (it.x < 0 && it.y < 0 || it.x > 2 && it.y < 0) {
                return@forEach
            }
            parent?.add<Tile>(Tile(it))
        }

        (V2(-2f, -4f)..V2(2f, 0f))
            .filter { it !in listOf(V2(0f), V2(-1f, 0f), V2(1f, 0f), V2(0f, -1f)) }
            .forEach { parent?.add<RoomExpansion>(RoomExpansion().apply { cell.set(it.times(3f)) }) }

        (V2(-7f, -13f)..V2(9f, 3f))
            .filter { it.x == -7f || it.x == 9f || it.y == -13f || it.y == 3f }
            .forEach { v ->
                when (v) {
                    // Only cells on the outer rectangle from -7,-13 to 9,3 are reached. Four
                    // top-row cells are special, and all other border cells get a WorldEdge.
                    V2(0f, 3f) -> Schematics(0)
                    V2(4f, 3f) -> Door
                    // Null makes the let below skip, so this cell stays empty.
                    V2(5f, 3f) -> null
                    V2(-2f, 3f) -> SaleSlot()
                    else -> WorldEdge()
                }?.let { c -> parent?.add<Component>(c.apply { cell.set(v) }) }
            }
        super.create(container)
    }

    override fun update(delta: Float) {
        // Time advances at four units per second of delta. For example, 0.3 s gives 1.2, which
        // fires one tick and keeps 0.2.
        time += delta * 4
        if(time > 1) {
            time--
            ticks++
            tick()
            // Every fifth tick also runs a step.
            if(ticks == 5) {
                ticks -= 5
                step()
            }
        }

        super.update(delta)
    }

    private fun tick() {
        objects.forEach { it.tick() }
        meta.values.forEach { it.tick() }
    }

    private fun step() {
        Resources.recalculateMaxEnergy()
        objects.forEach {
            if(it is Draws) {
                // For components that draw, production runs only inside the callback handed to
                // drawEnergy. Components that don't draw always produce.
                Resources.drawEnergy(it.consumption) {
                    if(it is Generator) {
                        Resources.generateEnergy(it.output)
                    }
                    if(it is Income) {
                        Resources.generateCredits(it.income)
                    }
                    if(it is Synth) {
                        Resources.generateNanos(it.production)
                    }
                }
            } else {
                if(it is Generator) {
                    Resources.generateEnergy(it.output)
                }
                if(it is Income) {
                    Resources.generateCredits(it.income)
                }
                if(it is Synth) {
                    Resources.generateNanos(it.production)
                }
            }
        }
        // All resource settlement finishes before any component's own step runs.
        objects.forEach {
            it.step()
        }
        meta.values.forEach { it.step() }
    }

    fun cellV(v: Vector2): Vector2 {
        // With position 100,50 and cell size 16,16, the point 133,49 becomes 2.06,-0.06 and floors
        // to cell 2,-1.
        return floor((v - position) / LD42.cellSize)
    }

    /**
     * This is the inverse of cellV and gives the cell's lower corner in world space.
     */
    infix fun worldV(v: Vector2) = position + v * LD42.cellSize

    /**
     * A cell held by a component the player is dragging counts as free.
     */
    fun occupied(cell: Vector2) = cell in occupiedCells && Player.dragging.contains(objectAt(cell)).not()

    infix fun objectAt(cell: Vector2) = occupants[cell]

    fun calculateOccupied() {
        // If two components share a cell, occupants keeps whichever comes later in iteration.
        occupiedCells = objects.flatMap { it.cells() }.toSet()
        occupants.clear()
        objects.forEach { o ->
            o.cells().forEach { occupants[it] = o }
        }
    }

    // Grows outward from c through adjacent idle, movable components.
    fun blobFor(c: Component): Set<Component> {
        val included = mutableSetOf(c)

        // Seeding visited with c's own cells keeps c's cells out of the first frontier.
        val visited = c.cells().toMutableSet()

        var toAdd = included.flatMap { it.cells() }.flatMap { it.orthogonal() }.filter { it !in visited }.toSet()
        while(toAdd.isNotEmpty()) {
            visited.addAll(toAdd)
            // Blocked or busy neighbours neither join the blob nor extend the frontier.
            val next = toAdd.mapNotNull { objectAt(it) }
                    .filter { it != Player && it !is Constructor && it !is Filter && it !is Fixed && it !is Door }
                    .filter { it.state == ComponentState.Idle }
            included.addAll(next)
            toAdd = next.flatMap { it.cells() }.flatMap { it.orthogonal() }.filter { it !in visited }.toSet()
        }

        return included
    }
}
