/*
 * Maps int keys to values in two parallel arrays kept sorted by key and searched by binary search
 * over the first size slots. put appends directly when the key exceeds the largest key. Otherwise
 * put falls to insert, which replaces an existing value, reuses a DELETED slot at the insertion
 * point, or shifts the tail right by one. Capacity follows (2^n - 12) byte sizes at 4 bytes per
 * slot.
 */
package sparse;

import java.util.Arrays;

public final class SparseMap<E> implements Cloneable {
   /**
    * Marker value; a slot holding it counts as absent in get and can be reused by insert.
    */
   public static final Object DELETED;

   /**
    * Only the first size entries are live, and they are strictly ascending; the slots past size
    * are spare capacity.
    */
   public int[] keys;

   public Object[] values;

   public int size;

   static {
      DELETED = new Object();
   }

   public SparseMap() {
      // Pick the smallest (2^n - 12) byte size of at least 40 bytes, 40 if none fits.
      int exponent = 4;
      int capacityBytes;

      while (true) {
         capacityBytes = 40;
         if (exponent >= 32) {
            break;
         }

         capacityBytes = (1 << exponent) - 12;
         if (40 <= capacityBytes) {
            break;
         }

         exponent++;
      }

      // The loop stops at exponent 6, where 64 - 12 = 52 bytes, giving 13 slots.
      int capacity = capacityBytes / 4;
      this.keys = new int[capacity];
      this.values = new Object[capacity];
   }

   @Override
   public final SparseMap<E> clone() {
      SparseMap<E> copy;
      try {
         // Array clone copies the slots but not the value objects, so the copy shares values while
         // later puts on either map leave the other untouched.
         copy = (SparseMap<E>) super.clone();
         copy.keys = this.keys.clone();
         copy.values = this.values.clone();
      } catch (CloneNotSupportedException e) {
         throw new AssertionError(e);
      }

      return copy;
   }

   public final Object get(int key, Integer defaultValue) {
      // The search is limited to size so spare slots are ignored; a miss or a DELETED slot yields
      // defaultValue.
      int index = Arrays.binarySearch(this.keys, 0, this.size, key);
      if (index >= 0) {
         Object value = this.values[index];
         if (value != DELETED) {
            return value;
         }
      }

      return defaultValue;
   }

   public final void put(int key, E value) {
      int count = this.size;
      // Keys arriving in ascending order skip the search; an equal or smaller key goes to insert,
      // which overwrites it or places it.
      if (count == 0 || key > this.keys[count - 1]) {
         if (count >= this.keys.length) {
            // Grow to the smallest (2^n - 12) byte size that holds one more entry.
            int capacityBytes = (count + 1) * 4;
            for (int exponent = 4; exponent < 32; exponent++) {
               int candidate = (1 << exponent) - 12;
               if (capacityBytes <= candidate) {
                  capacityBytes = candidate;
                  break;
               }
            }

            int capacity = capacityBytes / 4;
            int[] newKeys = new int[capacity];
            Object[] newValues = new Object[capacity];
            int[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
         }

         this.keys[count] = key;
         this.values[count] = value;
         this.size = count + 1;
      } else {
         this.insert(key, value);
      }
   }

   public final void insert(int key, E value) {
      int index = Arrays.binarySearch(this.keys, 0, this.size, key);
      if (index >= 0) {
         this.values[index] = value;
      } else {
         // binarySearch returns -(insertion point) - 1, so ~index is the insertion point; for
         // example, keys 3, 7, 9 with key 8 give -3, then 2.
         index = ~index;
         int count = this.size;
         if (index < count) {
            Object[] currentValues = this.values;
            // Reuse a slot whose entry was deleted.
            if (currentValues[index] == DELETED) {
               this.keys[index] = key;
               currentValues[index] = value;
               return;
            }
         }

         if (count >= this.keys.length) {
            int capacityBytes = (count + 1) * 4;
            for (int exponent = 4; exponent < 32; exponent++) {
               int candidate = (1 << exponent) - 12;
               if (capacityBytes <= candidate) {
                  capacityBytes = candidate;
                  break;
               }
            }

            int capacity = capacityBytes / 4;
            int[] newKeys = new int[capacity];
            Object[] newValues = new Object[capacity];
            int[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
         }

         // Moves the entries from index onward up one slot; with keys 3, 7, 9 and index 2, key 9
         // moves to slot 3 and 8 goes into slot 2.
         int tail = this.size - index;
         if (tail != 0) {
            int[] currentKeys = this.keys;
            int next = index + 1;
            System.arraycopy(currentKeys, index, currentKeys, next, tail);
            Object[] currentValues = this.values;
            System.arraycopy(currentValues, index, currentValues, next, this.size - index);
         }

         this.keys[index] = key;
         this.values[index] = value;
         ++this.size;
      }
   }

   @Override
   public final String toString() {
      int count = this.size;
      if (count <= 0) {
         return "{}";
      } else {
         StringBuilder builder = new StringBuilder(count * 28);
         builder.append('{');

         for (int i = 0; i < this.size; i++) {
            if (i > 0) {
               builder.append(", ");
            }

            builder.append(this.keys[i]);
            builder.append('=');
            Object value = this.values[i];
            // A map stored as its own value is printed as text instead of recursing into toString
            // without end.
            if (value != this) {
               builder.append(value);
            } else {
               builder.append("(this Map)");
            }
         }

         return builder.append('}').toString();
      }
   }
}
