/*
 * Starts the program for a first run, checks that its window is showing with a non-empty cookbook,
 * and then walks from Home to the recipe browser. The private panels are read by field name
 * through the harness, so renaming those fields breaks this test.
 */
package com.ralbera.raldafen.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.gui.RaldaFenGui;

import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class StartJobTest {

	@Test
	void firstRunShowsTheMainWindowWithTheDemoCookbookFromTheWebService() throws Exception {
		ProgramHarness.start();
		assertTrue(ProgramHarness.gui.isShowing());
		assertFalse(ProgramHarness.model.getAllRecipes().isEmpty());

		// Home and its three buttons; Cookbook opens the recipe browser
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleSetSelectedTask(RaldaFenGui.Task.HOME));
		// Reads the window's homePanel field by name; the buttons are then found in it by their
		// English texts.
		Container home = ProgramHarness.field(ProgramHarness.gui, "homePanel");
		for (String text : new String[] {"Cookbook", "Menu", "Shopping list"}) {
			assertTrue(ProgramHarness.button(home, text).isShowing(), text);
		}
		AbstractButton cookbook = ProgramHarness.button(home, "Cookbook");
		ProgramHarness.onEdt(cookbook::doClick);
		Object view = ProgramHarness.field(ProgramHarness.gui, "mainViewPanel");
		// The recipe browser counts as open when the control panel of the main view is showing.
		assertTrue(ProgramHarness.<Container>field(view, "controlPanel").isShowing());
	}
}
