/*
 * Runs the controller's synchronize-if-needed handling on its own thread, reaching the controller
 * through the owner.
 */
package com.ralbera.raldafen.gui;

final class SyncThread extends Thread {

	private RaldaFenGuiImpl$30 owner;

	SyncThread(RaldaFenGuiImpl$30 owner) {
		this.owner = owner;
	}

	/**
	 * Executes on this new thread once start() is called, so the caller does not wait for
	 * synchronization.
	 */
	public final void run() {
		// Start synchronization
        this.owner.this$0.controller.handleSynchronizeDataIfNeededUsersGesture(false, false);
	}
}
