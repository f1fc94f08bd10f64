package suggestion;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

/**
 * Runs the suggestions query through the Android Filter machinery. performFiltering runs off the
 * UI thread, and publishResults runs on it.
 */
public final class SuggestionFilter extends Filter {
   public final SuggestionAdapter adapter;

   public SuggestionFilter(SuggestionAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final CharSequence convertResultToString(Object resultValue) {
      // Results are always cursors, as built by performFiltering.
      Cursor cursor = (Cursor) resultValue;
      return ((SuggestionsAdapter) this.adapter).convertToString(cursor);
   }

   @Override
   public final FilterResults performFiltering(CharSequence constraint) {
      SuggestionsAdapter suggestions = (SuggestionsAdapter) this.adapter;
      String query;
      if (constraint == null) {
         query = "";
      } else {
         query = constraint.toString();
      }

      View searchView = suggestions.k;
      Cursor cursor;
      // Only query while the search view is shown.
      if (searchView.getVisibility() == 0 && searchView.getWindowVisibility() == 0) {
         try {
            cursor = suggestions.h(suggestions.l, query);
            if (cursor != null) {
               // Touching the cursor here lets a failing query throw inside the try. There it is
               // logged and treated as no results.
               cursor.getCount();
            }
         } catch (RuntimeException e) {
            Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            cursor = null;
         }
      } else {
         cursor = null;
      }

      FilterResults results = new FilterResults();
      if (cursor != null) {
         results.count = cursor.getCount();
         results.values = cursor;
      } else {
         results.count = 0;
         results.values = null;
      }

      return results;
   }

   @Override
   public final void publishResults(CharSequence constraint, FilterResults results) {
      SuggestionAdapter client = this.adapter;
      Cursor current = ((BaseCursorAdapter) client).cursor;
      Object values = results.values;
      // A null result keeps the current cursor, and the cursor already shown is not set again.
      if (values != null) {
         if (values != current) {
            Cursor cursor = (Cursor) values;
            ((SuggestionsAdapter) client).changeCursor(cursor);
         }

      }
   }

   public interface SuggestionAdapter {
   }
}
