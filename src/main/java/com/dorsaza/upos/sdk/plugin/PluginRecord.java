/*
 * Plain mutable holder for a plugin entry's name, index, title and size; size has a setter but no
 * getter, so it can be read back only through the public field.
 */
package com.dorsaza.upos.sdk.plugin;

public class PluginRecord {
    public String name;
    public int index;
    public String title;
    public int size;
    
    public String getName() {
        return this.name;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return this.title;
    }
}
