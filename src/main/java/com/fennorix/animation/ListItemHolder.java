package com.fennorix.animation;

/**
 * Holds the list item an event refers to.
 */
public final class ListItemHolder {

    /**
     * Null until setListItem is called; the getter returns the stored reference.
     */
    private com.fennorix.engine.core.display.ListItem listItem;


    public final void setListItem(com.fennorix.engine.core.display.ListItem listItem) {
        this.listItem = listItem;
    }


    public final com.fennorix.engine.core.display.ListItem getListItem() {
        return listItem;
    }
}
