// Stand-in for the Ogury SDK's start error.
package com.ogury.core

data class OguryError(val code: Int, val message: String)
