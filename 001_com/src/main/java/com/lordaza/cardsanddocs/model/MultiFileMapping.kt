/*
 * Pairs one MIME type with a list of binary UUID strings.
 */
package com.lordaza.cardsanddocs.model

data class MultiFileMapping(val mimeType: String, val binaryUUIDs: ArrayList<String>) {
}
