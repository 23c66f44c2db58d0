package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class MainViewPanel extends JPanel implements RaldaFenPanel, ScrollService {

    private Database dbNode;
    private DefaultMutableTreeNode topTreeNode;
    private DefaultMutableTreeNode typeTopNode;
    private DefaultMutableTreeNode caloriesNode;

    public static class Calories {

        private String value;

        public Calories(String value) {
            this.value = value;
        }

        public String getText() {
            String s = "";
            // Matching ignores case; any value other than low, medium or high yields an empty
            // string, and a null value throws.
            if (value.equalsIgnoreCase("low"))
                s = "<" + Recipe.getSelectedCaloriesInterval(0)+ " " + lang.getString("kcal");
            else if (value.equalsIgnoreCase("medium"))
                s = Recipe.getSelectedCaloriesInterval(0) + "-" + Recipe.getSelectedCaloriesInterval(1) + " " + lang.getString("kcal");
            else if (value.equalsIgnoreCase("high"))
                s = ">" + Recipe.getSelectedCaloriesInterval(1) + " " + lang.getString("kcal");
            return s;
        }

        public String getValue() {
            return value;
        }

        /**
         * The default tree cell text comes from the user object's toString, so this prefixed form
         * is what a node shows unless a renderer replaces it.
         */
        public String toString() {
            return "Calories_" + value;
        }
    }

    public static class Rating {

        private int value;

        public Rating(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Same prefixed form as Calories, so each node's text carries its category.
         */
        public String toString() {
            return "Rating_" + value;
        }
    }

    public static class Database {

        private String value;

        public Database(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
    /**
     * Elements tree constructor
     * @return DefaultMutableTreeNode
     */
    private DefaultMutableTreeNode getRootTreeNode() {
        dbNode = new Database("database.db");
        topTreeNode = new DefaultMutableTreeNode(dbNode);
        caloriesNode = new DefaultMutableTreeNode("Calories");
        DefaultMutableTreeNode lowCaloriesNode = new DefaultMutableTreeNode(new Calories("low"));
        DefaultMutableTreeNode mediumCaloriesNode = new DefaultMutableTreeNode(new Calories("medium"));
        DefaultMutableTreeNode highCaloriesNode = new DefaultMutableTreeNode(new Calories("high"));
        // The four cooktime entries need COOKTIME_FULL to hold at least four items, or an index
        // exception is thrown.
        DefaultMutableTreeNode cooktimeNode = new DefaultMutableTreeNode("Recipe_cooktime");
        // Spaces become underscores, matching the underscore style of the other node labels.
        DefaultMutableTreeNode cooktimeItem0 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[0].replace(" ", "_"));
        DefaultMutableTreeNode cooktimeItem1 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[1].replace(" ", "_"));
        DefaultMutableTreeNode cooktimeItem2 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[2].replace(" ", "_"));
        DefaultMutableTreeNode cooktimeItem3 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[3].replace(" ", "_"));
        DefaultMutableTreeNode ratingNode = new DefaultMutableTreeNode("Recipe_rating");
        // Each RATING_FULL entry must parse as an integer, or Integer.valueOf throws
        // NumberFormatException; at least five entries are needed.
        DefaultMutableTreeNode ratingItem0 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[0])));
        DefaultMutableTreeNode ratingItem1 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[1])));
        DefaultMutableTreeNode ratingItem2 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[2])));
        DefaultMutableTreeNode ratingItem3 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[3])));
        DefaultMutableTreeNode ratingItem4 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[4])));
        typeTopNode = new DefaultMutableTreeNode("Recipe_type");
        DefaultMutableTreeNode suitableNode = new DefaultMutableTreeNode("Suitable_for");
        DefaultMutableTreeNode mealItem0 = new DefaultMutableTreeNode(new Meal(0));
        DefaultMutableTreeNode mealItem1 = new DefaultMutableTreeNode(new Meal(1));
        DefaultMutableTreeNode mealItem2 = new DefaultMutableTreeNode(new Meal(2));
        DefaultMutableTreeNode mealItem3 = new DefaultMutableTreeNode(new Meal(3));
        DefaultMutableTreeNode mealItem4 = new DefaultMutableTreeNode(new Meal(4));
        DefaultMutableTreeNode mealItem5 = new DefaultMutableTreeNode(new Meal(5));

        // One child per type string, in TYPE_FULL order.
        for (String s: Recipe.TYPE_FULL) {
            typeTopNode.add(new DefaultMutableTreeNode(s));
        }

        topTreeNode.add(typeTopNode);
        caloriesNode.add(lowCaloriesNode);
        caloriesNode.add(mediumCaloriesNode);
        caloriesNode.add(highCaloriesNode);

        // The calories node is never added to the root here; its presence depends on
        // updateCaloriesNode, which gets false in the free version. The call comes after the type
        // node is attached and before the cooktime node.
        updateCaloriesNode(!PropertiesBean.isFreeVersion());

        cooktimeNode.add(cooktimeItem0);
        cooktimeNode.add(cooktimeItem1);
        cooktimeNode.add(cooktimeItem2);
        cooktimeNode.add(cooktimeItem3);
        topTreeNode.add(cooktimeNode);
        ratingNode.add(ratingItem0);
        ratingNode.add(ratingItem1);
        ratingNode.add(ratingItem2);
        ratingNode.add(ratingItem3);
        ratingNode.add(ratingItem4);
        topTreeNode.add(ratingNode);
        suitableNode.add(mealItem0);
        suitableNode.add(mealItem1);
        suitableNode.add(mealItem2);
        suitableNode.add(mealItem3);
        suitableNode.add(mealItem4);
        suitableNode.add(mealItem5);
        topTreeNode.add(suitableNode);

        return topTreeNode;
    }
    
}
