/*
 * Wraps one search string given at construction, and no setter changes it.
 */
package com.ixmelor.busEvents;

public class SearchItem {


    private String string;

    public SearchItem(String string){
        this.string = string;

    }

    public String getString() {
        return string;
    }
}
