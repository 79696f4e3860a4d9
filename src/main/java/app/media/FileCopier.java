/*
 * Copies a file's whole content into an already open file descriptor through NIO channels.
 */
package app.media;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileCopier {

    // The caller owns the descriptor and closes it; only the channels opened here are closed.
    public static void copyToDescriptor(File file, FileDescriptor fileDescriptor) throws IOException {
        FileChannel channel = null;
        FileChannel fileChannel = null;
        try {
            // If opening the output fails, the input channel opened here is still closed in
            // finally.
            channel = new FileInputStream(file).getChannel();
            fileChannel = new FileOutputStream(fileDescriptor).getChannel();
            // transferFrom writes from offset 0 of the descriptor's file, whatever its current
            // position, using the source size read once.
            fileChannel.transferFrom(channel, 0L, channel.size());
        } finally {
            if (channel != null) channel.close();
            if (fileChannel != null) fileChannel.close();
        }
    }
}
