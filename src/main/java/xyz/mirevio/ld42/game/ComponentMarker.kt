/*
 * Tags which kind of component fills a recipe cell.
 */
package xyz.mirevio.ld42.game

interface ComponentMarker
