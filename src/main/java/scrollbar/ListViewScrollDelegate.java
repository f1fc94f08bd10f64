/*
 * Adapts a ListView to the scrollable-delegate interface. It installs itself as the list's scroll
 * listener and forwards every callback to listeners added through addOnScrollChangeListener. While
 * enabled, it also reports the scroll state and offset through the interface's dispatch methods.
 * Offset, range and extent come from AbsListView's protected compute methods, which are looked up
 * by reflection in the constructor and read in each onScroll. As a result, the getters return the
 * last values seen rather than live ones, and scrollTo moves by the gap to that cached offset.
 */
package scrollbar;

import android.graphics.Rect;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.scrollable.ScrollListener;
import app.scrollable.ScrollableDelegate;

public final class ListViewScrollDelegate implements ScrollableDelegate<AbsListView.OnScrollListener>, AbsListView.OnScrollListener {
   public ScrollListener scrollBar;
   public boolean enabled = true;
   /**
    * Filled by onScroll and null until its first call with items; getOffset, getRange, getExtent
    * and scrollTo unbox these, so they need that call to have happened.
    */
   public Integer offset;
   public Integer range;
   public Integer extent;
   /**
    * Extra listeners that receive each forwarded callback; they are held raw and cast back to
    * AbsListView.OnScrollListener at dispatch.
    */
   public final ArrayList listeners;
   public Method extentMethod;
   public Method offsetMethod;
   public Method rangeMethod;
   public final ListView view;

   public ListViewScrollDelegate(ListView view) {
      this.view = view;
      this.listeners = new ArrayList<>();

      // The scroll metrics of AbsListView are protected, so they are read reflectively.
      try {
         Class<?> listClass = Class.forName("android.widget.AbsListView");
         this.offsetMethod = listClass.getDeclaredMethod("computeVerticalScrollOffset");
         this.extentMethod = listClass.getDeclaredMethod("computeVerticalScrollExtent");
         this.rangeMethod = listClass.getDeclaredMethod("computeVerticalScrollRange");
         this.offsetMethod.setAccessible(true);
         this.extentMethod.setAccessible(true);
         this.rangeMethod.setAccessible(true);
      } catch (ClassNotFoundException e) {
         Log.e("SkyListViewScrollBarDelegate", "ListView method inflect fail");
      } catch (NoSuchMethodException e) {
         Log.e("SkyListViewScrollBarDelegate", "ListView method inflect fail");
      }

      // ListView keeps a single scroll listener, so this replaces any set earlier; other code must
      // register through addOnScrollChangeListener to keep receiving events.
      view.setOnScrollListener(this);
   }

   @Override
   public ScrollListener getScrollBar() {
      return this.scrollBar;
   }

   @Override
   public int getExtent() {
      return this.extent;
   }

   @Override
   public int getTop() {
      Rect rect = new Rect();
      this.view.getGlobalVisibleRect(rect);
      return rect.top;
   }

   @Override
   public int getWidth() {
      ListView listView = this.view;
      int width;
      if (listView == null) {
         width = 0;
      } else {
         width = listView.getWidth();
      }

      return width;
   }

   @Override
   public int getHeight() {
      ListView listView = this.view;
      int height;
      if (listView == null) {
         height = 0;
      } else {
         height = listView.getHeight();
      }

      return height;
   }

   @Override
   public int getOffset() {
      return this.offset;
   }

   @Override
   public int getRange() {
      return this.range;
   }

   @Override
   public int getBottom() {
      Rect rect = new Rect();
      this.view.getGlobalVisibleRect(rect);
      return rect.bottom;
   }

   public void addOnScrollChangeListener(AbsListView.OnScrollListener listener) {
      this.listeners.add(listener);
   }

   public void removeOnScrollChangeListener(AbsListView.OnScrollListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      ListView listView = this.view;
      // Listeners hear every callback even while disabled; enabled gates only the scroll bar
      // dispatch below.
      if (listeners != null && !listeners.isEmpty()) {
         listeners.forEach(l -> ((AbsListView.OnScrollListener) l).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount));
      }

      if (this.enabled) {
         // Skips the update when a callback reports both counts as zero, as for a list with no
         // items.
         if (visibleItemCount != 0 || totalItemCount != 0) {
            try {
               if (this.offsetMethod != null && this.rangeMethod != null && this.extentMethod != null) {
                  this.range = (Integer)this.rangeMethod.invoke(listView);
                  this.extent = (Integer)this.extentMethod.invoke(listView);
                  // Offset is read last and dispatched right after range and extent are stored, so
                  // all three cached fields come from this same pass when the dispatch runs.
                  Integer currentOffset = (Integer)this.offsetMethod.invoke(listView);
                  this.offset = currentOffset;
                  this.dispatchScrollOffset(currentOffset != null ? currentOffset.intValue() : 0);
               }
            } catch (InvocationTargetException e) {
               e.printStackTrace();
            } catch (IllegalAccessException e) {
               e.printStackTrace();
            }
         }
      }

   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (listeners != null && !listeners.isEmpty()) {
         // ScrollDispatch with kind 0 calls each listener's AbsListView onScrollStateChanged with
         // this state.
         listeners.forEach(new ScrollDispatch(view, scrollState, 0));
      }

      if (this.enabled) {
         this.dispatchScrollState(scrollState);
      }
   }

   @Override
   public void scrollTo(int target, int current) {
      ListView listView = this.view;
      if (listView != null) {
         // Moves by the target minus the cached offset; for example, target 600 with a cached
         // offset of 450 scrolls the list 150 down.
         listView.scrollListBy(target - this.offset.intValue());
      }
   }

   @Override
   public void detach() {
      this.scrollBar = null;
      ListView listView = this.view;
      if (listView != null) {
         // Clearing the list's only listener also stops forwarding to the listeners added here.
         listView.setOnScrollListener(null);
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
