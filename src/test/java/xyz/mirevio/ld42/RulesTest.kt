/*
 * Tests the rules behind the jobs by calling game objects directly: recipe matching, payments and
 * energy draws, blob collection, blocking, the exit, control edge detection and a fabricator's
 * lifted state. The tests run on GameTest's reset room, so positions such as the fabricator at (3,
 * 0) come from the starting kit.
 */
package xyz.mirevio.ld42

import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.Color
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.left
import xyz.mirevio.drifter.extensions.right
import xyz.mirevio.drifter.extensions.up
import xyz.mirevio.ld42.entity.HUD
import xyz.mirevio.ld42.entity.Material
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.MaterialType.Circuitry
import xyz.mirevio.ld42.game.MaterialType.Mechanism
import xyz.mirevio.ld42.game.MaterialType.Metal
import xyz.mirevio.ld42.game.Recipe
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.component.Battery
import xyz.mirevio.ld42.game.component.Constructor
import xyz.mirevio.ld42.game.component.Door
import xyz.mirevio.ld42.game.component.Fabricator
import xyz.mirevio.ld42.input.ControlMapping

/**
 * The rules and error paths that the jobs rest on.
 */
class RulesTest : GameTest() {
    @Test
    fun `a recipe matches its pattern and each mirror, but not a near miss`() {
        // A three-cell L shape; the product and the offset play no part in matching.
        val recipe = Recipe(0, mapOf(V2(0, 0) to Metal, V2(1, 0) to Circuitry, V2(0, 1) to Mechanism), { Material(Metal) }, V2(0))
        assertTrue(recipe.matches(mapOf(V2(0, 0) to Metal, V2(1, 0) to Circuitry, V2(0, 1) to Mechanism)))
        // Flipped in x, in y and in both, the pattern still matches.
        assertTrue(recipe.matches(mapOf(V2(1, 0) to Metal, V2(0, 0) to Circuitry, V2(1, 1) to Mechanism)))
        assertTrue(recipe.matches(mapOf(V2(0, 1) to Metal, V2(1, 1) to Circuitry, V2(0, 0) to Mechanism)))
        assertTrue(recipe.matches(mapOf(V2(1, 1) to Metal, V2(0, 1) to Circuitry, V2(1, 0) to Mechanism)))
        // Turned a quarter, not mirrored.
        assertFalse(recipe.matches(mapOf(V2(0, 0) to Metal, V2(0, 1) to Circuitry, V2(1, 0) to Mechanism)))
        // Leaving out one cell of the pattern fails.
        assertFalse(recipe.matches(mapOf(V2(0, 0) to Metal, V2(1, 0) to Circuitry)))
    }

    @Test
    fun `a payment is all or nothing, and only what falls short flashes red`() {
        Resources.credits = 10
        Resources.energy = 1
        var paid = false
        // Energy 1 is short of 5, so nothing is taken, not even the credits that would suffice,
        // and only the energy counter flashes red.
        Resources.payCosts(credits = 5, energy = 5) { paid = true }
        assertFalse(paid)
        assertEquals(listOf(10, 1), listOf(Resources.credits, Resources.energy))
        assertEquals(Color.RED, HUD.energyFlash.second)
        assertEquals(Color.WHITE, HUD.creditsFlash.second)

        // Both costs are now covered: credits go from 10 to 5 and energy from 1 to 0, and the
        // credits counter flashes yellow.
        Resources.payCosts(credits = 5, energy = 1) { paid = true }
        assertTrue(paid)
        assertEquals(listOf(5, 0), listOf(Resources.credits, Resources.energy))
        assertEquals(Color.YELLOW, HUD.creditsFlash.second)
    }

    @Test
    fun `drawing energy needs the whole amount, and batteries raise the cap`() {
        Resources.energy = 4
        var powered = false
        // 4 is short of 5, so the draw neither runs nor takes the 4.
        Resources.drawEnergy(5) { powered = true }
        assertFalse(powered)
        assertEquals(4, Resources.energy)

        place(Battery(), 0, -3)
        place(Battery(), 1, -3)
        Resources.recalculateMaxEnergy()
        // Two batteries raise the cap from 15 to 25, 5 each.
        assertEquals(25, Resources.maxEnergy)
    }

    @Test
    fun `a blob leaves out the player, fixed things, constructors and moving parts`() {
        // start joins the block above it and then beyond. beyond touches the engineer at (2,-3)
        // and the constructor at (1,-2), but the blob takes in neither.
        val start = place(Material(Metal), 0, -2)
        val joined = place(Material(Metal), 0, -3)
        val beyond = place(Material(Metal), 1, -3)
        place(Constructor(), 1, -2)
        // The moving block sits right beside start, yet the blob leaves it out.
        val moving = place(Material(Metal), 0, -1).apply { state = ComponentState.Moving }
        standAt(2, -3, left)
        assertEquals(setOf(start, joined, beyond), Room.blobFor(start))
        assertFalse(moving in Room.blobFor(start))
    }

    @Test
    fun `a loose block is stopped by other objects, and by the engineer unless he drags it`() {
        val block = place(Material(Metal), 2, 0)
        // Right of (2,0) stands the fabricator at (3,0).
        assertFalse(block.canMove(right))
        standAt(1, 0, right)
        // The engineer at (1,0) blocks the block's move left until he is dragging it.
        assertFalse(block.canMove(left))
        Player.dragging += block
        assertTrue(block.canMove(left))
    }

    @Test
    fun `the engineer leaves through the exit only from its columns with every lock gone`() {
        // Remaining locks keep him in. With none, he still cannot go up from (3,2), but he can
        // from (4,2).
        standAt(4, 2, up)
        Door.locksRemaining = 1
        Player.move(up)
        assertEquals(V2(4, 2), Player.cell)
        Door.locksRemaining = 0
        standAt(3, 2, up)
        Player.move(up)
        assertEquals(V2(3, 2), Player.cell)
        standAt(4, 2, up)
        Player.move(up)
        assertEquals(V2(4, 3), Player.cell)
    }

    @Test
    fun `a button is just pressed on its first frame only, and held arrows wait for a new press after clearJusts`() {
        val controls = ControlMapping(null)
        press(Keys.SPACE)
        // update reads the fake input, so primary is just pressed on the first update after the
        // press.
        controls.update()
        assertTrue(controls.primaryJustPressed)
        // frames clears fresh, so the next update sees Space held but no longer just pressed.
        frames(1)
        controls.update()
        assertFalse(controls.primaryJustPressed)
        assertTrue(controls.primaryPressed)

        press(Keys.RIGHT)
        assertTrue(controls.rightPressed)
        // After clearJusts, the held right arrow reads as not pressed until it is released and
        // pressed again.
        controls.clearJusts()
        frames(1)
        assertFalse(controls.rightPressed)
        release(Keys.RIGHT)
        press(Keys.RIGHT)
        assertTrue(controls.rightPressed)
    }

    @Test
    fun `a fabricator stays lifted until its block leaves the cell`() {
        val fabricator = Room.objectAt(V2(3, 0)) as Fabricator
        // The block appears at (3,0) within 200 frames. While it sits there, the fabricator stays
        // Ephemeral at z 32, and it drops to Idle within a frame of the block moving up, still in
        // Room.objects.
        fabricator.interact()
        frames(200)
        val block = Room.objectAt(V2(3, 0)) as Material
        frames(10)
        assertEquals(ComponentState.Ephemeral, fabricator.state)
        assertEquals(32f, fabricator.z)
        block.move(up)
        frames(1)
        assertEquals(ComponentState.Idle, fabricator.state)
        assertTrue(fabricator in Room.objects)
    }
}
