// Stand-in for the vendor's worker thread base (com.iflytek.yd): owns a thread that runs threadProc, which
// loops while running.
package com.iflytek.yd.util.thread;

public abstract class BaseThread implements Runnable {
    protected volatile boolean running = true;
    private final Thread thread = new Thread(this);

    @Override
    public void run() {
        threadProc();
    }

    protected abstract void threadProc();

    public void start() {
        thread.start();
    }

    public void setName(String name) {
        thread.setName(name);
    }

    public void setPriority(int priority) {
        thread.setPriority(priority);
    }

    /** Sleeps without throwing; an interrupt ends the sleep early. */
    protected void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            thread.interrupt();
        }
    }
}
