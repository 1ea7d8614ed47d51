/*
 * Pairs a display name with a boxed Integer value and a checked flag. The value may be null
 * because it is an Integer, and the fields change only through the constructor or the setters.
 */
package com.lormevio.sports.fitness.data.common;

public class ItemCheckData {
    private String name;
    private Integer value;
    private boolean checked;

    /**
     * No default constructor exists, so the checked state must be chosen when the item is made.
     */
    public ItemCheckData(String name, Integer value, boolean checked) {
        this.name = name;
        this.value = value;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "ItemCheckData{" +
                "name='" + name + '\'' +
                ", value=" + value +
                ", isChecked=" + checked +
                '}';
    }
}
