/*
 * Inflates the bottom panel layout and holds its icon, title, content and three buttons. It also
 * holds the positive and negative dialog listeners that ButtonClickListener reads. Its init caps
 * the root at 620 dp and wires a scroll listener that toggles the divider lines. Once, before the
 * first draw, it compares the content's measured height with the scroll container to decide on the
 * lines and overscroll.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout
import app.ui.textbutton.TextButton
import com.solmevia.skydesign.round.layout.SkyRoundCircleImageView
import util.AppUtils

class PanelViewHolder(val context: Context) {

    val rootView: SkyMaxHeightConstraintLayout = LayoutInflater.from(context).inflate(R.layout.sky_bottom_panel_declare, null) as SkyMaxHeightConstraintLayout
    val iconView: SkyRoundCircleImageView = rootView.findViewById(R.id.skyBottomPanelIcon)
    val titleView: AppCompatTextView = rootView.findViewById(R.id.skyBottomPanelTitle)
    val contentView: AppCompatTextView = rootView.findViewById(R.id.skyBottomPanelContent)
    val positiveButton: TextButton = rootView.findViewById(R.id.skyBottomPanelPositiveBtn)
    val neutralButton: TextButton = rootView.findViewById(R.id.skyBottomPanelNeutralBtn)
    val negativeButton: TextButton = rootView.findViewById(R.id.skyBottomPanelNegativeBtn)

    var acceptClickListener: DialogInterface.OnClickListener? = null
    var negativeClickListener: DialogInterface.OnClickListener? = null

    init {
        val skyContentScrollView = rootView.findViewById<SkyOverScrollLayout>(R.id.skyBottomPanelScrollContent)
        val nestedScrollView = rootView.findViewById<NestedScrollView>(R.id.skyBottomPanelScrollView)
        val topLineView = rootView.findViewById<View>(R.id.skyPanelContentTopLine)
        val bottomLineView = rootView.findViewById<View>(R.id.skyPanelContentBottomLine)

        // The skyMaxHeight setter requests a new layout, so the cap takes effect on the next
        // measure.
        rootView.skyMaxHeight = AppUtils.dpToPx(620f)

        nestedScrollView.setOnScrollChangeListener(ScrollLineListener(topLineView, bottomLineView, this, skyContentScrollView))

        contentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing itself first makes this check run a single time; later changes to the
                // content do not re-run it.
                contentView.viewTreeObserver.removeOnPreDrawListener(this)
                val contentHeight = contentView.measuredHeight
                val scrollViewHeight = skyContentScrollView.height
                // For example, 900 px of content in a 600 px container hides the top line, shows
                // the bottom line and enables overscroll. Content of 400 px only disables
                // overscroll.
                if (contentHeight > scrollViewHeight) {
                    topLineView.visibility = View.GONE
                    bottomLineView.visibility = View.VISIBLE
                    skyContentScrollView.enableOverScroll = true
                } else {
                    skyContentScrollView.enableOverScroll = false
                }
                // Returning false cancels the current frame's draw, so the next frame is drawn
                // with the updated visibility.
                return false
            }
        })

        contentView.movementMethod = LinkMovementMethod.getInstance()
    }
}
