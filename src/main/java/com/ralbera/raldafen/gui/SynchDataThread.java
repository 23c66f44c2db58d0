/*
 * Runs the controller's synchronize-data-if-needed handler on its own thread, passing false for
 * both of its flags.
 */
package com.ralbera.raldafen.gui;

final class SynchDataThread extends Thread {
	
	private RaldaFenGuiImpl$48 guiImpl;
	
	/** Create thread to synchronize user data */
	SynchDataThread(RaldaFenGuiImpl$48 guiImpl) {
		this.guiImpl = guiImpl;
	}
	
	@Override
	public final void run() {
		guiImpl.this$0.controller.handleSynchronizeDataIfNeededUsersGesture(false, false);
	}
}
