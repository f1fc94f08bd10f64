/*
 * Drives NumberPicker with synthetic touch swipes from the swipe and drag helpers. It then checks
 * the value the wheel settles on, that the offset snaps back to zero, and what its two listeners
 * heard. The picker is built once per test, with long press disabled and with listeners that
 * append every value change and every scroll state to shared lists. Tests clear those lists
 * between phases. Each swipe idles the main looper afterwards, so settling and snapping have
 * finished before anything is read.
 */
package com.solmevia.skydesign.datepicker.picker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NumberPickerTest {
    /**
     * Each (old, new) pair reported by the picker, in order: one pair per row passed, not one per
     * swipe, as 3 to 4 then 4 to 5 shows.
     */
    private val changes = mutableListOf<Pair<Int, Int>>()
    /**
     * Scroll states in the order reported; the first phase shows touch scroll and idle are
     * reported as a pair.
     */
    private val states = mutableListOf<Int>()
    private val picker = NumberPicker(RuntimeEnvironment.getApplication(), null).apply {
        setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                changes += oldVal to newVal
            }
        })
        setOnScrollListener(object : NumberPicker.OnValueSelectedListener {
            override fun onValueSelected(i: Int) {
                states += i
            }
        })
        setLongPressEnable(false)
    }

    @Test
    fun dragAndFlingMoveTheValueToAWholeRowAndTellTheListeners() {
        picker.setMinValue(1)
        picker.setMaxValue(100)
        picker.setValue(3)
        // Two rows and a bit up, slowly: the wheel snaps back onto value 5.
        picker.swipe(10_000, 1000 - 2 * picker.itemHeight - picker.itemHeight / 3)
        assertEquals(5, picker.getValue())
        assertEquals(0, picker.currentOffset)
        assertEquals(listOf(3 to 4, 4 to 5), changes)
        assertEquals(listOf(NumberPicker.SCROLL_STATE_TOUCH_SCROLL, NumberPicker.SCROLL_STATE_IDLE), states)

        changes.clear()
        states.clear()
        // Four 50 px moves 10 ms apart make a fast swipe, so the wheel flings on after the finger
        // lifts. The states read 1, 2, 0: the same touch scroll and idle as above, with state 2
        // reported between them.
        picker.swipe(10, 950, 900, 850, 800)
        assertTrue(picker.getValue() > 5)
        assertEquals(0, picker.currentOffset)
        assertEquals(picker.getValue(), changes.last().second)
        assertEquals(listOf(1, 2, 0), states)

        // Moves of a fraction of a pixel add up: two rows and a fifth, slowly, bring two values.
        picker.setValue(3)
        val distance = 2 * picker.itemHeight + picker.itemHeight / 5
        // Builds ys spaced 1.6 px apart. For example, if itemHeight were 100, the distance would
        // be 220, giving 137 moves that end at y 780.8, a travel of 219.2 px.
        picker.swipe(10_000, *Array((distance / 1.6f).toInt()) { 1000 - (it + 1) * 1.6f })
        assertEquals(5, picker.getValue())
    }

    @Test
    fun theWheelStopsAtTheEndsUnlessItWraps() {
        picker.setMaxValue(3)
        // setValue clamps to the range: 99 is above the maximum 3 and becomes 3.
        picker.setValue(99)
        assertEquals(3, picker.getValue())
        // Without wrapping, a two-row drag past the maximum leaves the value at 3 and reports no
        // change.
        picker.drag(2)
        assertEquals(3, picker.getValue())
        assertTrue(changes.isEmpty())

        picker.setWrapSelectorWheel(true)
        picker.drag(2)
        // With wrapping the wheel goes 3 to 0 to 1, so the minimum here is still 0, since no
        // setMinValue ran in this test.
        assertEquals(1, picker.getValue())
        assertEquals(listOf(3 to 0, 0 to 1), changes)

        // A new minimum above the value raises both the value and the maximum.
        picker.setMinValue(5)
        assertEquals(5, picker.getValue())
        assertEquals(5, picker.getMaxValue())
    }
}
