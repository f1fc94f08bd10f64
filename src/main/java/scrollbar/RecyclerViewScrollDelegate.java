/*
 * Adapts a RecyclerView to the scrollable-delegate interface. It adds itself as one of the view's
 * scroll listeners and forwards each onScrolled and onScrollStateChanged to the listeners added
 * here. While enabled, it reports the live offset after every scroll and passes on the
 * RecyclerView's own scroll state. Offset, range and extent come from the RecyclerView's compute
 * methods on each call. The only value kept is the last target passed to scrollTo.
 */
package scrollbar;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;

import app.scrollable.ScrollListener;
import app.scrollable.ScrollableDelegate;

public final class RecyclerViewScrollDelegate extends RecyclerView.OnScrollListener implements ScrollableDelegate<RecyclerView.OnScrollListener> {
   public ScrollListener scrollBar;
   public boolean enabled = true;
   public final ArrayList listeners;
   /**
    * Last target given to scrollTo and returned by getScrollPosition; nothing else updates it, so
    * it does not follow user scrolling.
    */
   public int scrollPosition;
   public final RecyclerView view;

   public RecyclerViewScrollDelegate(RecyclerView view) {
      this.view = view;
      if (view != null) {
         // RecyclerView keeps a list of scroll listeners, so this does not displace ones
         // registered elsewhere, and detach removes only this one.
         view.addOnScrollListener(this);
      }

      this.listeners = new ArrayList<>();
   }

   @Override
   public ScrollListener getScrollBar() {
      return this.scrollBar;
   }

   @Override
   public int getExtent() {
      RecyclerView recyclerView = this.view;
      int extent;
      if (recyclerView == null) {
         extent = 0;
      } else {
         extent = recyclerView.computeVerticalScrollExtent();
      }

      return extent;
   }

   @Override
   public int getTop() {
      Rect rect = new Rect();
      // Gives the top edge of the visible part in window coordinates; unlike the size getters,
      // this needs a non-null view.
      this.view.getGlobalVisibleRect(rect);
      return rect.top;
   }

   @Override
   public int getWidth() {
      RecyclerView recyclerView = this.view;
      int width;
      if (recyclerView == null) {
         width = 0;
      } else {
         width = recyclerView.getWidth();
      }

      return width;
   }

   @Override
   public int getHeight() {
      RecyclerView recyclerView = this.view;
      int height;
      if (recyclerView == null) {
         height = 0;
      } else {
         height = recyclerView.getHeight();
      }

      return height;
   }

   @Override
   public int getOffset() {
      RecyclerView recyclerView = this.view;
      int offset;
      if (recyclerView == null) {
         offset = 0;
      } else {
         offset = recyclerView.computeVerticalScrollOffset();
      }

      return offset;
   }

   @Override
   public int getScrollPosition() {
      return this.scrollPosition;
   }

   @Override
   public int getRange() {
      RecyclerView recyclerView = this.view;
      int range;
      if (recyclerView == null) {
         range = 0;
      } else {
         range = recyclerView.computeVerticalScrollRange();
      }

      return range;
   }

   @Override
   public int getBottom() {
      Rect rect = new Rect();
      this.view.getGlobalVisibleRect(rect);
      return rect.bottom;
   }

   public void addOnScrollChangeListener(RecyclerView.OnScrollListener listener) {
      this.listeners.add(listener);
   }

   public void removeOnScrollChangeListener(RecyclerView.OnScrollListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (listeners != null && !listeners.isEmpty()) {
         listeners.forEach(l -> ((RecyclerView.OnScrollListener) l).onScrolled(recyclerView, dx, dy));
      }

      if (this.enabled) {
         // Reads the whole offset from the view each time rather than adding up dy.
         this.dispatchScrollOffset(this.getOffset());
      }

   }

   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      if (listeners != null && !listeners.isEmpty()) {
         // Kind 1 makes ScrollDispatch call each listener's RecyclerView onScrollStateChanged with
         // newState.
         listeners.forEach(new ScrollDispatch(recyclerView, newState, 1));
      }

      if (this.enabled) {
         // RecyclerView states pass through as given: 0 idle, 1 dragging, 2 settling.
         this.dispatchScrollState(newState);
      }
   }

   @Override
   public void scrollTo(int target, int current) {
      RecyclerView recyclerView = this.view;
      if (recyclerView != null) {
         // Stored before scrolling, so getScrollPosition reports the requested target even if the
         // view cannot reach it.
         this.scrollPosition = target;
         // Scrolls by the gap to the live offset. For example, target 400 at offset 250 scrolls 150
         // down.
         recyclerView.scrollBy(0, target - this.getOffset());
      }
   }

   @Override
   public void detach() {
      this.scrollBar = null;
      RecyclerView recyclerView = this.view;
      if (recyclerView != null) {
         // Removes only this delegate, which also ends forwarding to the listeners added here.
         recyclerView.removeOnScrollListener(this);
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
}
