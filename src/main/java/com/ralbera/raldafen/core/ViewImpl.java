package com.ralbera.raldafen.core;

import com.ralbera.raldafen.gui.RaldaFenGui;
import com.ralbera.raldafen.tools.FrameTools;

import java.util.ResourceBundle;

/**
 * Adapts the View interface to an RaldaFenGui instance; handleModelChange and showDisplay both
 * pass the same object to gui.display, so model updates and explicit displays take the same path.
 */
public class ViewImpl implements View {
	private RaldaFenGui gui;
	
	public ViewImpl(Model model, RaldaFenGui gui) {
		this.gui = gui;
		// The GUI is given the model as soon as the view is built, before any controller is
		// registered through addUserGestureListener.
		this.gui.registerModel(model);
	}

	@Override
	public ResourceBundle getLang() {
		return gui.getLang();
	}

	@Override
	public void addUserGestureListener(Controller controller) {
		// Any exception from registering the controller is shown to the user and not rethrown, so
		// the caller carries on even if registration failed.
		try {
			gui.registerController(controller);
		} catch (Exception e) {
			FrameTools.showException(e.toString());
			FrameTools.showStackTrace(e);
		}
	}

	@Override
	public void showDisplay(Object objArr) throws RaldaFenException {
		gui.display(objArr);
	}

	@Override
	public void handleModelChange(Object objArr) throws RaldaFenException {
		gui.display(objArr);
	}
}
