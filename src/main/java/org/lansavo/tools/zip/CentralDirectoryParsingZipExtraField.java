package org.lansavo.tools.zip;

import java.util.zip.ZipException;

/**
 * Extension that adds better handling of extra fields in the
 * central directory.
 */
public interface CentralDirectoryParsingZipExtraField
    extends ZipExtraField {

    /**
     * The central directory compatible version of parseFromLocalFileData.
     *
     * @param buffer the buffer to read data from
     * @param offset offset into buffer to read data
     * @param length the length of data
     */
    void parseFromCentralDirectoryData(byte[] buffer, int offset,
                                       int length) throws ZipException;
}
