/*
 * Swing file-chooser filter that always shows directories and shows a file only when its absolute
 * path ends with a dot followed by one of the given extensions, compared case-insensitively.
 */
package com.ralbera.raldafen.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {

    String description;
    String[] extensions;

    public ExtensionFileFilter(String description, String extension) {
        this(description, new String[]{extension});
    }

    public ExtensionFileFilter(String description, String[] extensions) {
        if (description == null) {
            // With no description the first extension is used, so an empty extensions array throws
            // ArrayIndexOutOfBoundsException here.
            this.description = extensions[0];
        } else {
            this.description = description;
        }
        // Cloned so that lowercasing does not alter the caller's array.
        this.extensions = extensions.clone();
        toLower(this.extensions);
    }

    private void toLower(String[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            array[i] = array[i].toLowerCase();
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory())
            return true;

        String path = file.getAbsolutePath().toLowerCase();
        for (int i = 0, n = extensions.length; i < n; i++) {
            String extension = extensions[i];
            // Extensions are given without a dot. Trace: "JPG" is stored as "jpg"; "/a/b.JPG"
            // lowercases to "/a/b.jpg", which ends with "jpg" and has '.' just before it, so it
            // matches, while "/a/notjpg" fails the dot test.
            if ((path.endsWith(extension) && (path.charAt(path.length() - extension.length() - 1)) == '.')) {
                return true;
            }
        }
        return false;
    }
}
