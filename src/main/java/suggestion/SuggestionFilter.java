/*
 * Filters search suggestions by asking the adapter, which must be a CursorAdapter, to run a query
 * for the typed text, then hands the resulting cursor back to it. Filter calls performFiltering on
 * a worker thread and publishResults on the UI thread, so the query runs off the UI thread while
 * the cursor swap happens on it.
 */
package suggestion;

import android.database.Cursor;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

public final class SuggestionFilter extends Filter {
   public final SuggestionAdapter adapter;

   public SuggestionFilter(SuggestionAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final CharSequence convertResultToString(Object resultValue) {
      Cursor cursor = (Cursor) resultValue;
      return ((CursorAdapter) this.adapter).convertToString(cursor);
   }

   @Override
   public final FilterResults performFiltering(CharSequence constraint) {
      CursorAdapter suggestions = (CursorAdapter) this.adapter;
      String query;
      if (constraint == null) {
         query = "";
      } else {
         query = constraint.toString();
      }

      // The adapter runs the query; a search view's suggestions adapter queries only while the view
      // is shown and treats a failing query as no results.
      Cursor cursor = suggestions.runQueryOnBackgroundThread(query);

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
      Cursor current = ((CursorAdapter) client).getCursor();
      Object values = results.values;
      // A null result keeps the current cursor, and the same cursor is never set again;
      // changeCursor closes the cursor it replaces.
      if (values != null) {
         if (values != current) {
            Cursor cursor = (Cursor) values;
            ((CursorAdapter) client).changeCursor(cursor);
         }

      }
   }

   /**
    * Declares no methods; every use casts the adapter to CursorAdapter, so an implementer must
    * also extend it.
    */
   public interface SuggestionAdapter {
   }
}
