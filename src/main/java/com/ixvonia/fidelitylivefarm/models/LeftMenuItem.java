/*
 * Public, mutable fields read directly; the constructor only stores both values.
 */
package com.ixvonia.fidelitylivefarm.models;

/**
 * A navigation-drawer entry.
 */
public class LeftMenuItem {

    public int icon;
    public String name;

    public LeftMenuItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
