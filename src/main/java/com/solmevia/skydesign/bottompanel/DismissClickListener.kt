/*
 * A click listener that holds a panel holder and a dialog but performs no action when clicked.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View

class DismissClickListener(private val holder: PanelViewHolder, private val dialog: SkyBottomPanelDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks are ignored.
    }
}
