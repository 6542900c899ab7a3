package org.lansavo.tools.zip;

import java.util.zip.ZipException;

/**
 * An extra field of a ZIP entry.
 */
public interface ZipExtraField {

    /**
     * Populates this field from the local file header data.
     *
     * @param buffer the buffer to read data from
     * @param offset offset into buffer to read data
     * @param length the length of data
     */
    void parseFromLocalFileData(byte[] buffer, int offset, int length)
        throws ZipException;
}
