/*
 * Checks PropertiesBean's static settings: the per-meal recipe count and the help address under
 * the free-version flag, and the nutrients to show as written to the properties file on disk and
 * read back. Each test saves the values it touches and restores them in a finally block, since
 * these settings are shared by the whole run.
 */
package com.ralbera.raldafen.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralbera.raldafen.ProgramHarness;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

// PropertiesBean is first loaded by the program, in its working directory and settings.
@ExtendWith(ProgramHarness.class)
class PropertiesBeanTest {

	@Test
	void theFreeVersionReadsOneRecipePerMealWhateverCountIsStoredAndHelpsWithTheFreePages() throws Exception {
		// The key that setRecipeCount writes to, made of the day, the meal's key and "count". Its
		// value is saved so the stored count can be put back.
		String key = "raldafen.Monday." + PropertiesBean.MEAL_KEYS[2] + ".count";
		String count = PropertiesBean.getProperty(key, null);
		boolean free = PropertiesBean.isFreeVersion();
		try {
			PropertiesBean.setRecipeCount("Monday", 2, 3);
			PropertiesBean.setFreeVersion(true);
			// With 3 stored, the free version still reads 1, and only the full version reads back
			// the 3.
			assertEquals(1, PropertiesBean.getRecipeCount("Monday", 2));
			// The help address gets HELP_SUFIX appended only in the full version.
			assertEquals(PropertiesBean.HELP_URL, PropertiesBean.getHelpUrl("en").toString());
			PropertiesBean.setFreeVersion(false);
			assertEquals(3, PropertiesBean.getRecipeCount("Monday", 2));
			assertEquals(PropertiesBean.HELP_URL + PropertiesBean.HELP_SUFIX, PropertiesBean.getHelpUrl("en").toString());
		} finally {
			PropertiesBean.setFreeVersion(free);
			PropertiesBean.setProperty(key, count);
		}
	}

	@Test
	void nutrientsToShowAreStoredInThePropertiesFileAndReadBackAsAListEmptyOrNone() throws Exception {
		String nutrients = PropertiesBean.getProperty(PropertiesBean.SHOW_NUTRIENTS, null);
		try {
			PropertiesBean.storeNutrientsInProperties(List.of("proximates", "energy", "protein"));
			assertEquals(List.of("proximates", "energy", "protein"), PropertiesBean.getNutrientsFromProperties());
			// stored() loads the file itself, which shows that each store call writes through to
			// disk as one comma-joined value.
			assertEquals("proximates,energy,protein", stored().getProperty(PropertiesBean.SHOW_NUTRIENTS));
			PropertiesBean.storeNutrientsInProperties(List.of());
			assertEquals(List.of(), PropertiesBean.getNutrientsFromProperties());
			assertEquals("", stored().getProperty(PropertiesBean.SHOW_NUTRIENTS));
			// An empty list is kept as an empty value, while null removes the key, so the two read
			// back as an empty list and as null.
			PropertiesBean.storeNutrientsInProperties(null);
			assertNull(PropertiesBean.getNutrientsFromProperties());
			assertNull(stored().getProperty(PropertiesBean.SHOW_NUTRIENTS));
		} finally {
			PropertiesBean.setProperty(PropertiesBean.SHOW_NUTRIENTS, nutrients);
			PropertiesBean.store();
		}
	}

	/** The program's properties file as it is on disk. */
	private static Properties stored() throws Exception {
		Properties properties = new Properties();
		// The file's path is APP_PATH, then CODEBASE_PREFIX_14, then PROPS_FILE, joined with no
		// separator added.
		try (InputStream in = new FileInputStream(PropertiesBean.APP_PATH + PropertiesBean.CODEBASE_PREFIX_14 + PropertiesBean.PROPS_FILE)) {
			properties.load(in);
		}
		return properties;
	}
}
