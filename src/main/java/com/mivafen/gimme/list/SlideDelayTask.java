/*
 * Middle step of the slide: it calls slideTimer.animate(0) and uses the number returned as the
 * delay in milliseconds before SlideEndTask runs on the panel.
 */
package com.mivafen.gimme.list;

class SlideDelayTask implements Runnable {

    final SlideStartTask slideTask;

    // constructor
    SlideDelayTask(SlideStartTask slideStartTask){
        slideTask = slideStartTask;
    }

    @Override
    public void run() {
        int delayMillis = slideTask.panel.slideTimer.animate(0);
        slideTask.panel.postDelayed(new SlideEndTask(this), delayMillis);
    }

}
