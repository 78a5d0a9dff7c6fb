/*
 * An immutable pair; OptionAdapter shows label and uses id as the row id.
 */
package app.model;

/**
 * One row of a ListOptionDialog: the text shown and the id sent to the box when it is picked.
 */
public final class OptionItem {
    public final String label;
    public final int id;

    public OptionItem(String label, int id) {
        this.label = label;
        this.id = id;
    }
}
