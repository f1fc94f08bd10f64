/*
 * Hosts one RecyclerView row's two swipe-menu buttons in a FrameLayout and turns their clicks into
 * item-click callbacks. The constructor inflates the menu layout and rounds every corner of both
 * buttons. The host then sets mViewHolder, listener and menuBuilder. onMenuClick finds the row
 * position from mViewHolder and passes the button index to listener. getSmallOpenWidth takes the
 * open distance from menuBuilder's menu mode.
 */
package com.solmevia.skydesign.swiperecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import app.swipemenu.SwipeMenuCallback

import com.solmevia.musicplayer.R
import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectImageView

class SwipeMenuView(
  private var mContext: Context,
  attrs: AttributeSet
) : FrameLayout(mContext, attrs) {
  @JvmField
  var listener: SwipeMenuCallback? = null
  private val menu1: SkyTouchEffectImageView?
  private val menu2: SkyTouchEffectImageView?

  @JvmField
  var menuBuilder: SwipeMenuBuilder? = null

  /**
   * Must be assigned before onMenuClick runs, because reading an unset lateinit property throws
   * UninitializedPropertyAccessException.
   */
  lateinit var mViewHolder: RecyclerView.ViewHolder

  init {
    inflate(mContext, R.layout.sky_swiperecyclerview_menu, this)
    menu1 = findViewById(R.id.menu1)
    menu2 = findViewById(R.id.menu2)
    // The radius is read once, in pixels. The safe calls leave a button alone if its id is not in
    // the inflated layout.
    val radius = context.resources.getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_radius).toFloat()
    menu1?.applyRadii(radius, radius, radius, radius)
    menu2?.applyRadii(radius, radius, radius, radius)
  }

  fun onMenuClick(view: View) {
    // 获取点击的menu 对应RecyclerView item position
    val itemPosition =
      if (mViewHolder.adapterPosition != RecyclerView.NO_POSITION) {
        mViewHolder.adapterPosition
      } else {
        // pre-layout position, or the current position when there is none
        mViewHolder.layoutPosition
      }
    // A click is dropped when no listener is set or neither position is known. Otherwise menu1
    // reports index 0 and menu2 reports index 1, and any other view id does nothing.
    if (listener == null || itemPosition == RecyclerView.NO_POSITION) return
    if (view.id == R.id.menu1) {
      listener?.let { callback ->
        val menu = getMenu1()
        (callback as SkySwipeRecyclerView.MenuItemClickListener)
          .onMenuItemClick(0, itemPosition, menu)
      }
    } else if (view.id == R.id.menu2) {
      listener?.let { callback ->
        val menu = getMenu2()
        (callback as SkySwipeRecyclerView.MenuItemClickListener)
          .onMenuItemClick(1, itemPosition, menu)
      }
    }
  }

  fun getMContext(): Context {
    return mContext
  }

  fun getMSwipeMenuBuilder(): SwipeMenuBuilder? {
    return menuBuilder
  }

  fun getMenu1(): SkyTouchEffectImageView? {
    return menu1
  }

  fun getMenu1AreaWidth(): Int {
    return resources.getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_width)
  }

  fun getMenu2(): SkyTouchEffectImageView? {
    return menu2
  }

  /** 滑动一条menu距离 */
  fun getSmallOpenWidth(): Int {
    // Stays 0 when menuBuilder is null or its mode is neither ONE nor TWO.
    var width = 0
    menuBuilder?.let {
      width = if (it.menuMode == SwipeMenuBuilder.MenuMode.ONE) {
        mContext.resources.getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_one_width)
      } else if (it.menuMode == SwipeMenuBuilder.MenuMode.TWO) {
        mContext.resources.getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_two_width)
      } else {
        0
      }
    }
    return width
  }

  /**
   * Only mContext changes, and only getSmallOpenWidth and getMContext read it. Inflation, the
   * radius and getMenu1AreaWidth use the view's own context from construction.
   */
  fun setMContext(mContext: Context) {
    this.mContext = mContext
  }
}
