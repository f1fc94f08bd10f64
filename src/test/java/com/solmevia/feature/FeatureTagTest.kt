/*
 * Reads every public TAG_ constant of FeatureTag by reflection, groups the constants by value, and
 * fails with the names of any that share a number.
 */
package com.solmevia.feature

import org.junit.Assert.assertEquals
import org.junit.Test

class FeatureTagTest {
    @Test
    fun everyTagHasItsOwnNumber() {
        val tags = FeatureTag::class.java.fields.filter { it.name.startsWith("TAG_") }.groupBy { it.getInt(null) }
        assertEquals(emptyMap<Int, List<String>>(), tags.filterValues { it.size > 1 }.mapValues { (_, fields) -> fields.map { it.name } })
    }
}
