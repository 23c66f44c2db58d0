package com.ralbera.raldafen.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralbera.raldafen.ProgramHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PropertiesBeanTest {

	@BeforeAll
	static void start() throws Exception {
		// PropertiesBean is first loaded by the program, in its working directory and settings.
		ProgramHarness.start();
	}

	@Test
	void theFreeVersionReadsOneRecipePerMealWhateverCountIsStoredAndHelpsWithTheFreePages() throws Exception {
		String key = "raldafen.Monday." + PropertiesBean.MEAL_KEYS[2] + ".count";
		String count = PropertiesBean.getProperty(key, null);
		boolean free = PropertiesBean.isFreeVersion();
		try {
			PropertiesBean.setRecipeCount("Monday", 2, 3);
			PropertiesBean.setFreeVersion(true);
			assertEquals(1, PropertiesBean.getRecipeCount("Monday", 2));
			assertEquals(PropertiesBean.HELP_URL, PropertiesBean.getHelpUrl("en").toString());
			PropertiesBean.setFreeVersion(false);
			assertEquals(3, PropertiesBean.getRecipeCount("Monday", 2));
			assertEquals(PropertiesBean.HELP_URL + PropertiesBean.HELP_SUFIX, PropertiesBean.getHelpUrl("en").toString());
		} finally {
			PropertiesBean.setFreeVersion(free);
			PropertiesBean.setProperty(key, count);
		}
	}
}
