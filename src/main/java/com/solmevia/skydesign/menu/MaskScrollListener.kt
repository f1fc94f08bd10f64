/*
 * On each scroll of the menu list, shows or hides the popup's top and bottom fade masks depending
 * on whether the list sits at either end.
 */
package com.solmevia.skydesign.menu

import android.view.View
import android.widget.AbsListView

class MaskScrollListener(private val popupWindow: MenuPopupWindow) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // The masks are left as they are while the popup is not dismissable.
        if (!popupWindow.isDismissable) {
            return
        }
        val viewBottom = view?.bottom
        val lastChildBottom = view?.getChildAt(view.childCount - 1)?.bottom


        // With no children the child bottom is null and never equal, so the mask stays visible;
        // the same holds for the top check below.
        if (viewBottom == lastChildBottom) {
            popupWindow.bottomMaskView.visibility = View.GONE
        } else {
            popupWindow.bottomMaskView.visibility = View.VISIBLE
        }
        val firstChildTop = view?.getChildAt(0)?.top
        if (firstChildTop == 0) {
            popupWindow.topMaskView.visibility = View.GONE
        } else {
            popupWindow.topMaskView.visibility = View.VISIBLE
        }
    }
}
