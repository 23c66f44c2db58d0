package com.ralbera.raldafen.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;

import org.junit.jupiter.api.Test;

class StartJobTest {

	@Test
	void firstRunShowsTheMainWindowWithTheDemoCookbookFromTheWebService() throws Exception {
		ProgramHarness.start();
		assertTrue(ProgramHarness.gui.isShowing());
		assertFalse(ProgramHarness.model.getAllRecipes().isEmpty());
	}
}
