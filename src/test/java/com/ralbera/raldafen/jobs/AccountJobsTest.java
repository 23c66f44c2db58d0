package com.ralbera.raldafen.jobs;

import static com.ralbera.raldafen.ProgramHarness.controller;
import static com.ralbera.raldafen.ProgramHarness.findAll;
import static com.ralbera.raldafen.ProgramHarness.gui;
import static com.ralbera.raldafen.ProgramHarness.menuItem;
import static com.ralbera.raldafen.ProgramHarness.model;
import static com.ralbera.raldafen.ProgramHarness.offEdt;
import static com.ralbera.raldafen.ProgramHarness.onEdt;
import static com.ralbera.raldafen.ProgramHarness.user;
import static com.ralbera.raldafen.ProgramHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.gui.AboutWindow;
import com.ralbera.raldafen.gui.UploadBar;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FileContents;

import java.awt.Component;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** Share, user account, free and full version, updates, About and Help. */
@ExtendWith(ProgramHarness.class)
class AccountJobsTest {

	@Test
	void sharesAMenuAndARecipeWithTheWebServiceWhichKeepsThem(@TempDir Path dir) throws Exception {
		// The demo's recipes in a cookbook file as the program writes it, with their groceries.
		Path file = dir.resolve("share.db");
		ProgramHarness.writeDemoCookbook(file);
		onEdt(() -> controller.handleOpenDatabaseGesture(new FileContents(file.toFile())));
		onEdt(() -> controller.handleGenerateMenuGesture(model.getAllRecipes()));
		Menu menu = model.getMenu();
		// The generated menu holds 21 recipes.
		assertEquals(21, menu.getRecipes().size());
		// The menu's page opens in the browser.
		String page = opened(() -> onEdt(() -> controller.handleShareMenuGesture(true)));
		// The menu id is only known after the upload, and the upload bars hide once it is done.
		waitFor(() -> menu.getId() != null && uploadsDone());
		assertTrue(page.contains(menu.getId()), page);
		// The web service's copy of the menu must list the id of every recipe in the menu.
		JSONObject shared = new JSONObject(get("http://kitchencloud.example/share/menu/menu?menuId=" + menu.getId())).getJSONObject("menu");
		for (Recipe recipe : menu.getRecipes()) {
			assertTrue(shared.getJSONArray("recipes").toList().contains(recipe.getId()), recipe.getName());
		}
		// This recipe is outside the menu, so sharing it on its own is checked.
		Recipe other = recipes().stream().filter(r -> !menu.getRecipes().contains(r)).findFirst().get();
		onEdt(() -> controller.handleShareRecipeGesture(other));
		waitFor(AccountJobsTest::uploadsDone);
		assertTrue(DataTools.downloadRecipes62(List.of(other.getId())).contains(other.getName()));
	}

	@Test
	void registersIsRefusedUnpaidOrWithAWrongPasswordAndWhenPaidSignsInSynchronizesAndSignsOut() throws Exception {
		// nanoTime keeps the address unique, so an account made in an earlier run cannot collide
		// with it.
		String email = "cook" + System.nanoTime() + "@example.com";
		assertNotNull(model.registerUser(user(email, "secret")));
		// The stand-in keeps every account unpaid, and in this program a session is the full version.
		offEdt(() -> controller.handleLoginUsersGesture(user(email, "secret"), null));
		// An unpaid account does not stay signed in, and the program stays in the free version.
		assertFalse(model.isLoggedIn());
		assertTrue(PropertiesBean.isFreeVersion());
		standin.KitchenCloudStandIn.setPaid(email, true);
		try {
			// A wrong password is refused even for a paid account.
			offEdt(() -> controller.handleLoginUsersGesture(user(email, "wrong"), null));
			assertFalse(model.isLoggedIn());
			List<String> dialogs = offEdt(() -> controller.handleLoginUsersGesture(user(email, "secret"), null));
			assertTrue(model.isLoggedIn());
			assertFalse(PropertiesBean.isFreeVersion());
			// The licence download is refused, which the program reports.
			assertTrue(dialogs.toString().contains(gui.getLang().getString("Application_not_activated1")), dialogs.toString());
			// Settings came back from the web service with its stamp.
			assertNotNull(model.getSettings().getUpdated());
			// A recipe made while signed in is synchronized, and comes back once the local cookbook is gone.
			Recipe recipe = new Recipe(true);
			recipe.setName("Porridge");
			onEdt(() -> controller.handleCreateRecipeGesture(recipe));
			onEdt(() -> controller.handleSignOutUsersGesture());
			assertFalse(model.isLoggedIn());
			// With the local cookbook file deleted, Porridge can only come back through
			// synchronization.
			Files.deleteIfExists(Path.of(DataTools.getDefaultDatabaseName(user(email, "secret"))));
			offEdt(() -> controller.handleLoginUsersGesture(user(email, "secret"), null));
			assertTrue(model.isLoggedIn());
			assertTrue(recipes().stream().anyMatch(r -> r.getName().equals("Porridge")));
		} finally {
			// Signing out, going back to the free version and unpaying restore the state the other
			// tests expect.
			if (model.isLoggedIn()) {
				onEdt(() -> controller.handleSignOutUsersGesture());
			}
			onEdt(() -> controller.handleUpdateToFullOrFreeVersionGesture(false));
			standin.KitchenCloudStandIn.setPaid(email, false);
		}
	}

	@Test
	void withoutALicenceRunsAsTheFreeVersionWithItsLimits() throws Exception {
		// Without a licence file, verifyLicense throws and downloading with null gives null.
		assertThrows(Exception.class, DataTools::verifyLicense);
		assertFalse(Files.exists(Path.of(DataTools.getLicenseFilename())));
		assertNull(DataTools.downloadLicenseFile(null));
		assertTrue(PropertiesBean.isFreeVersion());
		// The menu shows breakfast, lunch and dinner only: the other meals cannot be ticked.
		ResourceBundle lang = gui.getLang();
		int limited = 0;
		for (JCheckBox box : findAll(gui.getRootPane(), JCheckBox.class)) {
			// Meals 0 to 5: a box labelled with a meal's name must be enabled exactly when that
			// meal is free.
			for (int meal = 0; meal < 6; meal++) {
				if (box.getText().equals(lang.getString(Meal.getKey(meal)))) {
					assertEquals(Meal.isFreeMeal(meal), box.isEnabled(), box.getText());
					limited += Meal.isFreeMeal(meal) ? 0 : 1;
				}
			}
		}
		// At least three limited boxes must be found, so the loop cannot pass without checking
		// anything.
		assertTrue(limited >= 3);
	}

	@Test
	void checksForUpdatesShowsAboutAndOpensHelp() throws Exception {
		ResourceBundle lang = gui.getLang();
		// The stand-in's latest build is this one: nothing is offered.
		assertEquals(List.of(), onEdt(menuItem(lang.getString("Check_for_updates"))::doClick));
		// An older build is offered the update.
		assertTrue(DataTools.isUpdateAvailable("2.0", "20180101"));
		onEdt(menuItem(lang.getString("About"))::doClick);
		// The About window is owned by the main window, so it is looked up among the owned
		// windows.
		AboutWindow about = (AboutWindow) List.of(gui.getOwnedWindows()).stream().filter(w -> w instanceof AboutWindow).findFirst().get();
		assertTrue(about.isShowing());
		// It is hidden again so it does not stay open for later tests.
		onEdt(() -> about.setVisible(false));
		// Help opens the help pages in the browser, through the tests' xdg-open.
		assertEquals(PropertiesBean.getHelpUrl(lang.getLocale().getLanguage()).toString(),
				opened(() -> assertEquals(List.of(), onEdt(menuItem(lang.getString("Help_Contents"))::doClick))));
	}

	/**
	 * A failure reads as no recipes, so the callers' checks fail instead of throwing.
	 */
	private static List<Recipe> recipes() {
		try {
			return model.getAllRecipes();
		} catch (Exception e) {
			return List.of();
		}
	}

	/** Runs the gesture and answers the address it gave the tests' xdg-open. */
	private static String opened(ProgramHarness.ThrowingRunnable gesture) throws Exception {
		Path log = Path.of("xdg-open.log");
		// The log is deleted first, so a non-empty log can only come from this gesture.
		Files.deleteIfExists(log);
		gesture.run();
		waitFor(() -> log.toFile().length() > 0);
		return Files.readString(log).trim();
	}

	private static boolean uploadsDone() {
		// The uploads are done once no UploadBar is visible.
		return findAll(gui.getRootPane(), UploadBar.class).stream().noneMatch(Component::isVisible);
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
