// Stand-in for Minecraft's ActionResult (intermediary class_1269), which no registry here serves.
package net.minecraft;

public enum class_1269 {
    /** PASS: the hit goes on. */
    field_5811,
    /** FAIL: the hit is cancelled. */
    field_5814
}
