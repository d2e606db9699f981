package com.drabenex.xmediator.core.utils.logging

import android.util.Log

/**
 * A log tag; each network declares its own as an extension on the companion.
 */
data class Category(val name: String) {
    companion object
}

/**
 * Writes one android.util.Log line tagged with the category's name; the message is built only
 * when the line is written.
 */
object XMediatorLogger {
    fun debug(category: Category, message: () -> String) = write(Log.DEBUG, category, message)

    fun info(category: Category, message: () -> String) = write(Log.INFO, category, message)

    fun warning(category: Category, message: () -> String) = write(Log.WARN, category, message)

    fun error(category: Category, message: () -> String) = write(Log.ERROR, category, message)

    private fun write(priority: Int, category: Category, message: () -> String) {
        if (Log.isLoggable(category.name, priority)) Log.println(priority, category.name, message())
    }
}
