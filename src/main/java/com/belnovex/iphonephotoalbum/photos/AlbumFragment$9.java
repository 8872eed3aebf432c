package com.belnovex.iphonephotoalbum.photos;

import com.belnovex.iphonephotoalbum.loader.PhotoLoadTask;
import com.belnovex.iphonephotoalbum.model.Album;
import com.belnovex.iphonephotoalbum.model.Photo;

import java.util.ArrayList;

class AlbumFragment$9 implements PhotoLoadTask.PhotoListCallback {
   final AlbumFragment this$0;
   final Album val$album;
   final int val$position;

   AlbumFragment$9(AlbumFragment outer, Album album, int position) {
      this.this$0 = outer;
      this.val$album = album;
      this.val$position = position;
   }

   public void onPhotosLoaded(ArrayList<Photo> photos) {
      // Unlike the selection-driven callback, this replaces the album's photos unconditionally.
      this.val$album.setPhotos(photos);
      this.this$0.albums.set(this.val$position, this.val$album);
      // Hands the next index back to the fragment, so albums are processed in order.
      AlbumFragment.access$3100(this.this$0, this.val$position + 1);
   }
}
