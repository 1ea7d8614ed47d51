/*
 * Ties a name to a raw byte array. The array is stored and returned as the same reference, so
 * edits made through getData change the data held here.
 */
package com.lormevio.sports.fitness.data.common;

public class NamedData {
    public String name;
    byte[] data;

    public NamedData(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
