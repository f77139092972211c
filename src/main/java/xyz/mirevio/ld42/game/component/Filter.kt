/*
 * The Movement Filter is a component whose interaction opens a ComponentMenu, and the marker
 * picked in that menu is stored on the filter.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.entity.ComponentMenu
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.game.ComponentMarker
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Saleable

class Filter: SimpleComponent("Movement Filter", Assets.filter), Saleable {
    override val price = 100
    override val activate = "Configure the filter."
    override val description = "Prevents passage of all but a specific type of object. Not affected by propulsors."

    var marker: ComponentMarker? = null

    override fun interact() {
        if(state == ComponentState.Idle) {
            // The player enters the Menu state, and clearJusts drops pending just-pressed inputs
            // so that this same press does not act inside the menu.
            Player.state = ComponentState.Menu
            Player.controls.clearJusts()
            parent?.add(ComponentMenu {
                // The stored marker stays null until the menu calls back, and each later pick
                // replaces it.
                marker = it
            })
        }
        super.interact()
    }
}
