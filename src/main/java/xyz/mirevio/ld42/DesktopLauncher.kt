/*
 * Opens the LD42 application in a fixed, non-resizable 1280 by 720 desktop window titled LD42.
 */
package xyz.mirevio.ld42

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration

fun main() {
    Lwjgl3Application(LD42, Lwjgl3ApplicationConfiguration().apply {
        setTitle("LD42")
        setWindowedMode(1280, 720)
        setResizable(false)
    })
}
