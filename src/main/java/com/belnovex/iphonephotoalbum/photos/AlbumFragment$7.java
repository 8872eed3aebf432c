package com.belnovex.iphonephotoalbum.photos;

import com.belnovex.iphonephotoalbum.loader.PhotoLoadTask;
import com.belnovex.iphonephotoalbum.model.Album;
import com.belnovex.iphonephotoalbum.model.Photo;

import java.util.ArrayList;

class AlbumFragment$7 implements PhotoLoadTask.PhotoListCallback {
   final AlbumFragment this$0;
   final Album val$album;

   AlbumFragment$7(AlbumFragment outer, Album album) {
      this.this$0 = outer;
      this.val$album = album;
   }

   public void onPhotosLoaded(ArrayList<Photo> photos) {
      // Only an album with no photo list yet takes the loaded list; an already filled album keeps
      // its own and the new one is dropped.
      if(this.val$album.getPhotos() == null) {
         this.val$album.setPhotos(photos);
         // The album is stored at the position selected now, not at the one selected when loading
         // began.
         this.this$0.albums.set(this.this$0.selectedAlbumPosition, this.val$album);
      }

      if(this.this$0.progressDialog != null) {
         this.this$0.progressDialog.dismiss();
      }

      // Runs even when the loaded list was dropped.
      this.this$0.refreshAlbums();
   }
}
