package ui.spinner

import com.solmevia.skydesign.menu.MenuItem

/** One spinner entry; [label], once chosen, is what the closed spinner shows for it. */
class SpinnerItem(val menuItem: MenuItem) {
    var label: String? = null
}
