/*
 * First step of the slide: it calls onSlideStart on any slideListener and waits until at least 500
 * ms have passed since run began. It then posts SlideDelayTask to the panel, which leads on to
 * SlideEndTask.
 */
package com.mivafen.gimme.list;

// implements Runnable
class SlideStartTask implements Runnable {

    final SlidingPanel panel;

    // constructor
    SlideStartTask(SlidingPanel slidingPanel){
        panel = slidingPanel;
    }

    @Override
    public void run() {

        long l = System.currentTimeMillis();

        if (panel.slideListener != null)
            panel.slideListener.onSlideStart();

        // keep at least 500ms between start and the following step
        long l2 = 500L - (System.currentTimeMillis() - l);
        // Example: if the listener takes 120 ms, the thread sleeps 380 ms; if it takes 500 ms or
        // more, there is no sleep.
        if (l2 > 0L) {
            try {
                Thread.sleep(l2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The next step is posted to the panel, not run directly, so it runs from the panel's
        // message queue.
        panel.post(new SlideDelayTask(this));
    }
}
