/*
 * Thread that blocks until it reads a single byte from the given stream and discards it; an
 * IOException is only printed.
 */
package com.nq.mdm.util;

import java.io.DataInputStream;
import java.io.IOException;

final class ReaderThread extends Thread
{

    private final DataInputStream in;

    ReaderThread(final DataInputStream stream)
    {
        in = stream;
    }

    @Override
    public final void run()
    {
        try
        {
            in.read();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }
}
