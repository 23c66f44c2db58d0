package com.ralbera.raldafen.gui;

final class IconLoaderThread extends Thread {
    private SummaryPanel$2 task;
    
    IconLoaderThread(SummaryPanel$2 task) {
        super();
        this.task = task;
    }
    
    // Shows the loading icon if the task is still running after two seconds
    public final void run() {
        try {
            // Interrupting this thread during the sleep ends it without touching the label.
            Thread.sleep(2000L);
            if(!task.finished) {
                task.label.setIcon(task.panel.loadingIcon);
            }
        } catch(Exception e) {
        }
        
    }
}
