/*
 * Accepts only names ending in .db, for listing SQLite database files in a folder.
 */
package com.nq.mdm.util;

import java.io.File;
import java.io.FilenameFilter;

final class DbFileFilter implements FilenameFilter
{

    @Override
    public final boolean accept(final File dir, final String filename)
    {
        return filename != null ? filename.endsWith(".db") : false;
    }

}
