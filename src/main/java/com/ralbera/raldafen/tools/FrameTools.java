/*
 * Static helpers for the Swing interface. They build styled buttons, menus, split panes and
 * gradient panels, show localized dialogs, clamp window sizes to the screen, and add copy/paste
 * popups to components. The state is held in static fields: the bundle `lang`, which every dialog
 * reads when it is called; the optional `logger`, which the message methods write to after the
 * dialog closes; the lists of copy/paste menu items; and the lazily built recipe-confirm panel.
 * `updateLanguage` and `updateColors` push later language or theme changes into those stored
 * components. `setLogger` must be called before messages are logged; until then dialogs are only
 * shown.
 */
package com.ralbera.raldafen.tools;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.gui.BareBonesBrowserLaunch;
import com.ralbera.raldafen.gui.RaldaFenGuiImpl;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.JTextComponent;

/**
 * Holds only static members, so the fields below are shared by every window that uses these
 * helpers.
 */
public class FrameTools {
    /**
     * Public and not final: every menu factory applies this same instance, so reassigning it
     * affects only menus created afterwards. It adds 2 pixels top and bottom and 8 left and right.
     */
    public static Border MENU_BORDER = BorderFactory.createEmptyBorder(2, 8, 2, 8);

    /**
     * Plain font size used by createToggleButton and createButton.
     */
    public static final float FONT_SIZE = 11f;

    /**
     * Font size for menus, menu items and createMenuButton.
     */
    private static final float MENU_FONT_SIZE = 12f;

    /**
     * Shared width of the recipe-confirm panel and its bold name label, so both stay the same
     * width.
     */
    private static final int SAVE_RECIPE_CONFIRM_WIDTH = 360;

    /**
     * Captured once when the class loads, as the usable window area without system insets. Nothing
     * here refreshes it. getCorrect* clamp against it and updateScreenSize persists it.
     */
    private static Rectangle dimension = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

    /**
     * Null until setLogger is called. Every message method checks for null before logging.
     */
    private static Logger logger;

    /**
     * Starts with the default locale and is replaced by updateLanguage. Dialog methods read it at
     * call time, so they always use the current language.
     */
    private static ResourceBundle lang = ResourceBundle.getBundle("lang");

    /**
     * One shared instance serves every component. addCopyPaste installs it only in web-start mode.
     */
    private static Action copyAction = new CopyAction("Copy", null, "Copy data", new Integer(Main.MAC_OS ? 323 : 84));

    private static Action pasteAction = new PasteAction("Paste", null, "Paste data", new Integer(Main.MAC_OS ? 342 : 103));

    /**
     * Every Copy item made by addCopyPaste is kept here so updateLanguage can relabel it. Nothing
     * in this class removes entries, so the list grows with each call.
     */
    private static List<JMenuItem> copyMenuList = new ArrayList<JMenuItem>();

    private static List<JMenuItem> pasteMenuList = new ArrayList<JMenuItem>();

    /**
     * Built on the first showSaveRecipeConfirmDialog and reused after that. Null until then, which
     * the update and query methods check.
     */
    private static SaveRecipeConfirmPanel saveRecipeConfirmPanel;

    public static void setLogger(Logger logger) {
        FrameTools.logger = logger;
    }

    /**
     * The code is passed to Locale, and ResourceBundle falls back by its normal lookup. Labels
     * that were already built are only updated here if they are tracked, which means the
     * copy/paste items and the confirm panel.
     */
    public static void updateLanguage(String code) {
        lang = ResourceBundle.getBundle("lang", new Locale(code));
        for (JMenuItem copy : copyMenuList) {
            copy.setText(lang.getString("Copy"));
        }
        for (JMenuItem paste : pasteMenuList) {
            paste.setText(lang.getString("Paste"));
        }
        if (saveRecipeConfirmPanel != null) {
            saveRecipeConfirmPanel.updateLanguage();
        }
    }

    /**
     * Only the confirm panel's hint holds a colour baked into HTML, so it is the only thing
     * rebuilt.
     */
    public static void updateColors() {
        if (saveRecipeConfirmPanel != null) {
            saveRecipeConfirmPanel.updateColors();
        }
    }

    /**
     * With shouldAsk false, returns true at once and shows no dialog. Otherwise index 0 (Refresh)
     * gives true and 1 (Cancel) gives false. Closing the dialog returns CLOSED_OPTION (-1), which
     * matches neither test and falls through to true.
     */
    public static boolean canRefreshShoppingList(boolean shouldAsk) {
        if (shouldAsk) {
            Object[] options = {lang.getString("Refresh"), lang.getString("Cancel")};
            int result = JOptionPane.showOptionDialog(null, lang.getString("Shopping_list_modified_msg"), lang.getString("Shopping_list_modified"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            if (result == 0) {
                return true;
            }
            if (result == 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean addIngredients() {
        Object[] options = {lang.getString("Do_not_add_ingredients"), lang.getString("Add_ingredients")};
        int result = JOptionPane.showOptionDialog(null, lang.getString("Ingredients_missing_msg"), lang.getString("Ingredients_missing"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // YES_OPTION is 0, the index of the first option, so it matches the
        // "Do_not_add_ingredients" button.
        if (result == JOptionPane.YES_OPTION) {
            return false;
        }
        // return true if both result == JOptionPane.NO_OPTION or cancelled dialog
        return true;
    }

    /**
     * GridLayout(1, 0) puts all buttons in one row at equal width. The right-aligned FlowLayout
     * keeps that grid at its preferred size against the right edge. On Mac the order is reversed,
     * so a call with (ok, cancel) shows "cancel ok" and the first argument ends up rightmost.
     */
    public static JPanel createButtonPanel(JButton... buttons) {
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.RIGHT);
        JPanel buttonPanel = new JPanel(flowLayout);
        GridLayout gridLayout = new GridLayout(1, 0);
        gridLayout.setHgap(5);
        JPanel buttonGrid = new JPanel(gridLayout);
        if (Main.MAC_OS) {
            for (int i = buttons.length - 1; i >= 0; i--) {
                buttonGrid.add(buttons[i]);
            }
        } else {
            for (JButton button : buttons) {
                buttonGrid.add(button);
            }
        }
        buttonPanel.add(buttonGrid);

        return buttonPanel;
    }

    /**
     * Flat toggle that fills its content area while the mouse is over it. On exit the fill stays
     * only if the button is selected. Skipped on native Mac, where the look-and-feel painting is
     * kept.
     */
    public static JToggleButton createToggleButton2() {
        final JToggleButton toggleButton = new JToggleButton();
        toggleButton.setOpaque(false);
        toggleButton.setContentAreaFilled(false);
        if (!Main.NATIVE_MAC) {
            toggleButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    toggleButton.setContentAreaFilled(true);
                    toggleButton.setOpaque(false);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    toggleButton.setContentAreaFilled(toggleButton.isSelected());
                    toggleButton.setOpaque(true);
                }
            });
        }

        return toggleButton;
    }

    /**
     * Text sits under the icon, centred. Except on native Mac, the border is hidden and shown only
     * while the mouse is over the button.
     */
    public static JToggleButton createToggleButton() {
        final JToggleButton toggleButton = new JToggleButton() {
            public void setText(String s) {
                super.setText(s);
            }
        };
        toggleButton.setFont(toggleButton.getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        toggleButton.setOpaque(false);
        toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        if (!Main.NATIVE_MAC) {
            toggleButton.setBorderPainted(false);
            toggleButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    toggleButton.setBorderPainted(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    toggleButton.setBorderPainted(false);
                }
            });
        }

        return toggleButton;
    }

    /**
     * The setText override wraps every label through getFormatted, so toolbar labels are two-line
     * centred HTML. setSelected ties the filled background to selection. The hover handlers change
     * fill only on unselected buttons, so a selected button keeps its fill when the mouse leaves.
     */
    public static JToggleButton createToolbarButton() {
        final JToggleButton toggleButton = new JToggleButton() {
            public void setText(String s) {
                super.setText(getFormatted(s));
            }

            @Override
            public void setSelected(boolean isSelected) {
                super.setSelected(isSelected);
                setContentAreaFilled(isSelected);
                setOpaque(false);
            }
        };
        toggleButton.setOpaque(false);
        toggleButton.setBorderPainted(false);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toggleButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!toggleButton.isSelected()) {
                    toggleButton.setContentAreaFilled(true);
                    toggleButton.setOpaque(false);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!toggleButton.isSelected()) {
                    toggleButton.setContentAreaFilled(false);
                }
            }
        });

        return toggleButton;
    }

    /**
     * Text is white when the button is idle. It takes the look-and-feel "text" colour when
     * selected or hovered, and sits to the right of the icon. On exit, the colour is restored from
     * the selection state, so a selected button keeps the "text" colour.
     */
    public static JToggleButton createNavButton() {
        final JToggleButton toggleButton = new JToggleButton() {
            @Override
            public void setSelected(boolean isSelected) {
                super.setSelected(isSelected);
                if (isSelected) {
                    setForeground(UIManager.getColor("text"));
                } else {
                    setForeground(Color.WHITE);
                }
                setContentAreaFilled(isSelected);
                setOpaque(false);
            }
        };
        toggleButton.setForeground(Color.WHITE);
        toggleButton.setOpaque(false);
        toggleButton.setBorderPainted(false);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setVerticalTextPosition(SwingConstants.CENTER);
        toggleButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        toggleButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!toggleButton.isSelected()) {
                    toggleButton.setContentAreaFilled(true);
                    toggleButton.setOpaque(false);
                }
                toggleButton.setForeground(UIManager.getColor("text"));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!toggleButton.isSelected()) {
                    toggleButton.setContentAreaFilled(false);
                }
                if (toggleButton.isSelected()) {
                    toggleButton.setForeground(UIManager.getColor("text"));
                } else {
                    toggleButton.setForeground(Color.WHITE);
                }
            }
        });

        return toggleButton;
    }

    /**
     * Flat button on every platform, unlike the toggle variants. Border and fill appear together
     * only while the mouse is over it.
     */
    public static JButton createButton() {
        final JButton button = new JButton() {
            public void setText(String s) {
                super.setText(s);
            }
        };
        button.setFont(button.getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        button.setOpaque(false);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                button.setContentAreaFilled(true);
                button.setBorderPainted(true);
                button.setOpaque(false);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                button.setContentAreaFilled(false);
                button.setBorderPainted(false);
            }
        });

        return button;
    }

    /**
     * Sets only the menu font size. No border is added, unlike the menu factories.
     */
    public static JButton createMenuButton(String s) {
        JButton button = new JButton(s);
        button.setFont(button.getFont().deriveFont(Font.PLAIN, MENU_FONT_SIZE));

        return button;
    }

    /**
     * Empty-label overloads for callers that set the text later.
     */
    public static JMenu createMenu() {
        return createMenu("");
    }

    public static JMenuItem createMenuItem() {
        return createMenuItem("");
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem() {
        return createCheckBoxMenuItem("");
    }

    /**
     * The menu factories all apply the shared MENU_BORDER and a plain MENU_FONT_SIZE font.
     */
    public static JMenu createMenu(String name) {
        JMenu menu = new JMenu(name);
        menu.setBorder(MENU_BORDER);
        menu.setFont(menu.getFont().deriveFont(Font.PLAIN, MENU_FONT_SIZE));
        return menu;
    }

    public static JMenuItem createMenuItem(String name) {
        JMenuItem menuItem = new JMenuItem(name);
        menuItem.setBorder(MENU_BORDER);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN, MENU_FONT_SIZE));
        return menuItem;
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String name) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(name);
        menuItem.setBorder(MENU_BORDER);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN, MENU_FONT_SIZE));
        return menuItem;
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(String name) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(name);
        menuItem.setBorder(MENU_BORDER);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN, MENU_FONT_SIZE));
        return menuItem;
    }

    /**
     * Uses the bundle passed in, not the static `lang`. Only the panel is returned, so callers
     * reach the day buttons through its components.
     */
    public static JPanel createWeekdayPanel(ResourceBundle lang) {
        // With three rows given, GridLayout needs ceil(7/3) = 3 columns. Filled row by row, this
        // gives Mon Tue Wed / Thu Fri Sat / Sun, with two empty cells.
        JPanel weekdayPanel = new JPanel(new GridLayout(3, 3));
        final JToggleButton monday = FrameTools.createToggleButton2();
        final JToggleButton tuesday = FrameTools.createToggleButton2();
        final JToggleButton wednesday = FrameTools.createToggleButton2();
        final JToggleButton thursday = FrameTools.createToggleButton2();
        final JToggleButton friday = FrameTools.createToggleButton2();
        final JToggleButton saturday = FrameTools.createToggleButton2();
        final JToggleButton sunday = FrameTools.createToggleButton2();

        // The resource keys number Sunday as 1, so Monday reads weekday_2 and Sunday weekday_1,
        // while display order starts on Monday.
        monday.setText(lang.getString("weekday_2"));
        tuesday.setText(lang.getString("weekday_3"));
        wednesday.setText(lang.getString("weekday_4"));
        thursday.setText(lang.getString("weekday_5"));
        friday.setText(lang.getString("weekday_6"));
        saturday.setText(lang.getString("weekday_7"));
        sunday.setText(lang.getString("weekday_1"));

        Border border = BorderFactory.createEmptyBorder(3, 5, 3, 5);
        monday.setBorder(border);
        tuesday.setBorder(border);
        wednesday.setBorder(border);
        thursday.setBorder(border);
        friday.setBorder(border);
        saturday.setBorder(border);
        sunday.setBorder(border);

        weekdayPanel.add(monday);
        weekdayPanel.add(tuesday);
        weekdayPanel.add(wednesday);
        weekdayPanel.add(thursday);
        weekdayPanel.add(friday);
        weekdayPanel.add(saturday);
        weekdayPanel.add(sunday);
        return weekdayPanel;
    }

    /**
     * Wraps words onto lines and returns centred HTML. Before each word, a break is inserted once
     * the letters already on the current line exceed 5. For example, "Add new recipe" gives " Add
     * new<br> recipe", because 3+3=6 is over 5 by the time "recipe" is reached. Each word keeps a
     * leading space. Text that stays on one line gets a "<br>&nbsp;" filler, so every button is
     * two lines tall and buttons in a row line up. The input must not be null.
     */
    public static String getFormatted(String s) {
        int maxLength = 5;
        // Splitting on a single space gives empty tokens for runs of spaces. Each adds a space but
        // no letters to the count.
        String[] copies = s.split(" ");
        String fullString = "";
        int prevLength = 0;
        int linesNumber = 1;
        for (String copy : copies) {
            if (prevLength > maxLength) {
                prevLength = 0;
                fullString += "<br>";
                linesNumber++;
            }
            fullString += " " + copy;
            prevLength += copy.length();
        }
        if (linesNumber == 1) {
            fullString += "<br>&nbsp;";
        }
        return "<html><center>" + DataTools.getSafeHTML(fullString) + "</center></html>";
    }

    /**
     * Bold and centred, with no line wrapping, unlike getFormatted.
     */
    public static String getFormattedName(String s) {
        return "<html><b><center>" + DataTools.getSafeHTML(s) + "</center></b></html>";
    }

    /**
     * Centres on the full screen size, not the window bounds in `dimension`. For example, a
     * 1920x1080 screen and an 800x600 window give (560, 240). A window larger than the screen
     * gives negative coordinates.
     */
    public static Point getDefaultLocation(int width, int height) {
        Point point = new Point();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        int x = screenSize.width / 2 - width / 2;
        int y = screenSize.height / 2 - height / 2;
        point.x = x;
        point.y = y;
        return point;
    }

    /**
     * Loads from "images/" next to RaldaFenGuiImpl's class. On native Mac it always returns null,
     * so callers must handle null. Any exception while loading is shown as a dialog with its stack
     * trace, then rethrown carrying only the image name.
     */
    public static ImageIcon getImageIcon(String imageName) {
        try {
            if (!Main.NATIVE_MAC) {
                return new ImageIcon(RaldaFenGuiImpl.class.getResource("images/" + imageName));
            } else {
                return null;
            }
        } catch (Exception e) {
            FrameTools.showException(e.toString());
            FrameTools.showStackTrace(e);

            throw new RuntimeException(imageName);
        }
    }

    /**
     * On native Mac, only optional icons are skipped and return null. Required ones load as on
     * other systems.
     */
    public static ImageIcon getImageIcon(String imageName, boolean optional) {
        try {
            if (!Main.NATIVE_MAC || !optional) {
                return new ImageIcon(RaldaFenGuiImpl.class.getResource("images/" + imageName));
            } else {
                return null;
            }
        } catch (Exception e) {
            FrameTools.showException(e.toString());
            FrameTools.showStackTrace(e);

            throw new RuntimeException(imageName);
        }
    }


    /**
     * Required icon in its fixed-size file variant, loaded even on native Mac.
     */
    public static ImageIcon getImageIcon(String imageName, int width) {
        return getImageIcon(imageName, width, false);
    }

    /**
     * Sized icon that returns null on native Mac.
     */
    public static ImageIcon getImageIconOptional(String imageName, int width) {
        return getImageIcon(imageName, width, true);
    }

    /**
     * Inserts the size before the extension: ("Check.png", 24) becomes "Check_24x24.png". A name
     * with no dot makes substring(0, -1) throw, which is handled like a missing file. The
     * exception message then carries the name, which for files with a dot is the rewritten one.
     */
    public static ImageIcon getImageIcon(String imageName, int width, boolean optional) {
        try {
            if (!Main.NATIVE_MAC || !optional) {
                int dotIndex = imageName.lastIndexOf(".");
                imageName = imageName.substring(0, dotIndex) + "_" + width + "x" + width + imageName.substring(dotIndex, imageName.length());
                return new ImageIcon(RaldaFenGuiImpl.class.getResource("images/" + imageName));
            } else {
                return null;
            }
        } catch (Exception e) {
            FrameTools.showException(e.toString());
            FrameTools.showStackTrace(e);

            throw new RuntimeException(imageName);
        }
    }

    /**
     * Saves the bounds captured at class load, not a fresh reading, and writes the properties out.
     */
    public static void updateScreenSize() {
        PropertiesBean.setProperty("raldafen.screen.width", dimension.width);
        PropertiesBean.setProperty("raldafen.screen.height", dimension.height);
        PropertiesBean.store();
    }

    /**
     * Caps a width at the usable screen width. Smaller values pass unchanged.
     */
    public static int getCorrectWidth(int w) {
        if (dimension.width < w) {
            w = dimension.width;
        }
        return w;
    }

    public static int getCorrectHeight(int h) {
        return getCorrectHeight(h, 0);
    }

    /**
     * dh is subtracted only when clamping. With a height of 1040, h = 1200 and dh = 40 give 1000,
     * while h = 1030 stays 1030, since it is not over 1040.
     */
    public static int getCorrectHeight(int h, int dh) {
        if (dimension.height < h) {
            h = dimension.height - dh;
        }
        return h;
    }

    /**
     * The local `dimension` shadows the static field. FrameTools.dimension is the screen bounds.
     */
    public static Dimension getCorrectDimension(int w, int h) {
        Dimension dimension = new Dimension(w, h);
        if (FrameTools.dimension.width < w) {
            dimension.width = FrameTools.dimension.width;
        }
        if (FrameTools.dimension.height < h) {
            dimension.height = FrameTools.dimension.height;
        }
        return dimension;
    }

    /**
     * Returns the shared Rectangle itself, so callers must not modify it or later clamps would
     * change.
     */
    public static Rectangle getScreenSize() {
        return dimension;
    }

    /**
     * Returns scaled width if current screen greater then max-screen width
     *
     * @param width     current width
     * @param maxWidth  max width
     * @param maxWindow max window width
     * @return scaled width
     */
    public static int scaleWidth(int width, int maxWidth, int maxWindow) {
        // Multiplies before dividing to keep precision. For example, width 300, maxWidth 1920 and
        // maxWindow 1280 give 300*1280/1920 = 200.
        if (maxWidth > maxWindow) {
            width = width * maxWindow / maxWidth;
        }
        return width;
    }

    /**
     * Returns scaled height if current screen greater then max-screen height
     *
     * @param height     current height
     * @param maxHeight  max height
     * @param maxWindow max window height
     * @return scaled height
     */
    public static int scaleHeight(int height, int maxHeight, int maxWindow) {
        // Same as scaleWidth: height 300, maxHeight 1200 and maxWindow 800 give 200.
        if (maxHeight > maxWindow) {
            height = height * maxWindow / maxHeight;
        }
        return height;
    }

    /**
     * Uses the full screen size. A window taller than the screen is cut to the screen height minus
     * 30 and moved to the top. One wider than the screen is cut to the screen width and moved to
     * the left edge. The new preferred size takes effect once the window is packed or laid out.
     */
    public static void resetPreferredSize(Window window) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = window.getPreferredSize();
        int x = window.getX();
        int y = window.getY();
        if (screenSize.height < windowSize.height) {
            windowSize.height = screenSize.height - 30;
            y = 0;
        }
        if (screenSize.width < windowSize.width) {
            windowSize.width = screenSize.width;
            x = 0;
        }
        window.setPreferredSize(windowSize);
        window.setLocation(x, y);
    }

    /**
     * Removes the outer border and uses a 3-pixel divider. The divider's own border is reachable
     * only through BasicSplitPaneUI, so under other UIs it keeps its default look.
     */
    public static JSplitPane createSplitPane(int orientation, JPanel leftPanel, JPanel rightPanel) {
        JSplitPane recipeSplitPane = new JSplitPane(orientation, leftPanel, rightPanel);
        recipeSplitPane.setBorder(BorderFactory.createEmptyBorder());
        recipeSplitPane.setDividerSize(3);
        if (!(recipeSplitPane.getUI() instanceof BasicSplitPaneUI)) {
            return recipeSplitPane;
        }
        BasicSplitPaneDivider divider = ((BasicSplitPaneUI) recipeSplitPane.getUI()).getDivider();
        if (divider != null) {
            divider.setBorder(BorderFactory.createEmptyBorder());
        }

        return recipeSplitPane;
    }

    /**
     * Returns true whatever happens, so the result cannot tell callers whether the browser opened.
     */
    public static boolean showURL(URL website) {
        BareBonesBrowserLaunch.openURL(website.toString());
        return true;
    }

    /**
     * The modal dialog blocks until dismissed, and only then is the message logged at WARNING
     * level.
     */
    public static void showException(String message) {
        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
        if (logger != null) {
            logger.warning(message);
        }
    }

    /**
     * The non-optional 24-pixel check icon also loads on native Mac. If it fails, getImageIcon
     * shows its error and throws before this dialog appears.
     */
    public static void showSuccess(String message) {
        JOptionPane.showMessageDialog(null, message, "Success", JOptionPane.INFORMATION_MESSAGE, FrameTools.getImageIcon("Check.png", 24));
        if (logger != null) {
            logger.warning(message);
        }
    }

    /**
     * Same dialog as showException, but logged at SEVERE level.
     */
    public static void showError(String message) {
        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
        if (logger != null) {
            logger.log(Level.SEVERE, message);
        }
    }

    /**
     * The dialog shows the localized text plus the user's home path joined with "RaldaFen". The
     * message argument goes only to the log.
     */
    public static void showPermissionDeniedException(String message) {
        JOptionPane.showMessageDialog(null, lang.getString("Permission_denied_msg") + " " + System.getProperty("user.home") + File.separator + "RaldaFen",
                "Error", JOptionPane.ERROR_MESSAGE);
        if (logger != null) {
            logger.warning(message);
        }
    }

    public static void showWarning(String message) {
        JOptionPane.showMessageDialog(null, message, "Warning", JOptionPane.WARNING_MESSAGE);
        if (logger != null) {
            logger.warning(message);
        }
    }

    /**
     * Behaves exactly like showException.
     */
    public static void showDebugException(String message) {
        showException(message);
    }

    /**
     * Returns YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION (-1) when the dialog is closed.
     */
    public static int showSaveFileConfirmDialog() {
        return JOptionPane.showConfirmDialog(null, lang.getString("Do_you_want_to_replace_the_existing_file"), lang.getString("Existing_file"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Returns the chosen option index: 0 Replace, 1 Keep both, 2 Skip, 3 Cancel, or -1 if closed.
     * setDefaultLocale changes the default for every later JOptionPane in the application, not
     * just this one.
     */
    public static int showSaveRecipeConfirmDialog(String recipeName, int existingCount) {
        JOptionPane.setDefaultLocale(lang.getLocale());
        Object[] options = {lang.getString("Replace"), lang.getString("Keep_both"), lang.getString("Skip"), lang.getString("Cancel")};
        return JOptionPane.showOptionDialog(null, getSaveRecipeConfirmPanel(recipeName, existingCount),
                lang.getString("Recipe_already_exists"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                options, options[0]);
    }

    /**
     * Because the panel is reused, update must run on every call to reset the name, the count and
     * the checkbox.
     */
    private static JPanel getSaveRecipeConfirmPanel(String recipeName, int existingCount) {
        if (saveRecipeConfirmPanel == null) {
            saveRecipeConfirmPanel = new SaveRecipeConfirmPanel();
        }
        saveRecipeConfirmPanel.update(recipeName, existingCount);
        return saveRecipeConfirmPanel;
    }

    /**
     * Meant to be read after the dialog closes. It reflects the last shown dialog, and is false if
     * none was ever shown.
     */
    public static boolean isApplyToAllCheckBoxSelected() {
        if (saveRecipeConfirmPanel != null) {
            return saveRecipeConfirmPanel.isApplyToAllCheckBoxSelected();
        }

        return false;
    }

    /**
     * Renders the trace into memory, then cuts it to 1500 characters plus "..." so the dialog
     * stays a readable size. PrintWriter and new String both use the platform default charset, so
     * the bytes decode consistently.
     */
    public static void showStackTrace(Throwable throwable) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        PrintWriter printWriter = new PrintWriter(outputStream);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        String trace = new String(outputStream.toByteArray());
        if (trace.length() > 1500) {
            trace = trace.substring(0, 1500) + "...";
        }
        showException(trace);
    }

    /**
     * The component should already be laid out at this size. Pixels it does not paint stay black,
     * the initial value of an RGB image. The scaled instance keeps the same w and h.
     */
    public static Image getImage(JComponent component, int w, int h) {
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        component.paint(g2);
        return bufferedImage.getScaledInstance(w, h, Image.SCALE_SMOOTH);
    }

    /**
     * The array is read at every paint, so callers can change colours later by writing into it. It
     * needs at least two entries. If either is null, the panel's own background is not painted at
     * all. The top half fades from gradient[1] to gradient[0], and the bottom half is solid
     * gradient[0].
     */
    public static JPanel getGradientPanel(final Color[] gradient) {
        return new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                if ((gradient[0] != null) && (gradient[1] != null)) {
                    if (!isOpaque()) {
                        super.paintComponent(g);
                        return;
                    }
                    Graphics2D g2 = (Graphics2D) g;
                    int w = getWidth();
                    int h = getHeight();
                    GradientPaint grad1 = new GradientPaint(0, 0, gradient[1], 0, h / 2, gradient[0]);
                    GradientPaint grad2 = new GradientPaint(0, h / 2, gradient[0], 0, h, gradient[0]);
                    g2.setPaint(grad1);
                    g2.fillRect(0, 0, w, h / 2);
                    g2.setPaint(grad2);
                    g2.fillRect(0, h / 2, w, h);
                    // Turning opacity off around super.paintComponent stops the UI delegate from
                    // filling the background over the gradient. It is restored to true afterwards
                    // for the next paint.
                    setOpaque(false);
                    super.paintComponent(g);
                    setOpaque(true);
                }
            }
        };
    }

    /**
     * Colours are taken from the background once, at construction, so a later setBackground does
     * not change the gradient. The panel is brighter at the top and bottom edges and shows the
     * base colour in the middle.
     */
    public static JPanel getGradientPanel2() {
        return new JPanel() {
            Color color1 = getBackground();
            Color color2 = color1.brighter();

            @Override
            public void paintComponent(Graphics g) {
                if (!isOpaque()) {
                    super.paintComponent(g);
                    return;
                }
                Graphics2D g2 = (Graphics2D) g;
                int w = getWidth();
                int h = getHeight();
                GradientPaint grad1 = new GradientPaint(0, 0, color2, 0, h / 2, color1);
                GradientPaint grad2 = new GradientPaint(0, h / 2, color1, 0, h, color2);
                g2.setPaint(grad1);
                g2.fillRect(0, 0, w, h / 2);
                g2.setPaint(grad2);
                g2.fillRect(0, h / 2, w, h);
                setOpaque(false);
                super.paintComponent(g);
                setOpaque(true);
            }
        };
    }

    /**
     * In web-start mode, the component's "copy" and "paste" keyboard actions are replaced by the
     * shared actions, which go through PropertiesBean. Each call builds its own popup. Its two
     * items are registered for relabelling and show English literals until the next
     * updateLanguage.
     */
    public static void addCopyPaste(final JComponent comp) {
        if (PropertiesBean.isWebStartMode()) {
            comp.getActionMap().put("paste", pasteAction);
            comp.getActionMap().put("copy", copyAction);
        }
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem copyItem = FrameTools.createMenuItem();
        copyMenuList.add(copyItem);
        copyItem.setText("Copy");
        copyItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FrameTools.copyData(comp);
            }
        });
        popupMenu.add(copyItem);

        JMenuItem pasteItem = FrameTools.createMenuItem();
        pasteMenuList.add(pasteItem);
        pasteItem.setText("Paste");
        pasteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FrameTools.pasteData(comp);
            }
        });
        popupMenu.add(pasteItem);
        comp.setComponentPopupMenu(popupMenu);
    }

    /**
     * Acts only on text components. With no selection, an empty string is copied. Focus returns to
     * the component after a popup click.
     */
    public static void copyData(Component source) {
        if (source instanceof JTextComponent) {
            JTextComponent entry = (JTextComponent) source;
            if (entry.getSelectedText() == null) {
                PropertiesBean.copyToClipboard("");
            } else {
                PropertiesBean.copyToClipboard(entry.getSelectedText());
            }
            source.requestFocus();
        }
    }

    /**
     * With no selection, the whole text is rebuilt with the clipboard inserted at the caret. For
     * example, "abcd" with the caret at 2 and "XY" on the clipboard gives "abXYcd" with the caret
     * at 4. With a selection, replaceSelection swaps it out instead.
     */
    public static void pasteData(Component source) {
        if (source instanceof JTextComponent) {
            JTextComponent entry = (JTextComponent) source;
            if (entry.getSelectedText() == null) {
                String str = PropertiesBean.pasteFromClipboard();
                int caretPosition = entry.getCaretPosition();
                String text = entry.getText();
                entry.setText(text.substring(0, caretPosition) + str + text.substring(caretPosition));
                entry.setCaretPosition(caretPosition + str.length());
            } else {
                entry.replaceSelection(PropertiesBean.pasteFromClipboard());
            }
            source.requestFocus();
        }
    }

    /**
     * Message panel for the recipe-exists dialog: title, bold recipe name and hint at the top,
     * with the apply-to-all checkbox below.
     */
    final static class SaveRecipeConfirmPanel extends JPanel {
        private final JCheckBox applyToAllCheckBox;

        private final JLabel titleLabel;

        private final JLabel nameLabel;

        private final JLabel hintLabel;

        /**
         * updateLanguage runs last because it and updateColors write into labels that must already
         * exist.
         */
        public SaveRecipeConfirmPanel() {
            setLayout(new BorderLayout());
            JPanel mainPanel = new JPanel(new BorderLayout());
            titleLabel = new JLabel();
            nameLabel = new JLabel();
            hintLabel = new JLabel();
            nameLabel.setPreferredSize(new Dimension(SAVE_RECIPE_CONFIRM_WIDTH, 50));
            nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 20f));
            mainPanel.add(titleLabel, BorderLayout.NORTH);
            mainPanel.add(nameLabel, BorderLayout.CENTER);
            mainPanel.add(hintLabel, BorderLayout.SOUTH);
            add(mainPanel, BorderLayout.NORTH);

            applyToAllCheckBox = new JCheckBox();
            applyToAllCheckBox.setSelected(false);
            add(applyToAllCheckBox, BorderLayout.SOUTH);

            updateLanguage();
        }

        /**
         * Height is 125 when the language is "ru" and 110 otherwise. Setting preferred, minimum
         * and maximum size together keeps the option pane from stretching or shrinking the panel.
         */
        public void updateLanguage() {
            titleLabel.setText(lang.getString("Recipe_with_a_name_1"));
            Dimension panelDimension;
            if (lang.getLocale().getLanguage().equals("ru")) {
                panelDimension = new Dimension(SAVE_RECIPE_CONFIRM_WIDTH, 125);
            } else {
                panelDimension = new Dimension(SAVE_RECIPE_CONFIRM_WIDTH, 110);
            }
            setPreferredSize(panelDimension);
            setMaximumSize(panelDimension);
            setMinimumSize(panelDimension);
            updateColors();
        }

        /**
         * The hint colour is embedded as an HTML font tag from the current "text" colour, so it
         * must be rebuilt after a theme change.
         */
        public void updateColors() {
            hintLabel.setText("<html><font color=\"#" + DataTools.getHtmlColor(UIManager.getColor("text")) + "\">"
                    + lang.getString("Recipe_with_a_name_2") + "</font></html>");
        }

        /**
         * The checkbox is shown only when more than one recipe conflicts. existingCount 3 shows
         * the label with "(3)", while 1 hides it. It is cleared each time so an earlier choice
         * does not carry over.
         */
        public void update(String newRecipeName, int existingCount) {
            nameLabel.setText(newRecipeName);
            applyToAllCheckBox.setText(lang.getString("Apply_to_all") + " (" + existingCount + ")");
            applyToAllCheckBox.setVisible(existingCount > 1);
            applyToAllCheckBox.setSelected(false);
        }

        public boolean isApplyToAllCheckBoxSelected() {
            return applyToAllCheckBox.isSelected();
        }
    }

    /**
     * "ShortDescription" and "MnemonicKey" are the string values of Action.SHORT_DESCRIPTION and
     * Action.MNEMONIC_KEY. actionPerformed casts the event source to Component and passes it to
     * copyData.
     */
    static class CopyAction extends AbstractAction {
        public CopyAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);
            putValue("ShortDescription", desc);
            putValue("MnemonicKey", mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            FrameTools.copyData((Component) e.getSource());
        }
    }

    /**
     * Same setup as CopyAction, but it passes the event source to pasteData.
     */
    static class PasteAction extends AbstractAction {
        public PasteAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);
            putValue("ShortDescription", desc);
            putValue("MnemonicKey", mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            FrameTools.pasteData((Component) e.getSource());
        }
    }
}
