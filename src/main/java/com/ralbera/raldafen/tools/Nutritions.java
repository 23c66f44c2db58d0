/*
 * Serializable holder for groups of nutrition values, each stored as a String array, with plain
 * accessors and no logic. Report keeps one as a field.
 */
package com.ralbera.raldafen.tools;

import java.io.Serializable;

class Nutritions implements Serializable {
    /**
     * Getters and setters exist for the first eight arrays. They store and return the same array
     * reference without copying, so changes made by a caller show through.
     */
    private String[] nutr1;
    private String[] nutr2;
    private String[] nutr3;
    private String[] nutr4;
    private String[] nutr5;
    private String[] nutr6;
    private String[] nutr7;
    private String[] nutr8;
    private String[] nutr9;
    private String[] nutr10;

    public String[] getNutr1() {
        return nutr1;
    }

    public void setNutr1(String[] nutr1) {
        this.nutr1 = nutr1;
    }

    public String[] getNutr2() {
        return nutr2;
    }

    public void setNutr2(String[] nutr2) {
        this.nutr2 = nutr2;
    }

    public String[] getNutr3() {
        return nutr3;
    }

    public void setNutr3(String[] nutr3) {
        this.nutr3 = nutr3;
    }

    public String[] getNutr4() {
        return nutr4;
    }

    public void setNutr4(String[] nutr4) {
        this.nutr4 = nutr4;
    }

    public String[] getNutr5() {
        return nutr5;
    }

    public void setNutr5(String[] nutr5) {
        this.nutr5 = nutr5;
    }

    public String[] getNutr6() {
        return nutr6;
    }

    public void setNutr6(String[] nutr6) {
        this.nutr6 = nutr6;
    }

    public String[] getNutr7() {
        return nutr7;
    }

    public void setNutr7(String[] nutr7) {
        this.nutr7 = nutr7;
    }

    public String[] getNutr8() {
        return nutr8;
    }

    public void setNutr8(String[] nutr8) {
        this.nutr8 = nutr8;
    }
}
