/*
 * Carries the selected tab index alongside the view's base state through a Parcel, and Android
 * rebuilds instances through CREATOR.
 */
package app.baritem

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/** SlidingTabStrip's saved state: the view's own state and the selected tab. */
class TabStripSavedState : View.BaseSavedState {
    var selectedIndex = 0

    constructor(superState: Parcelable?) : super(superState)

    private constructor(source: Parcel) : super(source) {
        selectedIndex = source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Base state first, then the index; the Parcel constructor reads them in this order, so
        // the two must change together.
        super.writeToParcel(out, flags)
        out.writeInt(selectedIndex)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TabStripSavedState> {
            override fun createFromParcel(source: Parcel) = TabStripSavedState(source)
            override fun newArray(size: Int) = arrayOfNulls<TabStripSavedState>(size)
        }
    }
}
