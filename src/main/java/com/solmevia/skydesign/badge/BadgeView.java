/*
 * Draws a pill-shaped badge showing either custom text or a count, and animates it in, out and
 * between widths. BadgeDrawer holds the sizes, colours and paint. This view decides the content
 * and width, writes them into the drawer, and onDraw reads them back. Hiding scales the badge to
 * zero first and stores the requested visibility in pendingVisibility until the scale frame
 * reaches zero. The animatingOut, widthLocked and hidden flags are shared by setVisibility, the
 * frame handler and onMeasure.
 */
package com.solmevia.skydesign.badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.solmevia.musicplayer.R;

import app.animation.AnimatorUpdateDispatcher;
import app.animation.BadgeAnimationListener;
import app.animation.BadgeDrawer;

import interpolator.InterpolatorConfig;
import interpolator.ScrollerConfig;

public class BadgeView extends View {

    public BadgeDrawer drawer;

    /**
     * Starts at -1, which getDesiredWidth sizes like a single digit and onDraw stores as 0. Only a
     * positive count makes setVisibility animate the badge in.
     */
    public int count = -1;
    public String text = "";
    public ValueAnimator animator;
    public final boolean useDynamicWidth;

    public boolean animateNextChange = false;
    /**
     * The from and to widths of the width animation: startWidth comes from the cached
     * measuredWidth, and endWidth from getDesiredWidth.
     */
    public int startWidth, endWidth;
    // 正在执行 hide 动画
    public boolean animatingOut = false;
    // 标记 text 是否变化
    public boolean textChanged = false;
    // 在 View 处于不可见状态
    public boolean hidden = false;
    /**
     * -1 means nothing is deferred. Otherwise it holds GONE or INVISIBLE, to be applied when the
     * hide animation reaches scale zero.
     */
    public int pendingVisibility = -1;
    // 执行宽展/缩动画时 锁定宽度
    public boolean widthLocked = false;
    /**
     * The width reported by onMeasure. It is kept unchanged while widthLocked or animatingOut is
     * set.
     */
    public int measuredWidth = 0;

    public BadgeView(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.SkyBadgeViewDefaultStyle), attrs, 0, 0);
        useDynamicWidth = true;

        this.drawer = new BadgeDrawer(this, attrs);
    }

    /**
     * Replaces any running animation with one of three. 0 scales in from 0 to 1, 1 scales out from
     * 1 to 0, and 2 animates from startWidth to endWidth. Any other value only cancels the current
     * animation.
     */
    public final void animateTo(int targetState) {
        // animateTo does nothing while the view is not VISIBLE. That is why setVisibility starts
        // the hide animation before changing visibility and the show animation after.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (animator != null) {
            // Dropping the old animator's listeners keeps its frames from writing scale or width
            // after the new animation starts.
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
        // 不同方向的差值动画
        ValueAnimator.AnimatorUpdateListener l = null;
        switch (targetState) {
            // 展
            case 0:
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setInterpolator(new InterpolatorConfig(0));
                animator.setDuration(getResources().getInteger(R.integer.sky_design_dynamic_duration_medium3));
                hidden = false;
                // 在执行 hide 展示时
                if (animatingOut) {
                    // 标记为非收缩 状态
                    animatingOut = false;
                }
                l = new BadgeAnimationListener(this, 0);
                break;
            // 缩，隐藏
            case 1:
                animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setInterpolator(new ScrollerConfig(0));
                animator.setDuration(getResources().getInteger(R.integer.sky_design_dynamic_duration_short3));
                l = new AnimatorUpdateDispatcher(0, this);
                break;
            // 宽度变化
            case 2:
                animator = ValueAnimator.ofInt(startWidth, endWidth);
                animator.setInterpolator(new InterpolatorConfig(0));
                animator.setDuration(getResources().getInteger(R.integer.sky_design_dynamic_duration_medium2));
                // Locking the width stops onMeasure from overwriting measuredWidth with
                // getDesiredWidth during the animation.
                widthLocked = true;
                l = new BadgeAnimationListener(this, 1);
                break;
        }
        if (animator != null) {
            animator.setRepeatCount(0);

            if (l != null) {
                animator.addUpdateListener(l);
            }
            animator.start();
        }
    }

    /**
     * Text uses textWidth. With empty text, counts above maxCount use maxWidth. Otherwise 10 to 99
     * use textWidth, 100 or more use maxWidth, and anything below 10, including 0 and -1, uses
     * twice baseRadius. With maxCount at least 150: count 7 gives baseRadius * 2, count 42 gives
     * textWidth, and count 150 gives maxWidth.
     */
    public int getDesiredWidth() {
        int width;
        if (text.isEmpty()) {
            if (!useDynamicWidth) {
                width = drawer.fallbackRadius * 2;
            } else {
                if (count > drawer.maxCount) {
                    width = drawer.maxWidth;
                } else if (count >= 10) {
                    width = count < 100 ? drawer.textWidth : drawer.maxWidth;
                } else {
                    width = drawer.baseRadius * 2;
                }
            }
        } else {
            width = drawer.textWidth;
        }
        return width;
    }

    public void setMaxBadgeValue(int maxCount) {
        // Only values from 1 to 998 are accepted; any other value keeps the previous maxCount.
        if (maxCount > 0 && maxCount < 999) {
            this.drawer.maxCount = maxCount;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        int originVisibility = getVisibility();
        // GONE or INVISIBLE
        if (visibility != View.VISIBLE) {
            // 在展示状态
            if (originVisibility == View.VISIBLE) {
                pendingVisibility = visibility;
                if (!animatingOut) {
                    if (count > 0 || !TextUtils.isEmpty(text)) {
                        hidden = false;
                        animatingOut = true;
                        // 收起
                        animateTo(1);
                    } else {
                        super.setVisibility(visibility);
                    }
                }
            } else {
                super.setVisibility(visibility);
            }
        }
        // 切换到展示状态
        else {
            // VISIBLE must be set before animateTo runs, otherwise animateTo returns early.
            super.setVisibility(visibility);
            // Becoming visible again, or showing during the hide animation, replays the show
            // animation for the current text or positive count.
            if (originVisibility != visibility || animatingOut) {
                // 普通文本处理
                if (!TextUtils.isEmpty(text)) {
                    // Setting textChanged makes every check that follows pass. So non-empty text
                    // always sets the pill to textWidth, hands the text to the drawer and replays
                    // the show animation, then returns before the count branch.
                    textChanged = true;
                    boolean changed = !this.text.equals(text) || textChanged;
                    if (changed) {
                        String oldText = this.text;
                        this.text = text;
                        if (!TextUtils.isEmpty(text)) {
                            animateNextChange = TextUtils.isEmpty(oldText);
                            widthLocked = false;
                            drawer.pillWidth = drawer.textWidth;
                            drawer.customText = this.text;
                            if (animateNextChange || animatingOut || textChanged) {
                                animateNextChange = true;
                                textChanged = false;
                                animateTo(0);
                            }
                        }
                        // text为空，收起
                        else if (!animatingOut) {
                            hidden = false;
                            animatingOut = true;
                            pendingVisibility = -1;
                            animateTo(1);
                        }
                    }
                    return;
                }
                // 数字展示处理
                int count = this.count;
                if (count > 0) {
                    // Clearing the text switches the drawer to count mode, and textChanged sends a
                    // positive count into the show branch with the pill set to endWidth. Example
                    // with maxCount at least 42: from measuredWidth 0, count 42 gives startWidth 0
                    // and endWidth textWidth.
                    textChanged = true;
                    drawer.customText = "";
                    this.text = "";
                    startWidth = measuredWidth;
                    this.count = count;
                    endWidth = getDesiredWidth();
                    // A count past maxCount shows too, as three dots.
                    if (count > 0 || this.count > 0) {
                        // 新值合法
                        if (this.count > 0) {
                            drawer.count = this.count;
                            animateNextChange = count <= 0;
                            if (animateNextChange || animatingOut || textChanged) {
                                animateNextChange = true;
                                textChanged = false;
                                drawer.pillWidth = endWidth;
                                animateTo(0);
                            }
                            else {
                                setScaleX(1f);
                                setScaleY(1f);
                                if (startWidth != endWidth) {
                                    animateTo(2);
                                }
                            }
                        }
                        // 新值不合法
                        else if (!animatingOut) {
                            hidden = false;
                            animatingOut = true;
                            pendingVisibility = -1;
                            animateTo(1);
                        }
                    }
                } else {
                    // With no text and no positive count there is nothing to show, so no animation
                    // starts.
                    textChanged = false;
                }
            }
        }
    }

    /**
     * Frame handler for the hide animation; frames are ignored unless animatingOut is set.
     */
    public static void applyScaleFrame(BadgeView view, ValueAnimator valueAnimator) {
        if (!view.animatingOut) {
            return;
        }
        float scale = (float) valueAnimator.getAnimatedValue();
        view.setScaleX(scale);
        view.setScaleY(scale);
        // 隐藏
        if (scale <= 0.0f) {
            // At scale zero the hide is finished. hidden makes the next onMeasure report 0 by 0,
            // and the deferred visibility is applied.
            view.animatingOut = false;
            view.hidden = true;
            // 可见性问题以正在变更的为准
            if (view.pendingVisibility != -1) {
                // Going through setVisibilityImmediately keeps the overridden setVisibility from
                // starting another hide animation for a badge that still has content.
                view.setVisibilityImmediately(view.pendingVisibility);
                view.pendingVisibility = -1;
            }
            view.requestLayout();
        }

        view.invalidate();
        // The view is laid out again only when the content's width no longer matches the cached
        // width.
        if (view.getDesiredWidth() != view.measuredWidth) {
            view.requestLayout();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) count = 0;
        int centerX = (int) (getWidth() / 2.0F);
        int centerY = (int) (getHeight() / 2.0F);
        drawer.bounds.set(centerX, centerY, centerX, centerY);

        String content;
        // Custom text takes priority. Otherwise drawer.count picks the content: counts above
        // maxCount become the MAX marker, and counts of 0 or less draw nothing.
        if (drawer.customText.isEmpty()) {
            int badgeCount = drawer.count;
            if (badgeCount <= 0) {
                content = "";
            } else if (badgeCount > drawer.maxCount) {
                content = "MAX";
            } else {
                content = String.valueOf(badgeCount);
            }
        } else {
            content = drawer.customText;
        }
        if (!TextUtils.isEmpty(content)) {
            View host = drawer.view;
            int scrollX = host.getScrollX();
            int scrollY = host.getScrollY();
            canvas.save();
            // The canvas is offset by the host view's scroll position before drawing.
            canvas.translate(scrollX, scrollY);
            Rect clipBounds = canvas.getClipBounds();
            Rect bounds = drawer.bounds;
            float boundsRight = bounds.right;
            float boundsTop = bounds.top;
            // 防止超出裁剪区域的右侧和顶部
            float offsetX = Math.min(0.0F, clipBounds.right - (drawer.pillWidth / 2.0F + boundsRight));
            float clipTop = clipBounds.top;
            int radius = drawer.baseRadius;
            float radiusF = radius;
            // Example: clip right 100, bounds right 90 and pillWidth 40 give offsetX = 100 - (20 +
            // 90) = -10, moving the pill 10 left. Clip top 0, bounds top 8 and radius 10 move it
            // max(0, 0 - (8 - 10)) = 2 down.
            canvas.translate(boundsRight + offsetX, boundsTop + Math.max(0.0F, clipTop - (boundsTop - radiusF)));
            Paint paint = drawer.paint;
            paint.setColor(drawer.backgroundColor);
            int pillWidth = drawer.pillWidth;
            // The pill is centred on the origin, pillWidth wide and 2 * radius tall. A corner
            // radius equal to radius makes the ends round.
            canvas.drawRoundRect(pillWidth * -1 / 2, radius * -1, pillWidth / 2, radiusF, radiusF, radiusF, paint);
            paint.setColor(drawer.textColor);
            if (!"MAX".equals(content)) {
                paint.setTextAlign(Paint.Align.CENTER);
                // Subtracting ascent, which is negative, puts the text's top at -textHeight / 2,
                // so the line is centred on the pill.
                canvas.drawText(content, 0.0F, drawer.textHeight * -1.0F / 2.0F - paint.getFontMetrics().ascent, paint);
            } else {
                // 超过最大值时绘制三个圆点
                float dotRadius = drawer.dotRadius;
                canvas.drawCircle(0.0F, 0.0F, dotRadius, paint);
                float dotSpacing = drawer.dotSpacing;
                canvas.drawCircle(-dotSpacing, 0.0F, dotRadius, paint);
                canvas.drawCircle(dotSpacing, 0.0F, dotRadius, paint);
            }
            canvas.translate(-scrollX, -scrollY);
            canvas.restore();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the badge always sets its own size. Its width is
        // recomputed only when it is neither width-locked nor hiding.
        if (!widthLocked && !animatingOut) {
            measuredWidth = getDesiredWidth();
        }
        // 如果不可见，宽、高为0
        if (hidden) {
            // hidden is used up by one measure. The view reports 0 by 0 once, and the next measure
            // returns to measuredWidth by twice baseRadius.
            hidden = false;
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(measuredWidth, drawer.baseRadius * 2);
        }
    }

    private void setVisibilityImmediately(int visibility) {
        super.setVisibility(visibility);
    }
}
