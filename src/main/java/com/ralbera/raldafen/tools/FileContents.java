/*
 * Wraps one File and exposes its absolute path, input and output streams, length and read/write
 * permissions.
 */
package com.ralbera.raldafen.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileContents {

    private File file;

    public FileContents(File file) {
        this.file = file;
    }

    public String getName() throws IOException {
        // Returns the full absolute path, not only the file's name.
        return file.getAbsolutePath();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream(boolean overwriteOK) throws IOException {
        // overwrite
        return new FileOutputStream(file, !overwriteOK);
    }

    public long getLength() throws IOException {
        // java.io.File reports 0 for a file that does not exist.
        return file.length();
    }

    public boolean canRead() throws IOException {
        return file.canRead();
    }

    public boolean canWrite() throws IOException {
        return file.canWrite();
    }

    public long getMaxLength() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public long setMaxLength(long maxLength) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
