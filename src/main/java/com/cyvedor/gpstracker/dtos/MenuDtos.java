/*
 * Holds one menu entry's display name and icon resource id; both are set once and only read
 * afterwards.
 */
package com.cyvedor.gpstracker.dtos;

public class MenuDtos {

    private String name;
    private int icon;

    public MenuDtos(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
