package com.ralbera.raldafen.core;

import java.util.ResourceBundle;

/**
 * View displays program components such as tables, tabs and labels.
 * <br/>View holds RaldaFenGui class that contains GUI components.
 * View handles all GUI user actions and routes them to Controller.
 * View acts as a listener for model actions and updates GUI components with actions.
 */
public interface View {
	/**
	 * Returns view language.
	 * @return language resource bundle
	 */
	public ResourceBundle getLang();
	
	/**
	 * Adds user gesture listener on GUI component.
	 * <br/>View holds listeners on all GUI components.
	 * <br/>User can interact with GUI components adding own logic using listener methods.
	 * <br/>All user actions are routed to specific Controller methods that update Model.
	 * @param controller controller routines to add to listener
	 */
	public void addUserGestureListener(Controller controller);
	
	/**
	 * This view observes Model and reacts depending on model update type.
	 * Used to update GUI components with changes in model. 
	 * @param objArr data to be displayed depending on model changes 
	 */
	public void handleModelChange(Object objArr) throws RaldaFenException;
	
	/**
	 * Displays data from model on screen.
	 * @param objArr data to be displayed 
	 */
	public void showDisplay(Object objArr) throws RaldaFenException;
}
