/*
 * Fixed boundary component drawn with the clear asset, whose info() returns null instead of an
 * Info.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Fixed
import xyz.mirevio.ld42.game.ui.Info

class WorldEdge : SimpleComponent("Edge", Assets.clear), Fixed {
    override fun info(): Info? = null
}
