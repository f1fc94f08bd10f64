/*
 * Shows a list menu as a popup below an anchor view, sized to its rows. showAnchored picks the
 * custom adapter, or the default one with its click listeners. When the default list holds more
 * than ten entries in total, it adds the first and last items as padded header and footer rows and
 * caps the visible height at ten rows. It then measures every adapter row inside the anchor
 * window's visible frame, clamps the width between the min and max dimensions and calls
 * showAsDropDown. While showing, the popup listens to the anchor's root view and closes when that
 * view's bounds change; dismiss removes the header, footer and listener before the animated close.
 */
package com.solmevia.skydesign.menu

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.solmevia.musicplayer.R
import com.solmevia.musicplayer.common.ClickAction
import com.solmevia.skydesign.checkbox.SkyRadioButton
import kotlin.math.max
import listener.ItemClickListener

/**
 * Registers itself on the anchor's root view as a layout-change listener, so it can close when
 * that view's bounds change.
 */
open class MenuPopupWindow(val mContext: Context) : AnimatedPopupWindow(mContext),
        View.OnLayoutChangeListener {

    /**
     * Default list data; showAnchored reads its size, and its first and last entries for the
     * header and footer rows.
     */
    var items: List<MenuItem> = ArrayList()
    /**
     * Second list shown below a divider. mFunctionAdapter holds this same list object, so entries
     * added later reach the adapter, which showAnchored refreshes.
     */
    private val functionItems = ArrayList<MenuItem>()
    private val mFunctionAdapter = PopupListAdapter(mContext, functionItems, false)
    /**
     * Bounds that the window width is clamped to after the rows are measured.
     */
    private val minWidth: Int = mContext.resources.getDimensionPixelSize(R.dimen.solmevia_popup_list_window_min_width)
    private val maxWidth: Int = mContext.resources.getDimensionPixelSize(R.dimen.solmevia_popup_list_window_max_width)
    /**
     * When set, it replaces the default adapter and turns off the header and footer rows.
     */
    var mCustomAdapter: BaseAdapter? = null
    /**
     * Must be assigned before showAnchored runs without a custom adapter, since that path reads
     * it.
     */
    lateinit var mDefaultAdapter: PopupListAdapter
    lateinit var mAdapter: BaseAdapter
    private var functionItemClickListener: ItemClickListener? = null
    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    internal var onPopupItemClickListener: ItemClickListener? = null
    /**
     * Off-screen parent passed to getView while rows are measured, so the inflated rows receive
     * list layout params; it is never attached.
     */
    private val measureListView: ListView
    /**
     * headView and footView are assigned only when showAnchored takes the header-and-footer path,
     * and dismiss reads them only under the same needsHeaderFooter check.
     */
    lateinit var headView: View
    lateinit var footView: View
    lateinit var listView: ListView
    lateinit var functionListView: ListView
    lateinit var lineView: View
    lateinit var bottomMaskView: View
    lateinit var topMaskView: View

    /**
     * Measured by showAnchored and reset to 0 at the start of each call; contentHeight becomes
     * both the list height and the window height.
     */
    var contentWidth: Int = 0
    var contentHeight: Int = 0
    /**
     * Height of the last measured row, used to size the ten visible rows.
     */
    private var itemHeight = 0
    /**
     * Added above the header and below the footer, and twice to the scroll height.
     */
    private val listViewPadding: Int
    var mAnchorView: View? = null
    /**
     * These rects are created fresh on each showAnchored call.
     */
    private lateinit var mParentRectOnScreen: Rect
    private lateinit var mDecorViewRect: Rect
    private lateinit var mAnchorRect: Rect
    /**
     * The offsets are written only when alignRight is set; otherwise they keep their earlier
     * values, 0 from the start.
     */
    private var xOffset: Int = 0
    private var yOffset: Int = 0
    var alignRight: Boolean = false
    internal val isDismissable: Boolean = true

    init {
        measureListView = ListView(mContext)
        measureListView.divider = null
        measureListView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val contentView = LayoutInflater.from(mContext).inflate(R.layout.sky_popup_list_window_layout, null)
        listView = contentView.findViewById(R.id.popup_list_view)
        functionListView = contentView.findViewById(R.id.function_list_view)
        lineView = contentView.findViewById(R.id.function_line)
        bottomMaskView = contentView.findViewById(R.id.alpha_view_bottom)
        topMaskView = contentView.findViewById(R.id.alpha_view_top)
        listView.setOnScrollListener(MaskScrollListener(this))

        // Goes through AnimatedPopupWindow.setContentView, which styles the content and arms the
        // first-layout show animation.
        setContentView(contentView)
        // With no platform transitions, only the view animations from AnimatedPopupWindow run.
        exitTransition = null
        enterTransition = null

        listViewPadding = mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_listview_padding_distance)
    }

    fun setFunctionItemClickListener(listener: ItemClickListener) {
        functionItemClickListener = listener
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnPopupItemClickListener(listener: ItemClickListener) {
        onPopupItemClickListener = listener
    }

    // More than ten entries in the default list: the first and last items become header and footer views
    fun needsHeaderFooter(): Boolean {
        // E.g. 9 items plus 2 function items gives 11, so true; a custom adapter always makes it
        // false.
        val size = items.size
        return functionItems.size + size > 10 && mCustomAdapter == null
    }

    /**
     * Header and footer views are created afresh on each showAnchored. Removing them here keeps
     * them from stacking on the next show. A popup that is not showing has nothing to close, and
     * its content view stays for the next show.
     */
    final override fun dismiss() {
        if (!isShowing) {
            return
        }
        // Relies on items and functionItems not changing while the popup shows, so this check
        // matches the one that added the rows.
        if (needsHeaderFooter()) {
            listView.removeHeaderView(headView)
            listView.removeFooterView(footView)
        }
        // Drops the root-view listener that showAnchored registered.
        val decorView = if (mAnchorView != null) mAnchorView!!.rootView else null
        if (decorView != null) {
            decorView.removeOnLayoutChangeListener(this)
        }
        contentView = null
        super.dismiss()
    }

    /**
     * Builds a standalone row for header or footer use. Inflating against listView without
     * attaching gives the row list layout params.
     */
    fun createItemView(item: MenuItem, position: Int): View {
        val inflater = LayoutInflater.from(mContext)
        val itemView = inflater.inflate(R.layout.sky_popup_list_window_item, listView, false)
        val iconView = itemView.findViewById<ImageView>(R.id.sky_menu_list_item_icon)
        val contentView = itemView.findViewById<TextView>(R.id.sky_menu_list_item_content)
        val check = itemView.findViewById<SkyRadioButton>(R.id.sky_menu_list_item_check)
        contentView.text = item.content
        item.textColorRes?.let { contentView.setTextColor(mContext.getColor(it)) }
        if (item.icon == null) {
            iconView.setBackgroundResource(0)
            iconView.visibility = View.GONE
        } else {
            iconView.background = item.icon
        }
        check.visibility = if (item.showCheck) View.VISIBLE else View.GONE
        check.isChecked = item.checked
        // ClickAction gets this popup, the item's index and the check view, so the header row
        // passes 0 and the footer row passes the last index.
        itemView.setOnClickListener(ClickAction(this, position, check, 2))
        itemView.isEnabled = item.enabled

        // The text width cap depends on how many of the icon and the check are visible, both, one
        // or neither, with a separate dimension for each case.
        if (iconView.visibility == View.VISIBLE && check.visibility == View.VISIBLE) {
            contentView.maxWidth = mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_item_width_max_with_icon_check)
        } else if (iconView.visibility == View.VISIBLE || check.visibility == View.VISIBLE) {
            contentView.maxWidth = mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_item_width_max)
        } else {
            contentView.maxWidth = mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_item_content_max_width)
        }
        return itemView
    }

    final override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Rects compare by their four edges, so a layout pass with unchanged bounds keeps the
        // popup open, while any move or resize of the root closes it.
        val currentDecorViewRect = Rect(left, top, right, bottom)
        val oldDecorViewRect = Rect(oldLeft, oldTop, oldRight, oldBottom)
        if (isShowing && currentDecorViewRect != oldDecorViewRect) {
            dismiss()
        }
    }

    /**
     * Delegates to the companion function, which does all the work.
     */
    fun showAnchored(anchorView: View?) = showAnchored(this, anchorView)

    companion object {
        // Position given to the header row's click handler.
        const val INITIAL_INDEX = 0

        @JvmStatic
        fun showAnchored(menuPopupWindow: MenuPopupWindow, anchorView: View?) {
            // Returning while the popup shows keeps a second call from adding another header and
            // footer.
            if (anchorView == null || menuPopupWindow.isShowing) {
                return
            }

            val customAdapter = menuPopupWindow.mCustomAdapter
            val listViewPadding = menuPopupWindow.listViewPadding
            if (customAdapter == null) {
                // Listeners are copied onto the adapters only when set; otherwise a listener from
                // an earlier show stays in place.
                menuPopupWindow.mAdapter = menuPopupWindow.mDefaultAdapter
                if (menuPopupWindow.onPopupItemClickListener != null) {
                    menuPopupWindow.mDefaultAdapter.itemViewClickListener = menuPopupWindow.onPopupItemClickListener!!
                }
                val functionItemClickListenerTemp = menuPopupWindow.functionItemClickListener
                if (functionItemClickListenerTemp != null) {
                    menuPopupWindow.mFunctionAdapter.itemViewClickListener = functionItemClickListenerTemp
                }
                if (menuPopupWindow.needsHeaderFooter()) {
                    // Header and footer reuse the first and last items as full rows with extra
                    // outer padding, so the scrolling list keeps its padding at both ends.
                    val firstItem = menuPopupWindow.items[0]
                    menuPopupWindow.headView = menuPopupWindow.createItemView(firstItem, INITIAL_INDEX)
                    menuPopupWindow.headView.run {
                        setPadding(paddingStart, paddingTop + listViewPadding, paddingEnd, paddingBottom)
                    }
                    // Header and footer are added before listView.adapter is assigned below.
                    menuPopupWindow.listView.addHeaderView(menuPopupWindow.headView, firstItem, true)
                    val lastIndex = menuPopupWindow.items.size - 1
                    val lastItem = menuPopupWindow.items[lastIndex]
                    menuPopupWindow.footView = menuPopupWindow.createItemView(lastItem, lastIndex)
                    menuPopupWindow.footView.run {
                        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom + listViewPadding)
                    }
                    menuPopupWindow.listView.addFooterView(menuPopupWindow.footView, lastItem, true)
                    // The bottom mask is visible only in the scrolling case.
                    menuPopupWindow.bottomMaskView.visibility = View.VISIBLE
                } else {
                    menuPopupWindow.bottomMaskView.visibility = View.GONE
                }
            } else {
                menuPopupWindow.mAdapter = customAdapter
            }

            menuPopupWindow.listView.adapter = menuPopupWindow.mAdapter

            // The function adapter is attached only when there are entries.
            if (menuPopupWindow.functionItems.isNotEmpty()) {
                menuPopupWindow.functionListView.adapter = menuPopupWindow.mFunctionAdapter
            }

            if (menuPopupWindow.onItemClickListener != null) {
                menuPopupWindow.listView.onItemClickListener = menuPopupWindow.onItemClickListener
            }

            menuPopupWindow.mDecorViewRect = Rect()
            menuPopupWindow.mAnchorRect = Rect()
            menuPopupWindow.mParentRectOnScreen = Rect()
            menuPopupWindow.mAnchorView = anchorView
            val decorView = anchorView.rootView
            // Removing first keeps the listener registered only once, even if an earlier show did
            // not remove it.
            decorView.removeOnLayoutChangeListener(menuPopupWindow)
            decorView.addOnLayoutChangeListener(menuPopupWindow)
            // Fills the window's visible display frame and the visible screen rects of the anchor
            // and of the root view.
            anchorView.getWindowVisibleDisplayFrame(menuPopupWindow.mDecorViewRect)
            anchorView.getGlobalVisibleRect(menuPopupWindow.mAnchorRect)
            decorView.getGlobalVisibleRect(menuPopupWindow.mParentRectOnScreen)
            if (menuPopupWindow.alignRight) {
                // E.g. with the frame's right at 1080, the anchor's left at 900 and a 24 px
                // dimension, xOffset is 156. Subtracting a 300 width later gives -144, which puts
                // the popup at 756 to 1056, 24 px inside the frame's right edge.
                menuPopupWindow.xOffset = (menuPopupWindow.mDecorViewRect.right - menuPopupWindow.mAnchorRect.left) -
                        menuPopupWindow.mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_window_xoff)
            }
            if (menuPopupWindow.alignRight) {
                // Drops the popup this many pixels further below the anchor.
                menuPopupWindow.yOffset = menuPopupWindow.mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_window_yoff)
            }

            // Clamp the visible display frame to the root view's bounds on screen
            menuPopupWindow.mDecorViewRect.left = if (menuPopupWindow.mDecorViewRect.left <= menuPopupWindow.mParentRectOnScreen.left)
                                        menuPopupWindow.mParentRectOnScreen.left else menuPopupWindow.mDecorViewRect.left
            // Each edge only moves inward, so the frame ends up as its intersection with the
            // root's rect; e.g. a frame from 0 to 1080 against a root from 40 to 1040 becomes 40
            // to 1040.
            menuPopupWindow.mDecorViewRect.top = if (menuPopupWindow.mDecorViewRect.top <= menuPopupWindow.mParentRectOnScreen.top)
                                        menuPopupWindow.mParentRectOnScreen.top else menuPopupWindow.mDecorViewRect.top
            menuPopupWindow.mDecorViewRect.right = if (menuPopupWindow.mDecorViewRect.right >= menuPopupWindow.mParentRectOnScreen.right)
                                        menuPopupWindow.mParentRectOnScreen.right else menuPopupWindow.mDecorViewRect.right
            menuPopupWindow.mDecorViewRect.bottom = if (menuPopupWindow.mDecorViewRect.bottom >= menuPopupWindow.mParentRectOnScreen.bottom)
                                        menuPopupWindow.mParentRectOnScreen.bottom else menuPopupWindow.mDecorViewRect.bottom

            // Reset so that sizes from an earlier show do not carry over.
            menuPopupWindow.contentWidth = 0
            menuPopupWindow.contentHeight = 0
            menuPopupWindow.itemHeight = 0

            val adapter = menuPopupWindow.mAdapter
            val count = adapter.count
            if (count > 0) {
                // Rows may be as wide as the clamped frame, and below that they report their
                // natural width.
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    menuPopupWindow.mDecorViewRect.right - menuPopupWindow.mDecorViewRect.left,
                    View.MeasureSpec.AT_MOST
                )
                var heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                for (i in 0 until count) {
                    // Each row is a fresh view from the adapter, and its layout params must be
                    // AbsListView.LayoutParams for the cast to succeed.
                    val view = adapter.getView(i, null, menuPopupWindow.measureListView)
                    val height = (view.layoutParams as AbsListView.LayoutParams).height
                    // A fixed row height switches to an EXACTLY spec, and that spec stays in
                    // effect for the rows that follow.
                    if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                    }
                    view.measure(widthMeasureSpec, heightMeasureSpec)
                    val rowWidth = view.measuredWidth
                    val rowHeight = view.measuredHeight
                    // contentWidth ends as the widest row and contentHeight as the sum of all row
                    // heights.
                    menuPopupWindow.contentWidth = if (rowWidth > menuPopupWindow.contentWidth) rowWidth else menuPopupWindow.contentWidth
                    if (menuPopupWindow.needsHeaderFooter()) {
                        menuPopupWindow.itemHeight = rowHeight
                    }
                    menuPopupWindow.contentHeight += rowHeight
                }
            }

            if (menuPopupWindow.needsHeaderFooter()) {
                // Only ten rows are visible at once; the rest scrolls
                val itemCount = 10 - menuPopupWindow.functionItems.size
                menuPopupWindow.contentHeight = listViewPadding * 2 + menuPopupWindow.itemHeight * itemCount
                val headMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    menuPopupWindow.mDecorViewRect.right - menuPopupWindow.mDecorViewRect.left,
                    View.MeasureSpec.AT_MOST
                )
                val headHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                // Header and footer are not part of mAdapter, so they are measured here to include
                // their widths.
                menuPopupWindow.headView.measure(headMeasureSpec, headHeightMeasureSpec)
                val headViewWidth = menuPopupWindow.headView.measuredWidth
                val footMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    menuPopupWindow.mDecorViewRect.right - menuPopupWindow.mDecorViewRect.left,
                    View.MeasureSpec.AT_MOST
                )
                val footHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                menuPopupWindow.footView.measure(footMeasureSpec, footHeightMeasureSpec)
                val footViewWidth = menuPopupWindow.footView.measuredWidth
                menuPopupWindow.contentWidth = max(menuPopupWindow.contentWidth, max(headViewWidth, footViewWidth))
            }

            val listViewLayoutParams = menuPopupWindow.listView.layoutParams
            // Giving the list the computed height makes it scroll instead of growing.
            listViewLayoutParams.height = menuPopupWindow.contentHeight
            menuPopupWindow.listView.layoutParams = listViewLayoutParams
            if (menuPopupWindow.functionItems.size > 0) {
                // Refreshes in case functionItems changed since the adapter last drew.
                menuPopupWindow.mFunctionAdapter.notifyDataSetChanged()
                menuPopupWindow.lineView.visibility = View.VISIBLE
            } else {
                menuPopupWindow.lineView.visibility = View.GONE
            }

            // E.g. with min 160 and max 320, a content 120 wide becomes 160 and one 500 wide
            // becomes 320.
            menuPopupWindow.width = (if (menuPopupWindow.contentWidth < menuPopupWindow.minWidth)
                menuPopupWindow.minWidth else menuPopupWindow.contentWidth).run {
                if (this > menuPopupWindow.maxWidth) menuPopupWindow.maxWidth else this
            }
            menuPopupWindow.height = menuPopupWindow.contentHeight
            if (menuPopupWindow.mAnchorView != null) {
                // With alignRight, subtracting the width from xOffset puts the popup's right edge
                // at the frame's right edge less the xoff dimension. This overload is
                // AnimatedPopupWindow's, which plays the show animation once the content has had
                // its first layout.
                menuPopupWindow.showAsDropDown(menuPopupWindow.mAnchorView!!,
                    if (menuPopupWindow.alignRight) menuPopupWindow.xOffset - menuPopupWindow.width
                    else menuPopupWindow.xOffset,
                    menuPopupWindow.yOffset, Gravity.NO_GRAVITY)
            }
        }
    }
}
