/*
 * Holds the player's credits, energy and nanofilament as shared global counters. Income calls add
 * to a counter up to its cap, and spending goes through drawEnergy or payCosts, which only run
 * their callback when the stock covers the cost. payCosts also sets HUD flash values to show which
 * counters were paid or came up short, and recalculateMaxEnergy must be called to change the
 * energy cap from the room's capacitors.
 */
package xyz.mirevio.ld42.game

import com.badlogic.gdx.graphics.Color
import kotlin.math.min
import xyz.mirevio.ld42.entity.HUD
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.trait.Capacitor

object Resources {
    /**
     * With this false, play starts at 0 credits, 15 energy and 10 nanofilament.
     */
    val infinite = false

    var credits = if (infinite) 100000 else 0
    var energy = if (infinite) 1000 else 15
    var maxEnergy = if (infinite) 1000 else Room.baseCapacitor      // Raised by the storage of capacitors in the room.
    var nanofilament = if (infinite) 100000 else 10

    fun generateEnergy(amount: Int) {
        // Energy caps at maxEnergy, while credits and nanofilament below cap at 100000.
        energy = min(maxEnergy, energy + amount)
    }

    fun generateNanos(amount: Int) {
        nanofilament = min(100000, nanofilament + amount)
    }

    fun generateCredits(amount: Int) {
        credits = min(100000, credits + amount)
    }

    /**
     * When energy is short nothing is taken and powered is not run.
     */
    fun drawEnergy(amount: Int, powered: () -> Unit) {
        if (energy >= amount) {
            energy -= amount
            powered()
        }
    }

    fun recalculateMaxEnergy() {
        // The cap is Room.baseCapacitor plus the storage of every Capacitor in Room.objects;
        // current energy is not changed here.
        maxEnergy = Room.baseCapacitor + Room.objects.sumBy {
            if (it is Capacitor) {
                it.storage
            } else {
                0
            }
        }
    }

    /**
     * The parameters shadow the properties, so the stored totals are reached through the Resources
     * prefix.
     */
    fun payCosts(credits: Int = 0, energy: Int = 0, nanos: Int = 0, f: () -> Unit) {
        if (Resources.credits >= credits &&
            Resources.energy >= energy &&
            Resources.nanofilament >= nanos) {

            if(credits > 0) {
                HUD.creditsFlash = .5f to Color.YELLOW
            }
            if(energy > 0) {
                HUD.energyFlash = .5f to Color.YELLOW
            }
            if(nanos > 0) {
                HUD.nanoFlash = .5f to Color.YELLOW
            }

            Resources.credits -= credits
            Resources.energy -= energy
            Resources.nanofilament -= nanos
            f()
        } else {
            if(Resources.credits < credits) {
                HUD.creditsFlash = 1f to Color.RED
            }
            if(Resources.energy < energy) {
                HUD.energyFlash = 1f to Color.RED
            }
            if(Resources.nanofilament < nanos) {
                HUD.nanoFlash = 1f to Color.RED
            }
        }
    }
}
