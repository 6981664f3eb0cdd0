// Stand-in for the SlideAndDragListView library: the buttons a list item's slide shows.
package com.yydcdut.sdlv;

import java.util.ArrayList;

public class Menu {
    final boolean slide;
    final ArrayList<MenuItem> items = new ArrayList<MenuItem>();

    /** slide: items may be slid open; the overlay flag and view type are not used here. */
    public Menu(boolean slide, boolean overlay, int viewType) {
        this.slide = slide;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
