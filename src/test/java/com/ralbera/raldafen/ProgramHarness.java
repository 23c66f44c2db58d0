package com.ralbera.raldafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.gui.RaldaFenGuiImpl;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.json.JSONObject;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import raldafen.json.IngredientDb7;
import raldafen.json.RecipeDb7;

/**
 * Starts the program once per test JVM the way a user does: raldafen.Main.main, in the working
 * directory the tests run in (target/test-run, emptied first, so this is a first run), with the
 * stand-in of stubs/server as its web service through the JVM's proxy settings. Gives the tests
 * the model, controller and window Main joined, and runs gestures on the event thread, closing
 * the dialogs they open, and the helpers the tests share. As an extension
 * ({@code @ExtendWith(ProgramHarness.class)}) it starts the program before a class's tests.
 */
public final class ProgramHarness implements BeforeAllCallback {

	/** The English names of the days, Sunday at 1 to Saturday at 7. */
	public static final String[] DAYS = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();

	/** The recipes of the demo cookbook that the stand-in serves. */
	public static final int DEMO_RECIPES = 30;

	/**
	 * Set once by start and shared by every test class in the JVM.
	 */
	public static Model model;
	public static Controller controller;
	public static RaldaFenGuiImpl gui;

	/** What a gesture's dialogs are answered with: null closes them (CLOSED_OPTION). */
	public static volatile Object dialogAnswer;

	private ProgramHarness() {
	}

	/**
	 * Each extended class calls start, but only the first call starts the program.
	 */
	@Override
	public void beforeAll(ExtensionContext context) throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		// gui is assigned last, so once it is set, model and controller are set too.
		if (gui != null) {
			return;
		}
		// Everything under the working directory is deleted, so the tests must run in a directory
		// of their own. listFiles gives null if the directory does not exist, and the loop then
		// fails.
		File dir = new File(System.getProperty("user.dir"));
		for (File file : dir.listFiles()) {
			delete(file);
		}
		// The proxy settings below point at the port this server answers on.
		int port = standin.KitchenCloudStandIn.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// The http.proxy settings only cover http URLs, so the secure host is given with http to
		// reach the same server.
		System.setProperty("raldafen.secureHostUrl", "http://meal-planner-web.appspot.com.example");
		// main runs on a thread of its own so that this thread can poll for the window.
		new Thread(() -> raldafen.Main.main(new String[0]), "main").start();
		long end = System.currentTimeMillis() + 120_000;
		// Polls every 200 ms, for up to two minutes, until Main reports the start and its window
		// shows.
		while (!(raldafen.Main.isApplicationStarted() && field("gui") != null && ((Window) field("gui")).isShowing())) {
			if (System.currentTimeMillis() > end) {
				// Closes any dialogs still open and puts their texts into the failure.
				throw new AssertionError("the program did not start; dialogs: " + closeDialogs());
			}
			Thread.sleep(200);
		}
		model = (Model) field("model");
		controller = (Controller) field("controller");
		gui = (RaldaFenGuiImpl) field("gui");
	}

	/**
	 * Runs the gesture on the event thread and waits for it, answering every dialog it opens with
	 * dialogAnswer. Returns the texts of those dialogs.
	 */
	public static List<String> onEdt(ThrowingRunnable gesture) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		CountDownLatch done = startOnEdt(gesture, failure);
		// A modal dialog opened on the event thread blocks the gesture until it is closed, so this
		// thread closes the dialogs while it waits.
		List<String> dialogs = waitFor(() -> done.getCount() == 0);
		// Exceptions, checked or not, are rethrown as they are; errors and other throwables come
		// wrapped in AssertionError.
		if (failure.get() instanceof Exception) {
			throw (Exception) failure.get();
		} else if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return dialogs;
	}

	/** Runs a gesture off the event thread, as the login panel's worker does, closing its dialogs; returns their texts. */
	public static List<String> offEdt(ThrowingRunnable gesture) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread thread = new Thread(() -> {
			try {
				gesture.run();
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		thread.start();
		List<String> dialogs = waitFor(() -> !thread.isAlive());
		// Unlike onEdt, every failure comes wrapped in AssertionError.
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return dialogs;
	}

	/** Starts the gesture on the event thread without waiting: the latch opens when it ends, failure keeps what it threw. */
	public static CountDownLatch startOnEdt(ThrowingRunnable gesture, AtomicReference<Throwable> failure) {
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				gesture.run();
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				// The latch opens even when the gesture throws, so a waiter does not run into its
				// timeout.
				done.countDown();
			}
		});
		return done;
	}

	/** Waits up to two minutes for the condition, closing the dialogs that open meanwhile; returns their texts. */
	public static List<String> waitFor(BooleanSupplier condition) throws Exception {
		List<String> dialogs = new ArrayList<>();
		long end = System.currentTimeMillis() + 120_000;
		while (!condition.getAsBoolean()) {
			// Checked before each sleep, so a condition that never holds fails after about two
			// minutes.
			assertTrue(System.currentTimeMillis() < end, "timed out; dialogs: " + dialogs);
			Thread.sleep(100);
			dialogs.addAll(closeDialogs());
		}
		// Lets the events queued so far run, then closes the dialogs they opened. invokeAndWait
		// throws an Error on the event thread, so waitFor must not be called there.
		SwingUtilities.invokeAndWait(() -> { });
		dialogs.addAll(closeDialogs());
		return dialogs;
	}

	/**
	 * Runs a gesture that opens a file chooser on the event thread and chooses the file in it. Fails
	 * on any other dialog, if no chooser showed or if the file is not there afterwards. Answers the
	 * chooser's title.
	 */
	public static String choosing(File file, ThrowingRunnable gesture) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		CountDownLatch done = startOnEdt(gesture, failure);
		List<String> others = new ArrayList<>();
		String[] title = new String[1];
		long end = System.currentTimeMillis() + 60_000;
		// Stops when the gesture ends or after a minute; a gesture that is still running is
		// reported by the check after the loop.
		while (!done.await(100, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
					JFileChooser chooser = find(window, JFileChooser.class);
					JOptionPane pane = find(window, JOptionPane.class);
					// Acts on the event thread and waits for it, so a handled dialog is gone
					// before the next poll.
					SwingUtilities.invokeAndWait(() -> {
						if (chooser != null) {
							chooser.setSelectedFile(file);
							chooser.approveSelection();
							title[0] = ((Dialog) window).getTitle();
						} else {
							// Any other modal dialog is closed and recorded, which fails the check
							// on others below.
							others.add(pane == null ? window.toString() : String.valueOf(pane.getMessage()));
							window.dispose();
						}
					});
				}
			}
		}
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		assertEquals(0, done.getCount(), "the gesture did not end");
		assertEquals(List.of(), others);
		assertTrue(title[0] != null, "no file chooser showed");
		// Proves the gesture wrote the chosen file, not just that the chooser showed.
		assertTrue(file.exists(), file + " was not written");
		return title[0];
	}

	/** Closes the modal dialogs that are showing and returns their texts. */
	public static List<String> closeDialogs() throws Exception {
		List<String> texts = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
				StringBuilder text = new StringBuilder();
				collectText(window, text);
				texts.add(text.toString().trim());
				SwingUtilities.invokeLater(() -> {
					JOptionPane pane = find(window, JOptionPane.class);
					// The answer is set before dispose so the call that showed the pane returns
					// it; with no answer the pane closes unanswered.
					if (pane != null && dialogAnswer != null) {
						pane.setValue(dialogAnswer);
					}
					window.dispose();
				});
			}
		}
		return texts;
	}

	/** The first component of the type under root, root included, or null. */
	public static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The components of the type under root, root included, in depth-first order. */
	public static <T> List<T> findAll(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/** The first button under root with the text. */
	public static AbstractButton button(Container root, String text) {
		// A button with null text is skipped, since the comparison starts from the given text.
		return findAll(root, AbstractButton.class).stream().filter(button -> text.equals(button.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + text));
	}

	/** The item with the text in the window's menus or their submenus. */
	public static JMenuItem menuItem(String text) {
		List<JMenuItem> items = new ArrayList<>();
		collectMenuItems(gui.getRootPane(), items);
		return items.stream().filter(item -> text.equals(item.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no menu item " + text));
	}

	/** The value of the named field of the owner, declared in its class or a superclass. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the class's own fields, so each superclass is tried in turn;
		// a subclass field hides a field of the same name further up.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A user of the web service with the email and the password encoded as the program sends it. */
	public static User user(String email, String password) {
		User user = new User();
		user.setFullName("");
		user.setEmail(email);
		user.setPassword(DataTools.encodePassword(password));
		return user;
	}

	/** The names of the recipes, in their order. */
	public static List<String> names(List<Recipe> recipes) {
		return recipes.stream().map(Recipe::getName).collect(Collectors.toList());
	}

	/** The first of the recipes with the name. */
	public static Recipe recipe(List<Recipe> recipes, String name) {
		return recipes.stream().filter(r -> r.getName().equals(name)).findFirst()
				.orElseThrow(() -> new AssertionError("no recipe " + name));
	}

	/** Writes the demo cookbook's recipes to the file as the program writes a cookbook, with their groceries. */
	public static void writeDemoCookbook(Path file) throws Exception {
		Object demo = DatabaseFactory.createDatabaseOffline("cookbook",
				Path.of(System.getProperty("standin.dir"), "demo-cookbook.json").toString());
		Map<Integer, GroceryBean> groceries = new HashMap<>();
		for (Object recipe : DatabaseTools.getDbList(demo)) {
			for (IngredientDb7 ingredient : ((RecipeDb7) recipe).getIngList()) {
				// Keyed by food id, so a food used in several recipes gives one grocery, named
				// after the last ingredient seen.
				groceries.put(ingredient.getFoodId(), new GroceryBean(ingredient.getFoodId(), ingredient.getName()));
			}
		}
		Files.write(file, (byte[]) DatabaseFactory.createDatabase("cookbook", DatabaseTools.getDbList(demo), null, groceries,
				new HashMap<>(), DatabaseTools.getMarkedIdList(demo), new ArrayList<Food>(), null));
	}

	/** File > New cookbook, then File > New > Demo cookbook, which the stand-in serves, as on a first run. */
	public static void newDemoCookbook() throws Exception {
		assertEquals(List.of(), onEdt(controller::handleNewCookbookGesture));
		JTable all = field(field(gui, "mainViewPanel"), "jMainTable");
		assertEquals(0, all.getRowCount());
		assertEquals(List.of(), onEdt(() -> controller.handleOpenDemoDatabaseGesture(model.getDatabase())));
		// the download runs on a worker; its end reloads the tables on the event thread
		assertEquals(List.of(), waitFor(() -> all.getRowCount() == DEMO_RECIPES));
		assertEquals(DEMO_RECIPES, model.getAllRecipes().size());
		// The demo cookbook comes with all its recipes marked.
		assertEquals(DEMO_RECIPES, model.getMarkedIdList().size());
	}

	/** Writes the demo cookbook's first recipes, marked, to the file as a cookbook. */
	public static Path demoCookbook(Path file, int recipes) throws Exception {
		JSONObject json = new JSONObject(Files.readString(Path.of(System.getProperty("standin.dir"), "demo-cookbook.json")));
		JSONObject db = json.getJSONObject("database71");
		// A count above the number of recipes throws IndexOutOfBoundsException.
		List<Object> first = db.getJSONArray("dbList").toList().subList(0, recipes);
		// Both lists are cut by position, so the kept marks match the kept recipes only if the two
		// lists share their order.
		db.put("dbList", first).put("markedIdList", db.getJSONArray("markedIdList").toList().subList(0, recipes));
		return Files.writeString(file, json.toString());
	}

	/** The menu items under the component, in its menus and their submenus. */
	private static void collectMenuItems(Component component, List<JMenuItem> items) {
		// JMenu is a JMenuItem, so it must be checked first. Its items sit in its popup, which
		// getMenuComponents reaches and getComponents does not.
		if (component instanceof JMenu) {
			for (Component item : ((JMenu) component).getMenuComponents()) {
				collectMenuItems(item, items);
			}
		} else if (component instanceof JMenuItem) {
			items.add((JMenuItem) component);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collectMenuItems(child, items);
			}
		}
	}

	private static void collectText(Component component, StringBuilder text) {
		// The pane's message stands for the whole pane, so its own labels are not read again.
		if (component instanceof JOptionPane) {
			text.append(((JOptionPane) component).getMessage()).append(' ');
			return;
		} else if (component instanceof JLabel) {
			text.append(((JLabel) component).getText()).append(' ');
		} else if (component instanceof JTextComponent) {
			text.append(((JTextComponent) component).getText()).append(' ');
		} else if (component instanceof AbstractButton) {
			// Button texts are left out, so the answer choices do not end up in the dialog text.
			return;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collectText(child, text);
			}
		}
	}

	private static Object field(String name) throws Exception {
		// The fields of Main are static, so they are read with a null owner.
		Field field = raldafen.Main.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void delete(File file) {
		// Children go first because a directory only deletes once it is empty; a file that cannot
		// be deleted is left in place without an error.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Lets a gesture throw checked exceptions, which Runnable does not allow.
	 */
	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
