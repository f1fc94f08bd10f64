/*
 * Adapts a NestedScrollView to the scrollable-delegate interface. It becomes the view's
 * scroll-change listener and forwards each change to the listeners added here. While enabled, it
 * reports state 1 and the new scroll Y on every change. The view gives no idle callback, so each
 * change also restarts a 50 ms main-looper message whose arrival reports state 0; idle is
 * therefore reported only once scrolling pauses. Offset, range and extent are read live from the
 * view.
 */
package scrollbar;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.widget.NestedScrollView;


import java.util.ArrayList;

import app.scrollable.ScrollListener;
import app.scrollable.ScrollableDelegate;

public final class NestedScrollViewScrollDelegate implements ScrollableDelegate<NestedScrollView.OnScrollChangeListener>, NestedScrollView.OnScrollChangeListener {
   public ScrollListener scrollBar;
   public boolean enabled = true;
   /**
    * Main-looper handler whose only message reports state 0; every onScrollChange of this delegate
    * shares it.
    */
   public final NestedScrollHandler handler = new NestedScrollHandler();
   public final ArrayList listeners;
   public final NestedScrollView view;

   public NestedScrollViewScrollDelegate(NestedScrollView view) {
      this.view = view;
      if (view != null) {
         // NestedScrollView holds one scroll-change listener, so this replaces any the view
         // already had.
         view.setOnScrollChangeListener(this);
      }

      this.listeners = new ArrayList<>();
   }

   @Override
   public ScrollListener getScrollBar() {
      return this.scrollBar;
   }

   @Override
   public int getExtent() {
      NestedScrollView scrollView = this.view;
      // The visible part is the view's own height and the whole content (getRange) is its first
      // child's height, for example 800 of 2000 pixels.
      return scrollView == null ? 0 : scrollView.getHeight();
   }

   @Override
   public int getTop() {
      Rect rect = new Rect();
      this.view.getGlobalVisibleRect(rect);
      return rect.top;
   }

   @Override
   public int getWidth() {
      NestedScrollView scrollView = this.view;
      int width;
      if (scrollView == null) {
         width = 0;
      } else {
         width = scrollView.getWidth();
      }

      return width;
   }

   @Override
   public int getHeight() {
      NestedScrollView scrollView = this.view;
      int height;
      if (scrollView == null) {
         height = 0;
      } else {
         height = scrollView.getHeight();
      }

      return height;
   }

   @Override
   public int getOffset() {
      NestedScrollView scrollView = this.view;
      int scrollY;
      if (scrollView == null) {
         scrollY = 0;
      } else {
         scrollY = scrollView.getScrollY();
      }

      return scrollY;
   }

   @Override
   public int getRange() {
      NestedScrollView scrollView = this.view;
      int range;
      if (scrollView == null) {
         range = 0;
      } else {
         // Needs the view to have a child at index 0 and measures only that child.
         range = scrollView.getChildAt(0).getHeight();
      }

      return range;
   }

   @Override
   public int getBottom() {
      Rect rect = new Rect();
      this.view.getGlobalVisibleRect(rect);
      return rect.bottom;
   }

   public void addOnScrollChangeListener(NestedScrollView.OnScrollChangeListener listener) {
      this.listeners.add(listener);
   }

   public void removeOnScrollChangeListener(NestedScrollView.OnScrollChangeListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      if (listeners != null && !listeners.isEmpty()) {
         listeners.forEach(l -> ((NestedScrollView.OnScrollChangeListener) l).onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY));
      }

      if (this.enabled) {
         Handler idleHandler = this.handler;
         // Dropping every pending message first means only the message from the last change in a
         // burst survives; for example, changes at 0, 20 and 40 ms report idle once, at 90 ms.
         idleHandler.removeCallbacksAndMessages(null);
         // State 1 is sent on every change, not only on the first change of a burst.
         this.dispatchScrollState(1);
         this.dispatchScrollOffset(scrollY);
         // Report the idle state 50 ms after the last scroll event.
         Message message = Message.obtain();
         idleHandler.sendMessageDelayed(message, 50L);
      }

   }

   @Override
   public void scrollTo(int target, int current) {
      NestedScrollView scrollView = this.view;
      if (scrollView != null) {
         // Scrolls by the gap to the live scroll Y; for example, target 300 at offset 500 scrolls
         // 200 up.
         scrollView.scrollBy(0, target - this.getOffset());
      }
   }

   @Override
   public void detach() {
      this.scrollBar = null;
      NestedScrollView scrollView = this.view;
      if (scrollView != null) {
         // Clearing the view's listener also ends forwarding to the listeners added here.
         scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)null);
      }
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public void setScrollBar(ScrollListener scrollBar) {
      this.scrollBar = scrollBar;
   }

   private class NestedScrollHandler extends Handler {
      private NestedScrollHandler() {
         super(Looper.getMainLooper());
      }

      @Override
      public final void handleMessage(Message message) {
         super.handleMessage(message);
         NestedScrollViewScrollDelegate.this.dispatchScrollState(0);
      }
   }
}
