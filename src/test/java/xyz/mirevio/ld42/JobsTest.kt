/*
 * Checks each thing the engineer can do, mostly by sending keys through GameTest and reading the
 * room afterwards. The tests share the kit LD42.create lays out, so fixed coordinates such as the
 * metal fabricator at (3, 0) come from there. Resource figures follow from startGame's 15 energy,
 * 15 cap, 10 nano-filament and 0 credits.
 */
package xyz.mirevio.ld42

import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.Color
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.down
import xyz.mirevio.drifter.extensions.left
import xyz.mirevio.drifter.extensions.right
import xyz.mirevio.drifter.extensions.up
import xyz.mirevio.ld42.entity.ComponentMenu
import xyz.mirevio.ld42.entity.End
import xyz.mirevio.ld42.entity.HUD
import xyz.mirevio.ld42.entity.Material
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.PropulsorMenu
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.entity.SchematicMenu
import xyz.mirevio.ld42.entity.Tile
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.MaterialType
import xyz.mirevio.ld42.game.Recipes
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.component.Battery
import xyz.mirevio.ld42.game.component.Constructor
import xyz.mirevio.ld42.game.component.Controller
import xyz.mirevio.ld42.game.component.CreditGenerator
import xyz.mirevio.ld42.game.component.Door
import xyz.mirevio.ld42.game.component.Filter
import xyz.mirevio.ld42.game.component.MetalFabricator
import xyz.mirevio.ld42.game.component.NanoSynth
import xyz.mirevio.ld42.game.component.PropulsionPad
import xyz.mirevio.ld42.game.component.Propulsor
import xyz.mirevio.ld42.game.component.Reactor
import xyz.mirevio.ld42.game.component.RoomExpansion
import xyz.mirevio.ld42.game.component.SaleSlot
import xyz.mirevio.ld42.game.component.Schematics

/**
 * One test a job, played through keys as far as the job allows.
 */
class JobsTest : GameTest() {
    /**
     * Looked up on each use, because the object at (3, 0) is the fabricator only while no block
     * sits on it.
     */
    private val metalFabricator get() = at(3, 0) as MetalFabricator

    /**
     * Lays metal at the lower-left and upper-right and circuitry on the other two corners, a
     * layout the tests expect to build a Reactor.
     */
    private fun layReactorMirrored(x: Int, y: Int) = listOf(
        place(Material(MaterialType.Metal), x, y), place(Material(MaterialType.Circuitry), x + 1, y),
        place(Material(MaterialType.Circuitry), x, y + 1), place(Material(MaterialType.Metal), x + 1, y + 1))

    @Test
    fun `the game starts with the room, the kit, the engineer and the starting resources`() {
        frames(1)
        assertEquals(36, all<Tile>().size)
        assertInstanceOf(Reactor::class.java, at(-2, 1))
        // Each title is cut at its first space, so "Metal Fabricator" gives "Metal".
        assertEquals(listOf("Metal", "Mechanism", "Electronics"), (3..5).map { at(it, 0)!!.info()!!.title.substringBefore(" ") })
        assertInstanceOf(Schematics::class.java, at(0, 3))
        assertEquals(Door, at(5, 3))
        assertInstanceOf(SaleSlot::class.java, at(-2, 3))
        assertEquals(Player, at(1, 1))
        assertTrue(HUD in LD42.entities.entities)
        // In order: credits, energy, energy cap, nano-filament.
        assertEquals(listOf(0, 15, 15, 10), listOf(Resources.credits, Resources.energy, Resources.maxEnergy, Resources.nanofilament))
    }

    @Test
    fun `arrows walk the engineer and objects block the way`() {
        // The engineer starts at (1,1), so one step left reaches (0,1).
        tap(Keys.LEFT)
        assertEquals(V2(0, 1), Player.cell)
        standAt(2, 0, right)
        // Facing right from (2,0), the step is blocked by the fabricator at (3,0).
        tap(Keys.RIGHT)
        assertEquals(V2(2, 0), Player.cell)
    }

    @Test
    fun `shift grabs the faced object to pull it, and drops it on release, but not a fixed one`() {
        standAt(2, 0, right)
        press(Keys.SHIFT_LEFT)
        // With shift held, stepping left pulls the fabricator from (3,0) to (2,0) behind the
        // engineer.
        tap(Keys.LEFT)
        assertEquals(V2(1, 0), Player.cell)
        assertEquals(V2(2, 0), Player.dragging.single().cell)
        release(Keys.SHIFT_LEFT)
        frames(1)
        assertTrue(Player.dragging.isEmpty())

        // Facing up from (-2,2) is the sale slot at (-2,3), which shift cannot grab.
        standAt(-2, 2, up)
        press(Keys.SHIFT_RIGHT)
        frames(2)
        assertTrue(Player.dragging.isEmpty())
    }

    @Test
    fun `the info panel describes the faced object`() {
        standAt(2, 0, right)
        val info = HUD.getInfo()!!
        assertEquals("Metal Fabricator", info.title)
        assertEquals("Converts nano-filament into a block of metal.", info.description)
        // In order: credit cost, energy cost, nano-filament cost, sale price.
        assertEquals(listOf(null, 5, 1, 50), listOf(info.creditCost, info.energyCost, info.nanoCost, info.price))
    }

    @Test
    fun `space on a fabricator pays and raises a block, or flashes red when short`() {
        standAt(2, 0, right)
        val fabricator = metalFabricator
        tap(Keys.SPACE)
        // 15 - 5 energy and 10 - 1 nano-filament, matching the costs the info panel lists.
        assertEquals(10, Resources.energy)
        assertEquals(9, Resources.nanofilament)
        // 200 frames give the block time to appear on the fabricator's cell.
        frames(200)
        assertEquals(MaterialType.Metal, (at(3, 0) as Material).type)

        val other = place(MetalFabricator(), 2, 1)
        standAt(1, 1, right)
        Resources.nanofilament = 0
        // With no nano-filament, the second fabricator stays Idle, nothing is taken and the
        // nano-filament counter flashes red. The first fabricator is still Ephemeral because its
        // block has not left.
        tap(Keys.SPACE)
        assertEquals(ComponentState.Idle, other.state)
        assertEquals(Color.RED, HUD.nanoFlash.second)
        assertEquals(0, Resources.nanofilament)
        assertEquals(ComponentState.Ephemeral, fabricator.state)
    }

    @Test
    fun `space on blocks laid out as a mirrored recipe builds it, and a stray layout flashes red`() {
        val blocks = layReactorMirrored(0, -3)
        // From (2,-3), facing left, the engineer faces the layout's lower-right block at (1,-3).
        standAt(2, -3, left)
        tap(Keys.SPACE)
        frames(40)
        assertInstanceOf(Reactor::class.java, at(0, -3))
        // All four blocks are gone from the container, replaced by a Reactor at the layout's
        // lowest corner.
        assertTrue(blocks.none { it in LD42.entities.entities })

        // Two metal blocks side by side match no recipe at rank 0.
        val stray = listOf(place(Material(MaterialType.Metal), 1, -1), place(Material(MaterialType.Metal), 2, -1))
        standAt(1, 0, down)
        tap(Keys.SPACE)
        // A positive error is the red flash; the blocks stay in the room.
        assertTrue(stray.all { it.error > 0f && it in Room.objects })
    }

    @Test
    fun `a block pushed into the sale slot is sold`() {
        // The engineer at (-2,1) drags the block at (-2,2) while stepping up, which moves it into
        // the slot at (-2,3).
        val block = place(Material(MaterialType.Circuitry), -2, 2)
        standAt(-2, 1, up)
        press(Keys.SHIFT_LEFT)
        tap(Keys.UP)
        release(Keys.SHIFT_LEFT)
        frames(5)
        // Circuitry sells for 5 credits, and the sold block leaves the room.
        assertEquals(5, Resources.credits)
        assertFalse(block in Room.objects)
    }

    /**
     * Advances one frame per iteration until stepped holds, so at most 100 frames.
     */
    private fun untilStep(stepped: () -> Boolean) = repeat(100) { if (!stepped()) frames(1) }

    @Test
    fun `each step reactors, nanosynths, batteries and credit generators do their work`() {
        place(NanoSynth(), 0, -3)
        place(Battery(), 1, -2)
        Resources.energy = 10
        // With the kit's reactor, the nanosynth and the battery all at work, the cap goes from 15
        // to 20, energy ends at 12 and nano-filament rises from 10 to 11.
        untilStep { Resources.maxEnergy == 20 }
        assertEquals(20, Resources.maxEnergy)
        assertEquals(12, Resources.energy)
        assertEquals(11, Resources.nanofilament)

        // With the reactors removed, nothing restores energy for the rest of the test.
        all<Reactor>().forEach { it.remove() }
        place(CreditGenerator(), -1, 1)
        Resources.energy = 50
        untilStep { Resources.nanofilament == 12 }
        // After the nanosynth's draw the generator's draw fails, so it earns nothing.
        assertEquals(0, Resources.credits)
        Resources.energy = 51
        untilStep { Resources.credits > 0 }
        // 51 energy covers both draws this time, and together they use all of it.
        assertEquals(500, Resources.credits)
        assertEquals(0, Resources.energy)
    }

    @Test
    fun `the reference library opens its schematics, turns pages and closes`() {
        standAt(0, 2, up)
        // Facing up from (0,2), the engineer faces the reference library at (0,3).
        tap(Keys.SPACE)
        val menu = all<SchematicMenu>().single()
        assertEquals(ComponentState.Menu, Player.state)
        // F turns to the second page, index 1.
        tap(Keys.F)
        assertEquals(1, menu.page)
        tap(Keys.ESCAPE)
        assertTrue(all<SchematicMenu>().isEmpty())
        // Once the menu is closed, the arrows move the engineer again: down from (0,2) to (0,1).
        tap(Keys.DOWN)
        assertEquals(V2(0, 1), Player.cell)
    }

    @Test
    fun `space on the exit buys a lock and adds the next reference library`() {
        // 150 credits buy exactly one lock, which unlocks rank 1 and adds its Schematics at (1,3).
        Resources.credits = 150
        standAt(4, 2, up)
        tap(Keys.SPACE)
        assertEquals(0, Resources.credits)
        assertEquals(3, Door.locksRemaining)
        assertEquals(1, Recipes.unlockedRank)
        assertEquals(1, (at(1, 3) as Schematics).rank)
    }

    @Test
    fun `space on an expansion zone floors it`() {
        // Buying the zone faced from (-3,2) costs 500 and takes the floor from 36 to 45 tiles. No
        // expansion zone is left at (-6,0), and the engineer can then step left onto the new
        // floor.
        Resources.credits = 500
        standAt(-3, 2, left)
        tap(Keys.SPACE)
        assertEquals(0, Resources.credits)
        assertEquals(45, all<Tile>().size)
        assertTrue(all<RoomExpansion>().none { V2(-6, 0) == it.cell })
        tap(Keys.LEFT)
        assertEquals(V2(-4, 2), Player.cell)
    }

    @Test
    fun `space on the sale slot makes it large`() {
        // The upgrade costs 150. Afterwards the slot covers three cells, (-3,3) to (-1,3), but not
        // (-4,3).
        Resources.credits = 150
        standAt(-2, 2, up)
        tap(Keys.SPACE)
        assertEquals(0, Resources.credits)
        val slot = all<SaleSlot>().single()
        assertEquals(Assets.largeSaleSlot, slot.image)
        assertEquals(3, slot.cells().size)
        assertSame(slot, at(-1, 3))
        assertSame(slot, at(-3, 3))
        assertFalse(at(-4, 3) is SaleSlot)
    }

    @Test
    fun `a filter set in its menu lets only the chosen kind through`() {
        val filter = place(Filter(), 1, -2)
        standAt(1, -1, down)
        // Space opens the filter's menu, and one step right followed by Space picks the second
        // choice, Mechanism.
        tap(Keys.SPACE)
        assertEquals(ComponentState.Menu, Player.state)
        tap(Keys.RIGHT)
        tap(Keys.SPACE)
        assertEquals(MaterialType.Mechanism, filter.marker)
        assertTrue(all<ComponentMenu>().isEmpty())
        // Mechanism may move into the filter from its left; metal may not move into it from its
        // right.
        assertTrue(place(Material(MaterialType.Mechanism), 0, -2).canMove(right))
        assertFalse(place(Material(MaterialType.Metal), 2, -2).canMove(left))
    }

    @Test
    fun `a propulsor prints a pad that pushes, and erases it`() {
        val propulsor = place(Propulsor(), 1, -1)
        standAt(1, 0, down)
        // Using the propulsor takes all 15 energy and opens its menu. Right then prints a pad on
        // the propulsor's own cell, recorded in Room.meta.
        tap(Keys.SPACE)
        assertEquals(0, Resources.energy)
        assertEquals(1, all<PropulsorMenu>().size)
        tap(Keys.RIGHT)
        assertInstanceOf(PropulsionPad::class.java, Room.meta[V2(1, -1)])

        // Moving the propulsor off the pad frees the cell. A block placed there is pushed right,
        // to (2,-1).
        propulsor.move(down)
        frames(20)
        val block = place(Material(MaterialType.Metal), 1, -1)
        frames(20)
        assertEquals(V2(2, -1), block.cell)

        // Back on the pad with energy restored, the first Space opens the menu and the second
        // erases the pad.
        propulsor.move(up)
        frames(20)
        Resources.energy = 15
        tap(Keys.SPACE)
        tap(Keys.SPACE)
        assertNull(Room.meta[V2(1, -1)])
    }

    @Test
    fun `an auto-controller starts the fabricator beside it and holds it against pads`() {
        // The controller at (3,1) sits beside the fabricator at (3,0), which stands on a pad
        // pointing left.
        val controller = place(Controller(), 3, 1)
        LD42.entities.add(PropulsionPad(left).apply { cell.set(3f, 0f) })
        Resources.energy = 0
        standAt(2, 1, right)
        tap(Keys.SPACE)
        // Switched on with no energy, it keeps the fabricator on its cell despite the pad, and the
        // fabricator is Working one frame after energy returns.
        assertTrue(controller.description.startsWith("[ON]"))
        assertEquals(V2(3, 0), metalFabricator.cell)
        Resources.energy = 15
        frames(1)
        assertEquals(ComponentState.Working, metalFabricator.state)
    }

    @Test
    fun `an auto-constructor builds the pattern beside it while on, not while off`() {
        val constructor = place(Constructor(), 0, -3)
        standAt(0, -2, down)
        // After one Space it reads [OFF]. Blocks laid beside it then stay blocks until a second
        // Space, after which a Reactor stands at (1,-3).
        tap(Keys.SPACE)
        assertTrue(constructor.description.startsWith("[OFF]"))
        layReactorMirrored(1, -3)
        frames(5)
        assertInstanceOf(Material::class.java, at(1, -3))
        tap(Keys.SPACE)
        assertInstanceOf(Reactor::class.java, at(1, -3))
    }

    @Test
    fun `with every lock gone the engineer walks out and the closing screen shows`() {
        // With no locks left, stepping up from (5,2) enters (5,3) and adds End, after which the
        // arrows no longer move the engineer.
        Door.locksRemaining = 0
        standAt(5, 2, up)
        tap(Keys.UP)
        assertEquals(V2(5, 3), Player.cell)
        assertTrue(End in LD42.entities.entities)
        tap(Keys.DOWN)
        assertEquals(V2(5, 3), Player.cell)
    }
}
