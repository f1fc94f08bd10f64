/*
 * Checks SparseMap's behaviour: keys kept sorted, growth as entries are added, default values for
 * absent keys, the DELETED marker and the independence of clones. The tests read the keys and
 * values arrays directly.
 */
package sparse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SparseMapTest {
    @Test
    fun keepsKeysSortedAndGrows() {
        val map = SparseMap<String>()
        // Putting keys in descending order places each new key in front of the existing ones.
        for (key in 20 downTo 1) map.put(key * 10, "v$key")
        map.put(300, "last")
        map.put(50, "five")
        assertEquals(21, map.size)
        // The keys array can be longer than size, so only the first 21 entries are compared.
        assertEquals((1..20).map { it * 10 } + 300, map.keys.take(21))
        assertEquals("five", map.get(50, null))
        assertEquals(-1, map.get(55, -1))
        assertEquals("{10=v1, 20=v2, 30=v3", map.toString().substringBefore(", 40"))
    }

    @Test
    fun aDeletedSlotReadsAbsentAndIsReusedInPlace() {
        val map = SparseMap<Any>()
        map.put(1, "a")
        map.put(5, "b")
        map.put(9, "c")
        // Marks key 5's slot as deleted directly; key 4 then fits into that slot between 1 and 9,
        // so size stays 3.
        map.values[1] = SparseMap.DELETED
        assertNull(map.get(5, null))
        map.put(4, "d")
        assertEquals(3, map.size)
        assertEquals(listOf(1, 4, 9), map.keys.take(3))
        assertEquals("d", map.get(4, null))
    }

    @Test
    fun aCloneGrowsOnItsOwn() {
        val map = SparseMap<String>().apply { put(1, "a") }
        val copy = map.clone()
        // Adding to the copy must leave the original's size and lookups unchanged.
        copy.put(2, "b")
        assertEquals(1, map.size)
        assertNull(map.get(2, null))
        assertEquals("b", copy.get(2, null))
    }
}
