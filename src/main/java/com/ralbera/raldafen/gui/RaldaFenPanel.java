/*
 * The lifecycle shared by the application's panels: take the controller and the model, show an
 * object or refresh, and react to language, layout, colour and full/free-version changes.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;

import java.util.ResourceBundle;

/**
 * RaldaFenPanel interface
 * 
 *
 */
public interface RaldaFenPanel {

	public void registerController(Controller controller);
	public void registerModel(Model model);

	public void display(Object object);
	public void refresh();
	public void updateLanguage(ResourceBundle lang);
	public void resetLayout();
	public void setDefaultLayout();
	public void storeDefaultLayout();
	public void updateColors();
	public void updateToFullOrFreeVersion(boolean isFull);
}
