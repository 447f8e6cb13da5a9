/*
 * A Runnable that keeps the map given to its constructor and passes it to the subclass's execute
 * when run; it does nothing when the map is null.
 */
package com.weltetia.jdma.tag;

import java.util.HashMap;

abstract public class MapRunnable implements Runnable {

    private HashMap<String, String> params;

    public MapRunnable(HashMap<String, String> params){
        this.params = params;
    }

    abstract public void execute(HashMap<String,String> params);

    @Override
    public void run() {
        if(this.params != null) {
            execute(this.params);
        }
    }
}
