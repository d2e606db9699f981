/*
 * Class loader that refuses one class-name prefix and hands every other request to its parent,
 * logging each request along the way.
 */
package com.drabenex.xmediator.mediation.levelplay.utils

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.debugCategory

internal class InterceptingClassLoader(
    parent: ClassLoader,
    private val blockedClass: String
) : ClassLoader(parent) {
    @Throws(ClassNotFoundException::class)
    override fun loadClass(name: String, resolve: Boolean): Class<*> {
        XMediatorLogger.debug(debugCategory) { classLoaderMessage(name) }
        if (name.contains("com.ironsource.adapters")) {
            XMediatorLogger.debug(debugCategory) { loadingMessage(name) }
        }
        // This is a prefix match: with blockedClass "com.ironsource.adapters.bigo.BigoAdapter",
        // the nested "com.ironsource.adapters.bigo.BigoAdapter$1" is refused as well.
        if (name.startsWith(blockedClass)) {
            XMediatorLogger.debug(debugCategory) { throwingMessage(name) }
            throw ClassNotFoundException(name)
        } else {
            // super.loadClass does the usual parent-first lookup, which here is the system loader
            // that AdapterDisabler passes in.
            return super.loadClass(name, resolve)
        }
    }

    private fun throwingMessage(className: String) =
        "CL throwing CNF : $className"

    private fun loadingMessage(className: String) =
        "CL loading class: $className"

    private fun classLoaderMessage(className: String) =
        "InterceptingClassLoader class: $className"
}
