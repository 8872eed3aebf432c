/*
 * Reads a StickyGridView's adapter contents by position in test assertions. names gives the file
 * names of the photos in grid order, and cell gives the first position whose item id equals a
 * given photo id.
 */
package com.belnovex.iphonephotoalbum.testutil;

import com.belnovex.iphonephotoalbum.model.Photo;
import com.belnovex.iphonephotoalbum.sticky_header_grid.StickyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads a sticky photo grid: its photos' file names, and the cell that shows a photo. */
public final class Grids {
    private Grids() {
    }

    public static List<String> names(StickyGridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            // Positions whose item is null hold no photo and are skipped.
            if (item != null) {
                names.add(new File(((Photo) item).getPath()).getName());
            }
        }
        return names;
    }

    public static int cell(StickyGridView grid, int photo) {
        int position = 0;
        // Scans up from position 0. The caller must pass an id that is present in the grid.
        while (grid.getItemIdAtPosition(position) != photo) {
            position++;
        }
        return position;
    }
}
