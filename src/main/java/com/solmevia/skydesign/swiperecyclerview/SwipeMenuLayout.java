/*
 * Turns a row into a horizontally swipeable item. A drag to the left scrolls the content view and
 * shifts the menu views by the same amount, and on release settle chooses between springing
 * closed, holding a partly open position, or reporting the row for deletion. Touch goes through
 * onInterceptTouchEvent, which claims horizontal drags, into onTouchEvent, which applies each
 * delta and calls adjustMenus to grow or shrink the first menu. A group of springs built in
 * onFinishInflate finishes each motion and keeps the menus in step through a shared update
 * listener. bind must run for each holder before touches arrive, because the touch code reads the
 * swipe context and bind resets scroll, widths and the lock.
 */
package com.solmevia.skydesign.swiperecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.musicplayer.R;

import app.animation.AnimatorUpdateDispatcher;
import app.motion.Action;
import app.motion.ActionListener;
import app.motion.AnimationHandler;
import app.motion.DynamicItem;
import app.motion.FloatProperty;
import app.motion.RestrictAction;
import app.motion.SpringAnimation;
import app.swipemenu.OnItemDeleteListener;

import interpolator.ScrollerConfig;

import app.styleable.SkyStyleables;

public class SwipeMenuLayout extends FrameLayout {
    /**
     * Exposes a view's layout-params width to the springs. Setting it truncates to int and
     * requests layout, so a spring on this property visibly resizes the target menu.
     */
    public static final FloatProperty<DynamicItem<View>> widthProperty = new FloatProperty<DynamicItem<View>>(1, "width", 0) {
        @Override
        public final float getValue(DynamicItem<View> item) {
            return item.target.getLayoutParams().width;
        }

        @Override
        public final void setValue(DynamicItem<View> item, float value) {
            item.target.getLayoutParams().width = (int) value;
            item.target.requestLayout();
        }
    };
    /**
     * Exposes a view's horizontal scroll offset to the springs. Values are truncated to whole
     * pixels, so 12.8 becomes 12.
     */
    public static final FloatProperty<DynamicItem<View>> scrollXProperty = new FloatProperty<DynamicItem<View>>(1, "scrollX", 0) {
        @Override
        public final float getValue(DynamicItem<View> item) {
            return item.target.getScrollX();
        }

        @Override
        public final void setValue(DynamicItem<View> item, float value) {
            item.target.setScrollX((int) value);
        }
    };
    public ViewGroup contentView;
    public int contentViewId;
    /**
     * Where the current gesture went down. ACTION_UP and ACTION_CANCEL measure the total drag from
     * here and compare it with touchSlop.
     */
    public int downX;
    public int downY;
    public SpringAnimation menuViewWidthSpring;
    public SpringAnimation smallOpenSpring;
    public SwipeMenuView menuView;
    public int menuViewId;
    public OnItemDeleteListener itemDeleteCallback;
    public SpringAnimation contentSpring;
    public SpringAnimation autoOpenSpring;
    public SpringAnimation bigWidthSpring;
    public SpringAnimation smallWidthSpring;
    public SwipeContext swipeContext;
    /**
     * When false, both touch handlers fall through to FrameLayout's own handling.
     */
    public boolean swipeEnabled;
    public final int touchSlop;
    /**
     * Set once a move exceeds touchSlop mostly horizontally. Only then do moves scroll the row,
     * and it decides whether ACTION_UP settles the row or is treated as a tap.
     */
    public boolean swiping;
    /**
     * Set by notifyItemDelete and cleared only by bind. While it is set, both touch handlers defer
     * to FrameLayout.
     */
    public boolean interactionLocked;
    public final OverScroller scroller;
    /**
     * Last pointer position that was applied as a scroll. ACTION_MOVE scrolls by the difference
     * from it, so each pixel of finger travel is applied once.
     */
    public int lastX;
    public int lastY;
    /**
     * Resting width of the first menu. adjustMenus keeps that menu's width between this and
     * menuBigWidth.
     */
    public final int menuWidth;
    public final int menuBigWidth;
    public final int menuMarginEnd;
    public final int menuOneWidth;
    public final int menuTwoWidth;
    public final int menuMargin;
    public RecyclerView.ViewHolder viewHolder;
    /**
     * Runs all six springs built in onFinishInflate and dispatches their update and end callbacks.
     */
    public final AnimationHandler springGroup;
    /**
     * Record which side of the auto-open threshold the content has been on, so single-menu mode
     * vibrates once per crossing rather than on every move.
     */
    public boolean wasBelowFullThreshold;
    public boolean wasAboveFullThreshold;
    /**
     * Kept by the width springs' listeners, so adjustMenus does not restart a width spring that is
     * already running.
     */
    public boolean bigWidthRunning;
    public boolean smallWidthRunning;

    public SwipeMenuLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.contentViewId = 0;
        this.menuViewId = 0;
        this.swipeEnabled = true;
        this.interactionLocked = false;
        setClickable(true);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, SkyStyleables.SwipeMenuLayout);
        this.contentViewId = typedArray.getResourceId(R.styleable.SwipeMenuLayout_contentViewId, 0);
        this.menuViewId = typedArray.getResourceId(R.styleable.SwipeMenuLayout_menuViewId, 0);
        typedArray.recycle();
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.scroller = new OverScroller(getContext());
        this.menuWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_width);
        this.menuBigWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_big_width);
        this.menuMarginEnd = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_margin_end);
        this.menuOneWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_one_width);
        this.menuTwoWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_two_width);
        this.menuMargin = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_margin);
        this.springGroup = new AnimationHandler(context);
    }

    /**
     * Turns an absolute animated scroll value into a delta from contentView's current scroll. It
     * applies that delta to the content, passes it to adjustMenus and scrolls both menus by it.
     * For example, a value of 300 with the scroll at 250 moves everything by 50.
     */
    public static void updateScroll(SwipeMenuLayout l, ValueAnimator valueAnimator) {
        int scrollX = ((Integer) valueAnimator.getAnimatedValue()).intValue() - l.contentView.getScrollX();
        l.contentView.scrollBy(scrollX, 0);
        l.adjustMenus(scrollX, false);
        if (l.getMenu1() != null) {
            l.getMenu1().scrollBy(scrollX, 0);
        }
        if (l.getMenu2() != null) {
            l.getMenu2().scrollBy(scrollX, 0);
        }
    }

    /**
     * Static access to the private getMenu1, used from the listener inside animateOpen.
     */
    public static View menu1Of(SwipeMenuLayout l) {
        return l.getMenu1();
    }

    /**
     * 触发开始自动打开菜单显示的阈值
     *
     * @return 触发自动打开菜单显示的阈值，单位：像素
     */
    private float getAutoOpenFullThreshold() {
        // Half the row width when a menu exists, for example 540 on a 1080-pixel row.
        return menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE
                ? getWidth() * 0.5f : 0;
    }

    /**
     * 触发小幅展开菜单的阈值
     *
     * @return 触发小幅展开菜单的阈值，单位：像素
     */
    private float getAutoSmallOpenThreshold() {
        // For example 129.6 pixels on a 1080-pixel row. Above this, settle sends the row toward
        // the small-open width.
        return getWidth() * 0.12f;
    }

    private float getBackToSmallOpenThreshold() {
        // When the content is scrolled past the menu view's small-open width but short of the
        // auto-open threshold, settle springs it back to that width instead of closing it.
        return menuView.getSmallOpenWidth();
    }

    private View getMenu1() {
        SwipeMenuView menuViewTemp = this.menuView;
        // Null unless a menu view exists and its mode is ONE or TWO.
        if (menuViewTemp != null && menuViewTemp.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE) {
            return menuViewTemp.getMenu1();
        }
        return null;
    }

    private View getMenu2() {
        SwipeMenuView menuViewTemp = this.menuView;
        // Only mode TWO has a second menu.
        if (menuViewTemp != null && (menuViewTemp.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.TWO)) {
            return menuViewTemp.getMenu2();
        }
        return null;
    }

    /**
     * Resizes the first menu as the content scrolls by distanceX pixels. isScrolling is true only
     * for finger moves, and only those moves vibrate.
     */
    public final void adjustMenus(int distanceX, boolean isScrolling) {
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.NONE) {
            return;
        }
        // Half the row width. At this point mode TWO switches the first menu between its resting
        // size and its wide size.
        final int halfMenuWidth = (int) (getWidth() * 0.5f);
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.ONE) {
            // 触发自动打开突变动画，则震动
            if (contentView.getScrollX() < getAutoOpenFullThreshold()) {
                wasBelowFullThreshold = true;
            }
            if (contentView.getScrollX() > getAutoOpenFullThreshold()) {
                wasAboveFullThreshold = true;
            }
            // Vibrates on the move that reaches the threshold after the content was below it, then
            // clears the flag so further moves above it stay silent. The next check mirrors this
            // for moving back below.
            if (contentView.getScrollX() >= getAutoOpenFullThreshold() && wasBelowFullThreshold && isScrolling) {
                swipeContext.vibrator.vibrate(swipeContext.vibration);
                wasBelowFullThreshold = false;
            }
            if (contentView.getScrollX() <= getAutoOpenFullThreshold() && wasAboveFullThreshold && isScrolling) {
                swipeContext.vibrator.vibrate(swipeContext.vibration);
                wasAboveFullThreshold = false;
            }
            // Resizing is skipped in two cases: the content is still within the first menu's width
            // and the menu is at rest, or the content is beyond the wide width and the menu is
            // already wide. Between those, each move feeds its delta into the width.
            if (contentView.getScrollX() <= menuOneWidth && getMenu1().getWidth() == menuWidth
                    || contentView.getScrollX() > menuMarginEnd + menuBigWidth && getMenu1().getWidth() == menuBigWidth) {
                return;
            }
            // Clamps the new width to the range menuWidth to menuBigWidth and keeps the menu view
            // wider by menuMarginEnd. With 200 and 400, a 380 menu moved by 40 becomes 400, and a
            // 210 menu moved by -30 becomes 200.
            if (getMenu1().getWidth() + distanceX > menuBigWidth) {
                getMenu1().getLayoutParams().width = menuBigWidth;
                menuView.getLayoutParams().width = menuBigWidth + menuMarginEnd;
            } else if (getMenu1().getWidth() + distanceX < menuWidth) {
                getMenu1().getLayoutParams().width = menuWidth;
                menuView.getLayoutParams().width = menuWidth + menuMarginEnd;
            } else {
                int newWidth = getMenu1().getWidth() + distanceX;
                getMenu1().getLayoutParams().width = newWidth;
                menuView.getLayoutParams().width = newWidth + menuMarginEnd;
            }
            // Changing layout params alone does not re-measure anything; requestLayout schedules
            // the new size.
            getMenu1().requestLayout();

        } else if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.TWO) {
            // Past half the row, the first menu is animated to its wide size with bigWidthSpring,
            // and a shrink in progress is stopped. The running flags keep the spring from being
            // restarted on every move.
            if (contentView.getScrollX() >= halfMenuWidth && getMenu1().getWidth() < menuBigWidth) {
                if (getMenu1() != null && !bigWidthRunning && getMenu1().getWidth() != menuBigWidth) {
                    if (smallWidthRunning) {
                        smallWidthSpring.stop();
                    }
                    SpringAnimation action = bigWidthSpring;
                    action.setTarget(getMenu1());
                    action.setPosition(menuWidth, getMenu1().getHeight());
                    action.start();

                    // 突变动画，则震动
                    if (isScrolling) {
                        swipeContext.vibrator.vibrate(swipeContext.vibration);
                    }
                }

            } else if (contentView.getScrollX() <= halfMenuWidth && getMenu1().getWidth() > menuWidth) {
                if (getMenu1() != null && !smallWidthRunning) {
                    if (bigWidthRunning) {
                        bigWidthSpring.stop();
                    }
                    SpringAnimation action = smallWidthSpring;
                    action.setTarget(getMenu1());
                    action.setPosition(menuWidth, getMenu1().getHeight());
                    action.start();

                    // 突变动画，则震动
                    if (isScrolling) {
                        swipeContext.vibrator.vibrate(swipeContext.vibration);
                    }
                }

            }
        }

    }

    /**
     * 将内容滑动至完全展开，结束后触发菜单1的点击
     */
    public final void animateOpen() {
        menuView.getMSwipeMenuBuilder().getClass();

        // The target lies beyond the row's full width, for example 1080 + 300 = 1380 on a
        // 1080-pixel row with a 300-pixel two-menu width.
        int destX = getWidth() + menuTwoWidth;
        ValueAnimator action = ValueAnimator.ofInt(this.contentView.getScrollX(), destX);
        action.addUpdateListener(new AnimatorUpdateDispatcher(4, this));
        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                // Each callback removes this listener from the animator once the run is over.
                action.removeListener(this);
            }

            @Override
            public final void onAnimationEnd(Animator animator, boolean isReverse) {
                super.onAnimationEnd(animator, isReverse);
                action.removeListener(this);
                // After the slide-out completes, the first menu's click handler runs as if the
                // menu had been tapped.
                View menu1 = SwipeMenuLayout.menu1Of(SwipeMenuLayout.this);
                if (menu1 != null) {
                    SwipeMenuLayout.this.menuView.onMenuClick(menu1);
                }
            }
        };
        action.addListener(animatorListenerAdapter);
        action.setInterpolator(new ScrollerConfig(2));
        action.setDuration(350L);
        action.start();
    }

    /**
     * 检查手指在Menu1内
     */
    public final boolean isInMenu1(float x) {
        // Hit-tests x against the first menu's visible span: the grandparent's x plus the menu's
        // x, shifted left by the menu's scroll. For example, 0 + 880 - 300 gives 580 to 780 for a
        // 200-pixel menu. A closed row never matches.
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.NONE || !isContentOpened()) {
            return false;
        }
        float clientX = ((View) getMenu1().getParent().getParent()).getX() + getMenu1().getX();
        return x >= clientX - getMenu1().getScrollX()
                && x <= clientX - getMenu1().getScrollX() + getMenu1().getWidth();
    }

    public final boolean isInMenu2(float x) {
        // The same test for the second menu, which applies only in mode TWO.
        if (menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.TWO || !isContentOpened()) {
            return false;
        }
        float clientX = ((View) getMenu2().getParent().getParent()).getX() + getMenu2().getX();
        return x >= clientX - getMenu2().getScrollX()
                && x <= clientX - getMenu2().getScrollX() + getMenu2().getWidth();
    }

    public final boolean isContentOpened() {
        View contentView = this.contentView;
        // Only a scroll of more than 5 pixels counts as open, so a row within 5 pixels of rest is
        // treated as closed.
        return contentView != null && contentView.getScrollX() > 5;
    }

    public final void notifyItemDelete() {
        menuView.getMSwipeMenuBuilder().getClass();

        // interactionLocked is set before the callback and is cleared only by bind, so the row
        // ignores touches until it is rebound. Nothing runs without an adapter position. The
        // listener must be a SkySwipeRecyclerView.ItemDeleteCallback or the cast throws.
        if (this.itemDeleteCallback != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            interactionLocked = true;
            OnItemDeleteListener callback = this.itemDeleteCallback;
            int itemAdapterPosition = viewHolder.getAdapterPosition();
            menuView.getMSwipeMenuBuilder().getClass();
            SkySwipeRecyclerView.ItemDeleteCallback skyItemDeleteCallback = (SkySwipeRecyclerView.ItemDeleteCallback) callback;

            skyItemDeleteCallback.onItemDelete(this, (itemAdapterPosition));
        }
    }

    /**
     * Decides where the row ends up after a drag; dx and dy are the total finger travel since
     * ACTION_DOWN. Take a 1080 row (thresholds 129.6 and 540) with a small-open width of 250. A
     * scroll of 200 or 300 is aimed at 250, a scroll of 600 may be reported for deletion, and a
     * scroll of 100 closes.
     */
    public final void settle(int dx, int dy) {
        if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.NONE) {
            return;
        }
        // Absolute value, so the comparisons below use the size of the scroll whatever its sign.
        int contentViewScrollX = Math.abs(this.contentView.getScrollX());
        if (contentViewScrollX > getAutoSmallOpenThreshold() && contentViewScrollX < menuView.getSmallOpenWidth()) {
            smallOpenSpring.setTargetPosition(menuView.getSmallOpenWidth());

        } else if (contentViewScrollX >= getAutoOpenFullThreshold()) {
            // 原生滑动情况下，判断是否进行完全展开
			int absDx = Math.abs(dx);
			final int slop = touchSlop;
            // After a real drag, the raw scroll decides: below the small-open width the row
            // closes, otherwise it is reported for deletion. After a near-tap, an open row closes,
            // and only a row within 5 pixels of rest is reported.
            if (absDx > slop || Math.abs(dy) > slop) {
                if (contentView.getScrollX() < menuView.getSmallOpenWidth()) {
                    closeMenu();
                } else {
                    notifyItemDelete();
                }
            } else {
                if (isContentOpened()) {
                    closeMenu();
                } else {
                    notifyItemDelete();
                }
            }

        } else if (contentViewScrollX > getBackToSmallOpenThreshold()
                && contentViewScrollX < getAutoOpenFullThreshold()) {
            // Between the small-open width and the auto-open threshold, the row returns to the
            // small-open width. Mode ONE also springs the first menu back to its resting width,
            // and the update listener keeps the menu view wider by menuMarginEnd.
            smallOpenSpring.stop();
            smallOpenSpring.setTargetPosition(menuView.getSmallOpenWidth());

            if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.ONE) {
                menuViewWidthSpring.stop();
                SpringAnimation action = menuViewWidthSpring;
                action.setTarget(getMenu1());
                action.setPosition(menuWidth, getMenu1().getHeight());
                action.start();
            }
        } else {
            // Remaining cases spring closed.
            closeMenu();
        }
    }

    /**
     * Prepares a recycled row for a new holder. It clears the delete lock, stops the springs, and
     * returns the content and menus to zero scroll and resting widths, so no state carries over
     * from the previous item.
     */
    public final void bind(RecyclerView.ViewHolder viewHolder, SwipeContext swipeContext) {
        interactionLocked = false;
        this.viewHolder = viewHolder;
        this.swipeContext = swipeContext;
        // 停止正在进行的动画
        if (autoOpenSpring != null) {
            autoOpenSpring.stop();
        }
        if (smallOpenSpring != null) {
            smallOpenSpring.stop();
        }
        if (contentSpring != null) {
            contentSpring.stop();
        }
        if (bigWidthSpring != null) {
            bigWidthSpring.stop();
        }
        if (smallWidthSpring != null) {
            smallWidthSpring.stop();
        }
        // 复位内容和菜单
        if (contentView != null && isContentOpened()) {
            // Scrolls back by its own offset, landing exactly on 0. Offsets of 5 pixels or less
            // are left as they are.
            contentView.scrollBy(-contentView.getScrollX(), 0);
        }
        if (getMenu1() != null) {
            getMenu1().getLayoutParams().width = menuWidth;
            if (menuView.getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.ONE) {
                menuView.getLayoutParams().width = menuWidth + menuMarginEnd;
            } else {
                // In mode TWO the menu view keeps the fixed two-menu width instead of following
                // the first menu.
                menuView.getLayoutParams().width = menuTwoWidth;
            }
            getMenu1().requestLayout();
            getMenu1().scrollBy(-getMenu1().getScrollX(), 0);
        }
        View view = getMenu2();
        if (view != null) {
            view.scrollBy(-view.getScrollX(), 0);
        }
    }

    /**
     * Restarts contentSpring, which animates contentView's scrollX. Through the group's update
     * listener, the menus and the first menu's width move with it.
     */
    public final void closeMenu() {
        contentSpring.stop();
        contentSpring.start();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by the ids from XML only if not already set. menuView must
        // resolve, since the lines below read its small-open width.
        if (this.menuViewId != 0 && this.menuView == null) {
            this.menuView = (SwipeMenuView) findViewById(this.menuViewId);
        }
        if (this.contentViewId != 0 && this.contentView == null) {
            this.contentView = (ViewGroup) findViewById(this.contentViewId);
        }
        // For example, a 1080 row with a 400-pixel wide menu and a 20-pixel margin gives 540 + 200
        // + 20 = 760. This is computed once, from the width the row has at this point.
        final float autoOpenScrollX = (int) (getWidth() * 0.5f) + (menuBigWidth / 2) + menuMargin;
        int smallOpenWidth = menuView.getSmallOpenWidth();

        // The three content-scroll springs share frequency 500 and damping 40; the width springs
        // below use 600 and 33.
        RestrictAction contentSpringAnim = new RestrictAction(1.0f);
        contentSpringAnim.setProperties(scrollXProperty);
        contentSpringAnim.setFrequencyAndDamping(500.0f, 40.0f);
        contentSpringAnim.setTarget(contentView);
        this.contentSpring = contentSpringAnim;

        RestrictAction autoOpenAnim = new RestrictAction(autoOpenScrollX);
        autoOpenAnim.setTarget(contentView);
        autoOpenAnim.setFrequencyAndDamping(500.0f, 40.0f);
        autoOpenAnim.setProperties(scrollXProperty);
        autoOpenSpring = autoOpenAnim;

        RestrictAction smallOpenAnim = new RestrictAction(smallOpenWidth);
        smallOpenAnim.setTarget(contentView);
        smallOpenAnim.setFrequencyAndDamping(500.0f, 40.0f);
        smallOpenAnim.setProperties(scrollXProperty);
        smallOpenSpring = smallOpenAnim;

        // The width springs get no target here. adjustMenus and settle set the first menu as their
        // target before each start.
        RestrictAction bigWidthAnim = new RestrictAction(menuBigWidth);
        bigWidthAnim.setFrequencyAndDamping(600.0f, 33.0f);
        bigWidthAnim.setProperties(widthProperty);
        bigWidthSpring = bigWidthAnim;

        RestrictAction smallWidthAnim = new RestrictAction(menuWidth);
        smallWidthAnim.setFrequencyAndDamping(600.0f, 33.0f);
        smallWidthAnim.setProperties(widthProperty);
        smallWidthSpring = smallWidthAnim;

        RestrictAction menuViewWidthAnim = new RestrictAction(menuWidth);
        menuViewWidthAnim.setFrequencyAndDamping(600.0f, 33.0f);
        menuViewWidthAnim.setProperties(widthProperty);
        menuViewWidthSpring = menuViewWidthAnim;

        SwipeMenuLayout l = this;
        AnimationHandler springGroup = this.springGroup;
        // All six springs join one group, so the shared listeners below can tell them apart by
        // identity.
        springGroup.addAction(contentSpring);
        springGroup.addAction(autoOpenSpring);
        springGroup.addAction(smallOpenSpring);
        springGroup.addAction(bigWidthSpring);
        springGroup.addAction(smallWidthSpring);
        springGroup.addAction(menuViewWidthSpring);
        // Listens only to the four scroll-related springs passed after the lambda. It takes the
        // difference between the spring's value and the reference menu's scroll, so the menus
        // catch up by exactly that delta. A zero delta does nothing.
        springGroup.addUpdateListener(action -> {
            // The second menu is the reference only when the first menu is null.
            View menu1 = l.getMenu1() == null ? l.getMenu2() : l.getMenu1();
            if (menu1 != null) {
                int value = (int) (action.getPropertyValue() - menu1.getScrollX());
                if (value == 0) {
                    return;
                }
                // Closing also resizes the first menu, as a finger move would, but without
                // vibration.
                if (action == l.contentSpring) {
                    l.adjustMenus(value, false);
                    if (l.getMenu1() != null) {
                        l.getMenu1().scrollBy(value, 0);
                    }
                    if (l.getMenu2() != null) {
                        l.getMenu2().scrollBy(value, 0);
                    }
                } else if (action == l.autoOpenSpring || action == l.smallOpenSpring) {
                    if (l.getMenu1() != null) {
                        l.getMenu1().scrollBy(value, 0);
                    }
                    if (l.getMenu2() != null) {
                        l.getMenu2().scrollBy(value, 0);
                    }
                } else if (action == l.menuViewWidthSpring) {
                    // This spring animates the first menu's width, and the menu view follows at
                    // that width plus menuMarginEnd.
                    float finalValue = action.getPropertyValue();
                    (l.menuView.getLayoutParams()).width = (int) finalValue + l.menuMarginEnd;
                    l.menuView.requestLayout();
                }
            }
        }, autoOpenSpring, contentSpring, smallOpenSpring, menuViewWidthSpring);

        // The running flags are set on start and cleared on either a stop or a natural end, which
        // keeps the guards in adjustMenus accurate.
        springGroup.setEndListener(bigWidthSpring, new ActionListener() {
            @Override
            public final void onActionStart() {
                SwipeMenuLayout.this.bigWidthRunning = true;
            }

            @Override
            public final void onActionStop(Action action) {
                SwipeMenuLayout.this.bigWidthRunning = false;
            }

            @Override
            public final void onActionEnd() {
                SwipeMenuLayout.this.bigWidthRunning = false;
            }
        });
        springGroup.setEndListener(smallWidthSpring, new ActionListener() {
            @Override
            public final void onActionStart() {
                SwipeMenuLayout.this.smallWidthRunning = true;
            }

            @Override
            public final void onActionStop(Action action) {
                SwipeMenuLayout.this.smallWidthRunning = false;
            }

            @Override
            public final void onActionEnd() {
                SwipeMenuLayout.this.smallWidthRunning = false;
            }
        });
        // When the auto-open spring stops, the row is reported for deletion as in
        // notifyItemDelete, but interactionLocked is not set.
        springGroup.setEndListener(autoOpenSpring, new ActionListener() {
            @Override
            public final void onActionStop(Action action) {
                if (SwipeMenuLayout.this.itemDeleteCallback != null && SwipeMenuLayout.this.viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    OnItemDeleteListener callback = SwipeMenuLayout.this.itemDeleteCallback;
                    int itemAdapterPosition = SwipeMenuLayout.this.viewHolder.getAdapterPosition();
                    SwipeMenuLayout.this.menuView.getMSwipeMenuBuilder().getClass();

                    SkySwipeRecyclerView.ItemDeleteCallback skyItemDeleteCallback = (SkySwipeRecyclerView.ItemDeleteCallback) callback;

                    skyItemDeleteCallback.onItemDelete(SwipeMenuLayout.this, (itemAdapterPosition));
                }
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // This default result is returned whenever the row is locked, swiping is off or there is
        // no menu.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
        if (!interactionLocked) {
            this.swipeContext.config.getClass();

            if (!this.swipeEnabled) {
                return onInterceptTouchEvent;
            }

            if (!(this.menuView.getMSwipeMenuBuilder() != null
                    && this.menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE)) {
                return onInterceptTouchEvent;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    lastX = downX;
                    lastY = downY;
                    // Never intercepts on down, so children still receive the start of the
                    // gesture.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (motionEvent.getX() - downX);
                    int dy = (int) (motionEvent.getY() - downY);
                    // For example, with a slop of 16, a move of 20 horizontally and 5 vertically
                    // is intercepted, while 20 by 25 is left to the children.
                    return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
                case MotionEvent.ACTION_UP:
                    int width = getWidth();

                    // On an open row, a release left of the revealed area closes the row; the edge
                    // is the width minus the scroll, 780 for 1080 and 300. Otherwise a release on
                    // a menu opens or clicks it. Returning true here means the child under the
                    // finger gets a cancel instead.
                    if (isContentOpened() && motionEvent.getX() < width - contentView.getScrollX()) {
                        closeMenu();
                        return true;

                    } else if (isInMenu1(motionEvent.getX())) {
                        animateOpen();
                        return true;

                    } else if (isInMenu2(motionEvent.getX())) {
                        SwipeMenuView swipeMenuView = this.menuView;
                        swipeMenuView.onMenuClick(swipeMenuView.getMenu2());
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    return false;
                default:
            }
        }
        return onInterceptTouchEvent;

    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content goes at the top-left padding with its measured size. The menu view starts at
        // this row's own measured width, outside its right edge, and spans the full height.
        if (this.contentView != null) {
            final int width = contentView.getMeasuredWidthAndState();
            final int measuredHeightAndState = contentView.getMeasuredHeightAndState();
            final LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop() + lp.topMargin;
            contentView.layout(paddingLeft, paddingTop, width + paddingLeft, measuredHeightAndState + paddingTop);
        }
        if (this.menuView != null) {
            final int menuViewWidth = menuView.getMeasuredWidthAndState();
            final int menuLeft = getMeasuredWidthAndState();
            menuView.layout(menuLeft, 0, menuViewWidth + menuLeft, bottom - top);
        }
    }

    /**
     * Applies drags once swiping has started and settles the row on release. It forwards down, up
     * and cancel events to the menu under the finger. With swiping off or no menu, the row behaves
     * as a plain FrameLayout.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (swipeEnabled && (this.menuView.getMSwipeMenuBuilder() != null
                && this.menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE)) {
            if (interactionLocked) {
                return super.onTouchEvent(motionEvent);
            }
            this.swipeContext.config.getClass();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) motionEvent.getX();
                    lastY = (int) motionEvent.getY();
                    if (!isInMenu1(motionEvent.getX())) {
                        if (!isInMenu2(motionEvent.getX())) {
                            break;
                        }
                        this.menuView.getMenu2().onTouchEvent(motionEvent);
                        return super.onTouchEvent(motionEvent);
                    }
                    this.menuView.getMenu1().onTouchEvent(motionEvent);
                    return super.onTouchEvent(motionEvent);
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves left, which increases scrollX and reveals the
                    // menus.
                    int newScrollX = (int) (lastX - motionEvent.getX());
                    int newScrollY = (int) (lastY - motionEvent.getY());
                    // Stopping the small-open and menu-width springs keeps them from moving the
                    // row while the finger drives it.
                    if (!swiping && Math.abs(newScrollX) > touchSlop && Math.abs(newScrollX) > Math.abs(newScrollY)) {
                        smallOpenSpring.stop();
                        menuViewWidthSpring.stop();
                        swiping = true;
                    }
                    // Clamps so the scroll never goes below 0: at scrollX 30, a delta of -50
                    // becomes -30.
                    if (!(contentView.getScrollX() <= 0 || contentView.getScrollX() + newScrollX >= 0)) {
                        newScrollX = -contentView.getScrollX();
                    }
                    // Scrolls only while swiping and when the row is already open or the finger
                    // moves left. The last position is updated only then, so travel before swiping
                    // starts is applied in one step once it does.
                    if ((contentView.getScrollX() > 0 || (contentView.getScrollX() <= 0 && newScrollX > 0)) && swiping) {
                        contentView.scrollBy(newScrollX, 0);
                        if (getMenu1() != null) {
                            getMenu1().scrollBy(newScrollX, 0);
                        }
                        if (getMenu2() != null) {
                            getMenu2().scrollBy(newScrollX, 0);
                        }
                        adjustMenus(newScrollX, true);
                        lastX = (int) motionEvent.getX();
                        lastY = (int) motionEvent.getY();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Total travel since down, not since the last move.
                    int dx = (int) (downX - motionEvent.getX());
                    int dy = (int) (this.downY - motionEvent.getY());
                    // The tap branches return early, but they only run when swiping is already
                    // false, so no reset is needed there.
                    if (swiping) {
                        settle(dx, dy);
                    } else if (isInMenu1(motionEvent.getX())) {
                        animateOpen();
                        this.menuView.getMenu1().onTouchEvent(motionEvent);
                        return true;
                    } else if (isInMenu2(motionEvent.getX())) {
                        this.menuView.onMenuClick(getMenu2());
                        this.menuView.getMenu2().onTouchEvent(motionEvent);
                        return true;
                    }
                    this.swiping = false;
                    // A drag beyond slop, or a release on an open row, is turned into a cancel
                    // before reaching FrameLayout, so it is not taken as a click on the row.
                    if (Math.abs(this.downX - motionEvent.getX()) > touchSlop || Math.abs(this.downY - motionEvent.getY()) > touchSlop || isContentOpened()) {
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(motionEvent);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.swiping = false;
                    // A running scroller is stopped; otherwise the row settles from the total
                    // travel, as on a normal release.
                    if (!this.scroller.isFinished()) {
                        this.scroller.abortAnimation();
                    } else {
                        settle((int) (this.downX - motionEvent.getX()), (int) (this.downY - motionEvent.getY()));
                    }
                    // The cancel is then forwarded to whichever menu lies under the finger.
                    if (!isInMenu1(motionEvent.getX())) {
                        if (!isInMenu2(motionEvent.getX())) {
                            break;
                        }
                        this.menuView.getMenu2().onTouchEvent(motionEvent);
                        return super.onTouchEvent(motionEvent);
                    }
                    this.menuView.getMenu1().onTouchEvent(motionEvent);
                    return super.onTouchEvent(motionEvent);
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Null disables both delete paths, because each checks for a listener first.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.itemDeleteCallback = listener;
    }

    /**
     * Read at the start of both touch handlers, so a change applies from the next event.
     */
    public void setSwipeEnable(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
