package com.belnovex.iphonephotoalbum.photos;

import com.belnovex.iphonephotoalbum.model.Photo;

import java.util.Comparator;

/**
 * Despite the method name, photos are ordered by getDateAdded text, newest string first; a null
 * date on either photo throws.
 */
class AlbumFragment$6 implements Comparator {
   final AlbumFragment this$0;

   AlbumFragment$6(AlbumFragment outer) {
      this.this$0 = outer;
   }

   // Descending order: the second photo's value is compared to the first's
   public int compareNamesDesc(Photo first, Photo second) {
      String firstValue = first.getDateAdded();
      return second.getDateAdded().compareTo(firstValue);
   }

   public int compare(Object first, Object second) {
      return this.compareNamesDesc((Photo)first, (Photo)second);
   }
}
