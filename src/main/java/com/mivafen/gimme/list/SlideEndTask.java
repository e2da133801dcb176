/*
 * Final step of the slide, posted by SlideDelayTask after its delay: it calls
 * slideTimer.animate(0) again, then calls onSlideEnd on slideListener if one is set.
 */
package com.mivafen.gimme.list;

// 여기에서 panel의 listener 콜백을 호출한다.
class SlideEndTask implements Runnable {

    final SlideDelayTask openTask;

    // constructor
    SlideEndTask(SlideDelayTask slideTask){
        openTask = slideTask;
    }

    // callback
    @Override
    public void run() {

        openTask.slideTask.panel.slideTimer.animate(0);

        // notify
        if (openTask.slideTask.panel.slideListener != null)
            openTask.slideTask.panel.slideListener.onSlideEnd();
    }

}
