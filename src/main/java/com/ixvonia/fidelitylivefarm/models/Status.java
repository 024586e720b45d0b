/*
 * Plain holder with setters only and no constructor arguments; all three values are Strings, null
 * until set.
 */
package com.ixvonia.fidelitylivefarm.models;

/**
 * One entry of GetStatusList; color is hex RRGGBB without '#'.
 */
public class Status {

    private String id;
    private String name;
    /**
     * To get an Android color int, prepend '#' first, e.g. "#FF0000" for Color.parseColor.
     */
    private String color;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
}
