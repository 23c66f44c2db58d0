/*
 * Sets a loading icon on a label after a two-second delay, working on its own thread.
 */
package com.ralbera.raldafen.gui;

final class LoadingIconThread extends Thread {
	private SummaryPanel$1 summaryPanelHandle;
	
	/** Create thread to display loading icon */
	LoadingIconThread(SummaryPanel$1 summaryPanelHandle) {
		this.summaryPanelHandle = summaryPanelHandle;
	}
	
	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
			// Skipped once finished is set, so work that ends within the two seconds never shows
			// the icon.
			if (!summaryPanelHandle.finished) {
				summaryPanelHandle.val$label.setIcon(summaryPanelHandle.this$0.loadingIcon);
			}
		} catch (Exception e) {}
	}
}
