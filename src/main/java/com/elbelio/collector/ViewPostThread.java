/*
 * Thread subclass with a public counter and flag; run only calls Thread.run.
 */
package com.elbelio.collector;

public class ViewPostThread extends Thread {
    public int count = 0;
    public boolean isChanging = false;

    @Override
    public void run() {
        super.run();


    }
}
