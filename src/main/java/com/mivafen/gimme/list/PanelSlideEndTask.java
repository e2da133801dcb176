/*
 * Second step of the panel slide, posted by PanelSlideStartTask: it calls
 * slideAnimator.animate(0), then calls onSlideEnd on panelSlideListener if one is set.
 */
package com.mivafen.gimme.list;

// 여기에서 panel의 listener 콜백을 호출한다.
class PanelSlideEndTask implements Runnable {

    final PanelSlideStartTask slideTask;

    // constructor
    PanelSlideEndTask(PanelSlideStartTask slideStartTask){
        slideTask = slideStartTask;
    }

    // callback
    @Override
    public void run() {

        slideTask.panel.slideAnimator.animate(0);

        // notify
        if (slideTask.panel.panelSlideListener != null)
            slideTask.panel.panelSlideListener.onSlideEnd();
    }

}
