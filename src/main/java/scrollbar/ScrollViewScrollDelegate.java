/*
 * Adapts a plain ScrollView to the scrollable-delegate interface, registering itself as View's
 * scroll-change listener. Each change goes first to the listeners added here; then, while enabled,
 * it is reported as state 1 plus the new scroll Y. A main-looper handler reports state 0 once no
 * change has arrived for 50 ms, standing in for an idle callback the view lacks. Metrics are read
 * live: the offset is the scroll Y, the extent is the view's height and the range is its first
 * child's height.
 */
package scrollbar;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;


import java.util.ArrayList;

import app.scrollable.ScrollListener;
import app.scrollable.ScrollableDelegate;

public final class ScrollViewScrollDelegate implements ScrollableDelegate<View.OnScrollChangeListener>, View.OnScrollChangeListener {
   public ScrollListener scrollBar;
   public boolean enabled = true;
   /**
    * Its message dispatches state 0 on the main looper, the same thread that scroll changes arrive
    * on.
    */
   public final ScrollViewHandler handler = new ScrollViewHandler();
   public final ArrayList listeners;
   public final ScrollView view;

   public ScrollViewScrollDelegate(ScrollView view) {
      this.view = view;
      if (view != null) {
         // View keeps one scroll-change listener, so this takes over from any earlier one.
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
      ScrollView scrollView = this.view;
      int extent;
      if (scrollView == null) {
         extent = 0;
      } else {
         extent = scrollView.getHeight();
      }

      return extent;
   }

   @Override
   public int getTop() {
      Rect rect = new Rect();
      this.view.getGlobalVisibleRect(rect);
      return rect.top;
   }

   @Override
   public int getWidth() {
      ScrollView scrollView = this.view;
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
      ScrollView scrollView = this.view;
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
      ScrollView scrollView = this.view;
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
      ScrollView scrollView = this.view;
      int range;
      if (scrollView == null) {
         range = 0;
      } else {
         // Assumes the content is child 0; a 2400 pixel child in a 900 pixel view gives range 2400
         // and extent 900.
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

   public void addOnScrollChangeListener(View.OnScrollChangeListener listener) {
      this.listeners.add(listener);
   }

   public void removeOnScrollChangeListener(View.OnScrollChangeListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      // forEach on an empty list does nothing, so no emptiness check is needed here.
      if (listeners != null) {
         listeners.forEach(l -> ((View.OnScrollChangeListener) l).onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY));
      }

      if (this.enabled) {
         Handler idleHandler = this.handler;
         // Cancelling the pending idle message on every change restarts the 50 ms wait, so a
         // steady scroll never reports state 0 partway through.
         idleHandler.removeCallbacksAndMessages(null);
         this.dispatchScrollState(1);
         this.dispatchScrollOffset(scrollY);
         // Report the idle state 50 ms after the last scroll event.
         Message message = Message.obtain();
         idleHandler.sendMessageDelayed(message, 50L);
      }

   }

   @Override
   public void scrollTo(int target, int current) {
      ScrollView scrollView = this.view;
      if (scrollView != null) {
         // Scrolls by the gap to the current scroll Y; for example, target 1000 at 400 scrolls 600
         // down, and ScrollView clamps the result to its content.
         scrollView.scrollBy(0, target - this.getOffset());
      }
   }

   @Override
   public void detach() {
      this.scrollBar = null;
      ScrollView scrollView = this.view;
      if (scrollView != null) {
         // Clears the view's listener, which ends both the scroll bar updates and the forwarding.
         scrollView.setOnScrollChangeListener(null);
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

   private class ScrollViewHandler extends Handler {
      private ScrollViewHandler() {
         super(Looper.getMainLooper());
      }

      @Override
      public final void handleMessage(Message message) {
         super.handleMessage(message);
         ScrollViewScrollDelegate.this.dispatchScrollState(0);
      }
   }
}
