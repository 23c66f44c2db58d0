/*
 * Builds the home screen: three large buttons centered over a gradient background, each telling
 * the registered controller to switch to the cookbook, menu or shopping-list task. The constructor
 * lays out every component at once with the default language bundle, while colors are applied
 * later through updateColors and labels can be swapped through updateLanguage. The controller must
 * be registered before any button is clicked, since each listener calls it directly; the model
 * only supplies the logger. Layout persistence and version switching do nothing here, and display
 * ignores its argument.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class HomePanel extends JPanel implements RaldaFenPanel {

    // CHECKSTYLE:OFF
    // Checkstyles cannot understand that all members are initialized in constructor
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    /**
     * Null until registerController runs; the three button listeners dereference it on click, so a
     * click before registration throws a NullPointerException.
     */
    private Controller controller;

    private Logger logger;

    private Window parent;

    private RaldaFenGui gui;

    /**
     * Four shades derived in updateColors from the look and feel's Table.markedBackground: color1
     * is three brightening steps up, color2 one step up, color3 two darkening steps down and
     * color4 the base itself.
     */
    private Color color1;
    private Color color2;
    private Color color3;
    private Color color4;

    /**
     * Created empty and passed to the gradient panels in initComponents before any color is
     * stored; updateColors then fills the entries in place rather than replacing the arrays,
     * colors1 backing the top area and colors2 the two side strips.
     */
    private Color[] colors1 = new Color[2];
    private Color[] colors2 = new Color[2];

    private JPanel topMainPanel;
    private JPanel bottomPanel;
    private JButton cookbookButton;
    private JButton menuButton;
    private JButton shoppingListButton;

    // CHECKSTYLE:ON

    /**
     * Creates new form HomePanel.
     *
     * @param gui
     *            The parent gui
     *
     */
    public HomePanel(RaldaFenGui gui) {
        this.gui = gui;
        initComponents();
    }

    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void registerModel(Model model) {
        this.model = model;
        logger = model.getLogger();
    }

    @Override
    public void display(Object obj) {
        // The argument is ignored because the home screen has no per-item content, and refresh
        // does nothing.
        refresh();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void updateLanguage(ResourceBundle lang) {
        // Uses the same three keys as initComponents, so the button labels follow the chosen
        // language.
        this.lang = lang;

        cookbookButton.setText(lang.getString("Cookbook_full"));
        menuButton.setText(lang.getString("Menu"));
        shoppingListButton.setText(lang.getString("shopping_list_full"));
    }

    @Override
    public void resetLayout() {
        // Do nothing
    }

    @Override
    public void storeDefaultLayout() {
        // Do nothing
    }

    @Override
    public void setDefaultLayout() {
        // Do nothing
    }

    @Override
    public void updateColors() {
        // If the current look and feel defines no Table.markedBackground, UIManager.getColor
        // returns null and the chained brighter and darker calls throw, so this must only run
        // under a look and feel that sets that key.
        color1 = UIManager.getColor("Table.markedBackground").brighter()
                .brighter().brighter();
        color2 = UIManager.getColor("Table.markedBackground").brighter();
        color3 = UIManager.getColor("Table.markedBackground").darker().darker();
        color4 = UIManager.getColor("Table.markedBackground");

        colors1[0] = color1;
        colors1[1] = color2;

        colors2[0] = color3;
        colors2[1] = color4;

        // The thin bottom strip gets the darkest of the four shades.
        bottomPanel.setBackground(color3);

        cookbookButton.setForeground(UIManager
                .getColor("Home.buttonForeground"));
        menuButton.setForeground(UIManager.getColor("Home.buttonForeground"));
        shoppingListButton.setForeground(UIManager
                .getColor("Home.buttonForeground"));
    }

    @Override
    public void updateToFullOrFreeVersion(boolean fullVersion) {
        // Do nothing
    }

    /**
     * Sets the parent window of this panel.
     *
     * @param parent
     *            the parent window of this panel.
     */
    public void setParent(Window parent) {
        this.parent = parent;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() { // GEN-BEGIN:initComponents
        // Border layout: a thin strip to the south, gradient strips 100 pixels wide to the west
        // and east (BorderLayout ignores their preferred height of 50 and stretches them
        // vertically), and the gradient top panel filling the center.
        setLayout(new BorderLayout());

        topMainPanel = FrameTools.getGradientPanel(colors1);
        topMainPanel.setLayout(new BorderLayout());

        // Transparent holder on the south edge of the top panel that holds only an empty label;
        // while it is not opaque, the white background set below does not show.
        JPanel jPanel2 = new JPanel(new BorderLayout());
        jPanel2.setOpaque(false);
        topMainPanel.add(jPanel2, BorderLayout.SOUTH);

        jPanel2.add(new JLabel(), BorderLayout.EAST);

        topMainPanel.setBackground(Color.WHITE);
        jPanel2.setBackground(Color.WHITE);

        bottomPanel = new JPanel();
        JPanel jPanel6 = FrameTools.getGradientPanel(colors2);
        JPanel jPanel7 = FrameTools.getGradientPanel(colors2);

        jPanel6.setBackground(Color.WHITE);
        jPanel7.setBackground(Color.WHITE);

        bottomPanel.setPreferredSize(new Dimension(100, 5));
        jPanel7.setPreferredSize(new Dimension(100, 50));
        jPanel6.setPreferredSize(new Dimension(100, 50));

        add(bottomPanel, BorderLayout.SOUTH);
        add(jPanel7, BorderLayout.WEST);
        add(jPanel6, BorderLayout.EAST);

        JPanel jPanel5 = new JPanel(new BorderLayout());

        // A transparent spacer 100 pixels high above the button row pushes the buttons down from
        // the top edge.
        JPanel jPanel8 = new JPanel();
        jPanel8.setPreferredSize(new Dimension(100, 100));

        jPanel5.setOpaque(false);
        jPanel8.setOpaque(false);

        jPanel5.add(jPanel8, BorderLayout.NORTH);

        // Centered flow row for the three 200x200 buttons; FlowLayout moves buttons onto a new row
        // when the center is narrower than about 600 pixels plus gaps.
        JPanel jPanel9 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        jPanel9.setOpaque(false);
        jPanel5.add(jPanel9, BorderLayout.CENTER);

        // Main.arial must already be loaded when the panel is constructed, since deriveFont is
        // called on it here.
        Font font = Main.arial.deriveFont(Font.PLAIN, 20);
        Dimension size = new Dimension(200, 200);

        cookbookButton = FrameTools.createButton();
        cookbookButton
                .setIcon(FrameTools.getImageIcon("Cookbook.png", 128));
        cookbookButton.setText(lang.getString("Cookbook_full"));
        cookbookButton.setPreferredSize(size);
        cookbookButton.setFont(font);

        menuButton = FrameTools.createButton();
        menuButton.setIcon(FrameTools.getImageIcon("Calendar.png", 128));
        menuButton.setText(lang.getString("Menu"));
        menuButton.setPreferredSize(size);
        menuButton.setFont(font);

        shoppingListButton = FrameTools.createButton();
        shoppingListButton.setIcon(FrameTools.getImageIcon("ShoppingList.png",
                128));
        shoppingListButton.setText(lang.getString("shopping_list_full"));
        shoppingListButton.setPreferredSize(size);
        shoppingListButton.setFont(font);

        // Each button only hands its task to the controller; the actual screen switch is left to
        // the controller.
        cookbookButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleSetSelectedTask(RaldaFenGui.Task.COOKBOOK);
            }
        });

        menuButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleSetSelectedTask(RaldaFenGui.Task.MENU);
            }
        });

        shoppingListButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleSetSelectedTask(RaldaFenGui.Task.SHOPPING_LIST);
            }
        });

        jPanel9.add(cookbookButton);
        jPanel9.add(menuButton);
        jPanel9.add(shoppingListButton);

        topMainPanel.add(jPanel5, BorderLayout.CENTER);

        add(topMainPanel, BorderLayout.CENTER);
    }// GEN-END:initComponents

}
