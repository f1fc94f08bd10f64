/*
 * Acts as the Consumer given to ArrayList.forEach so one scroll state reaches every forwarded
 * listener. The kind value picks whether target and each listener are cast to the AbsListView or
 * the RecyclerView types before onScrollStateChanged is called.
 */
package scrollbar;

import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Consumer;

public final class ScrollDispatch implements Consumer {
   // 0 forwards to an AbsListView listener, anything else to a RecyclerView listener.
   public final int kind;
   public final ViewGroup target;
   public final int scrollState;

   public ScrollDispatch(ViewGroup target, int scrollState, int kind) {
      this.kind = kind;
      this.target = target;
      this.scrollState = scrollState;
   }

   @Override
   public final void accept(Object listener) {
      switch(kind) {
      case 0:
         ((AbsListView.OnScrollListener)listener).onScrollStateChanged((AbsListView)target, scrollState);
         break;
      default:
         ((RecyclerView.OnScrollListener)listener).onScrollStateChanged((RecyclerView)target, scrollState);
      }

   }
}
