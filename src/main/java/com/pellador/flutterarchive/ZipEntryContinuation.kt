/*
 * Pairs a zip output stream with one entry so that putEntry can open that entry later.
 */
package com.pellador.flutterarchive

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class ZipEntryContinuation(private val zipOutputStream: ZipOutputStream, private val entry: ZipEntry) {

    fun putEntry() {
        zipOutputStream.putNextEntry(entry)
    }
}
