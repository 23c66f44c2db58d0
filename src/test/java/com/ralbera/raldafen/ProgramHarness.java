package com.ralbera.raldafen;

import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.gui.RaldaFenGuiImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the program once per test JVM the way a user does: raldafen.Main.main, in the working
 * directory the tests run in (target/test-run, emptied first, so this is a first run), with the
 * stand-in of stubs/server as its web service through the JVM's proxy settings. Gives the tests
 * the model, controller and window Main joined, and runs gestures on the event thread, closing
 * the dialogs they open.
 */
public final class ProgramHarness {

	public static Model model;
	public static Controller controller;
	public static RaldaFenGuiImpl gui;

	/** What a gesture's dialogs are answered with: null closes them (CLOSED_OPTION). */
	public static volatile Object dialogAnswer;

	private ProgramHarness() {
	}

	public static synchronized void start() throws Exception {
		if (gui != null) {
			return;
		}
		File dir = new File(System.getProperty("user.dir"));
		for (File file : dir.listFiles()) {
			delete(file);
		}
		int port = standin.KitchenCloudStandIn.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("raldafen.secureHostUrl", "http://meal-planner-web.appspot.com.example");
		new Thread(() -> raldafen.Main.main(new String[0]), "main").start();
		long end = System.currentTimeMillis() + 120_000;
		while (!(raldafen.Main.isApplicationStarted() && field("gui") != null && ((Window) field("gui")).isShowing())) {
			if (System.currentTimeMillis() > end) {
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
		boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(() -> {
			try {
				gesture.run();
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				done[0] = true;
			}
		});
		List<String> dialogs = new ArrayList<>();
		long end = System.currentTimeMillis() + 120_000;
		while (!done[0] && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			dialogs.addAll(closeDialogs());
		}
		SwingUtilities.invokeAndWait(() -> { });
		dialogs.addAll(closeDialogs());
		if (failure.get() instanceof Exception) {
			throw (Exception) failure.get();
		} else if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		if (!done[0]) {
			throw new AssertionError("the gesture did not end");
		}
		return dialogs;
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
					if (pane != null && dialogAnswer != null) {
						pane.setValue(dialogAnswer);
					}
					window.dispose();
				});
			}
		}
		return texts;
	}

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

	private static void collectText(Component component, StringBuilder text) {
		if (component instanceof JOptionPane) {
			text.append(((JOptionPane) component).getMessage()).append(' ');
			return;
		} else if (component instanceof JLabel) {
			text.append(((JLabel) component).getText()).append(' ');
		} else if (component instanceof JTextComponent) {
			text.append(((JTextComponent) component).getText()).append(' ');
		} else if (component instanceof AbstractButton) {
			return;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collectText(child, text);
			}
		}
	}

	private static Object field(String name) throws Exception {
		Field field = raldafen.Main.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
