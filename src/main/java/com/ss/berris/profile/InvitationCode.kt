/*
 * Returns six random picks from 32 characters, a set that leaves out I, O, 0 and 1.
 */
package com.ss.berris.profile

class InvitationCode {
    companion object {
        private const val CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

        fun generate(): String = (1..6).map { CHARS.random() }.joinToString("")
    }
}
