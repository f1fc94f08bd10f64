/*
 * Routes a click to one of four actions chosen by kind, casting target to the type that action
 * needs, so kind and target must be paired when the listener is built or the cast throws. Kind 0
 * sends play/pause through the multi-click counter, 1 opens the song list dialog of MainActivity,
 * 2 dismisses a PlayListDialog, and any other value cancels a SkyBottomPanelDialog.
 */
package com.solmevia.engine.player.utils

import android.content.res.Resources
import android.view.View
import com.solmevia.musicplayer.MainActivity
import com.solmevia.musicplayer.PlayListDialog
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog

class ControlClickListener(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {

        when (kind) {
            0 -> {
                val utils = target as ControllerViewUtils

                if (view != null) {
                    // A null view is ignored because the multi-click counter keys on the view's id
                    // and posts its reset task on that view.
                    MultipleClicksUtils.handleClick(view, PlayPauseClickHandler(utils))
                }
            }

            1 -> {
                val activity = target as MainActivity

                if (!activity.permissionGranted) {
                    activity.handleIntent(activity.intent, false)
                }
                val dialog = activity.songListDialog

                if (dialog != null) {
                    val box = dialog.dialog
                    if (box != null)
                        box.show()

                    // navigationSpace takes the height of the platform dimension named
                    // navigation_bar_height, looked up by name in the android package.
                    var params = dialog.navigationSpace.layoutParams
                    var resources: Resources = dialog.context.resources
                    var resourceId: Int =
                        resources.getIdentifier("navigation_bar_height", "dimen", "android")
                    var height: Int = resources.getDimensionPixelSize(resourceId)
                    LogUtils.logInfo("DEMO-PLAYER-MUSIC", "getNavigationBarHeight " + height)

                    params.height = height

                    var adapter = dialog.recyclerView.getAdapter()
                    if (adapter != null) {
                        val count = adapter.getItemCount()
                        // Rebinds every row from 0 to the current count; with an empty list the
                        // count is 0 and no row is touched.
                        adapter.notifyItemRangeChanged(0, count)
                    }
                }
            }

            2 -> {
                val dialog = target as PlayListDialog
                dialog.dialog?.dismiss()
            }

            else -> {
                val dialog = target as SkyBottomPanelDialog
                // Cancels only when all three flags allow it; otherwise the click does nothing.
                if (dialog.cancelable && dialog.isShowing() && dialog.canceledOnTouchOutside) {
                    dialog.cancel()
                }
            }
        }


    }
}
