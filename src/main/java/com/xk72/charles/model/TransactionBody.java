/*
 * Accumulates a transaction body through repeated write calls, buffering in a
 * ByteArrayOutputStream until it grows past the in-memory limit. At that point it switches to a
 * temp file stream that receives the buffered bytes and all later writes. finishWriting ends the
 * write phase, after which readers see either the final byte array or the file; getBytes and
 * getInputStream can also be called mid-write and see what has been flushed so far. File contents
 * read back are held in a soft reference so repeated reads can skip the disk, and dispose closes
 * streams and deletes the file.
 */
package com.xk72.charles.model;

import com.xk72.charles.CharlesContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Storage for a transaction body. Bodies larger than 100K are written to a temp file, smaller ones are kept in memory.
 */

final class TransactionBody {

    private static final Logger LOG = Logger.getLogger("com.xk72.charles.model.TransactionBody");

    private static final int SMALL_BODY_LIMIT = 100 * 1024;
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * Open stream while the body is being written; null before the first write and after
     * finishWriting or dispose.
     */
    private OutputStream out;
    private File file;
    private byte[] bytes;
    /**
     * Bytes accepted so far after truncation to limit; it drives both the file switch test and the
     * cap.
     */
    private int size;
    /**
     * Maximum body size in bytes; data past it is dropped by write.
     */
    private int limit;
    /**
     * Soft copy of the file contents, cleared on every write so it cannot hold older data than the
     * file.
     */
    private SoftReference<byte[]> cache;

    /**
     * Shared directory for all body files, created on first need.
     */
    private static File tempDir;


    public TransactionBody() {
        // default to 2 gigabytes if limit is not set
        limit = CharlesContext.getInstance() != null? (int) Math.min(Integer.MAX_VALUE, CharlesContext.getInstance().getConfiguration().getRecordingConfiguration().getLimit() * (long) MEGABYTE): 0;
        // The configured limit is in megabytes and is clamped to int range, e.g. 5 gives 5 *
        // 1048576 = 5242880 bytes; no context or a non-positive setting ends up as
        // Integer.MAX_VALUE here.
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
    }


    public TransactionBody(byte[] bytes) {
        this();
        // Same boundary as isSmall: exactly 102400 bytes stay in memory, 102401 go to a file. If
        // the temp file cannot be written, neither bytes nor file is set and hasContent reports
        // false.
        if (bytes.length > SMALL_BODY_LIMIT) { // large body - need a file
            try {
                file = writeTempFile(bytes);
            } catch (IOException ex) {
                logException(ex);
            }
        } else { // small body - just keep the byte array in memory
            this.bytes = bytes;
        }
    }


    public static boolean isSmall(final byte[] bytes) {
        return (bytes.length <= SMALL_BODY_LIMIT);
    }


    public final synchronized void write(final byte[] bytes, final int count) {

        if (out == null) {
            out = new ByteArrayOutputStream();
        }

        // Checked only while no file exists; e.g. size 100000 plus count 4096 gives 104096 >
        // 102400, so the buffered 100000 bytes are copied to the file before this chunk. The cast
        // holds because out stays a ByteArrayOutputStream until a file is set.
        if (file == null && size + count > SMALL_BODY_LIMIT) {
            // body too large for memory - move what we have so far into a temp file
            try {
                file = newBodyFile();
                out = writeToFile((ByteArrayOutputStream) out, file);
            } catch (IOException ex) {
                // On failure the body stays in memory and a later write tries the file again.
                logException(ex);
                file = null;
            }
        }

        try {
            // limit - size never goes negative because size only grows by c, so once the cap is
            // reached later chunks store zero bytes; e.g. 100 bytes of room and a 4096-byte chunk
            // stores 100.
            final int c = Math.min(count, limit - size);
            out.write(bytes, 0, c);
            size += c;
            // Any cached file contents are now out of date.
            cache = null;
        } catch (IOException ex) {
            logException(ex);
        }
    }


    /**
     * Turns an in-memory buffer into the final byte array, or closes the file stream, and drops it.
     */
    public final synchronized void finishWriting() {

        if (out != null) {
            if (out instanceof ByteArrayOutputStream) {
                // With out cleared below, readers fall through to the bytes or file branches from
                // now on.
                bytes = ((ByteArrayOutputStream)out).toByteArray();
            } else {
                try {
                    out.close();
                } catch (IOException ex) {
                    logException(ex);
                }
            }
            out = null;
        }
    }


    public final synchronized boolean hasContent() {
        // Already true after the first write call, even a zero-length one, because out exists from
        // then on.
        return (out != null || bytes != null || (file != null && file.canRead()));
    }


    public final synchronized boolean isInMemory() {
        // Also true for an empty body that has no storage yet.
        return file == null;
    }


    public final synchronized InputStream getInputStream() {
        // Flushing first makes bytes written through a file stream visible to the FileInputStream
        // opened below.
        flushOut();
        // Still writing in memory: returns a snapshot copy, so later writes do not appear in this
        // stream.
        if (out != null && out instanceof ByteArrayOutputStream) {
            // small body
            return new ByteArrayInputStream(((ByteArrayOutputStream)out).toByteArray());
        } else if (file != null) {
            // large file version
            final byte[] cached;
            // Reuses file contents cached by an earlier getBytes instead of reopening the file.
            if (cache != null && (cached = cache.get()) != null) {
                return new ByteArrayInputStream(cached);
            } else {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException ex) {
                    // A deleted or missing file reads as no body.
                    return null;
                }
            }
        } else if (bytes != null) {
            return new ByteArrayInputStream(bytes);
        } else {
            return null;
        }
    }


    /**
     * Gets the entire body as a byte array. Bodies stored in a file are read and kept in a soft reference cache.
     */
    public final synchronized byte[] getBytes() {

        flushOut();

        // Mid-write in memory: returns a fresh copy of the buffer.
        if (out != null && out instanceof ByteArrayOutputStream) {

            return ((ByteArrayOutputStream)out).toByteArray();

        } else if (file != null) {

            // check cache
            final byte[] cached;
            if (cache != null && (cached = cache.get()) != null) {
                return cached;
            }

            // read file
            byte[] bytes ;
            try {
                // Reads into a local that shadows the bytes field; the field itself is returned
                // only by the final branch.
                bytes = readFile(file);
            } catch (IOException ex) {
                logException(ex);
                return null;
            }

            // update cache
            cache = new SoftReference<byte[]>(bytes);
            // The cached array itself is returned, so callers share it with later getBytes and
            // getInputStream calls.
            return bytes;

        } else {

            // The field array itself, or null when nothing was stored.
            return bytes;

        }

    }


    private synchronized void flushOut() {
        if (out != null) {
            try {
                out.flush();
            } catch (IOException ex) {
                logException(ex);
            }
        }
    }


    private static void logException(final IOException ex) {
        LOG.log(Level.WARNING, ex.toString(), ex);
    }


    public final synchronized void dispose() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ex) {
            }
        }
        if (file != null) {
            file.delete();
        }
        // Clearing every field leaves hasContent false, and a second call finds nothing to close
        // or delete.
        out = null;
        bytes = null;
        file = null;
        cache = null;
    }


    protected final void finalize() throws Throwable {
        super.finalize();
        // Runs dispose when the garbage collector finalizes the object, so the body file of an
        // undisposed instance is deleted then.
        dispose();
    }


    private static File getTempDir() throws IOException {
        if (tempDir == null) {
            // Creating and then deleting a temp file reserves a unique name, which is reused for
            // the directory.
            File temp = File.createTempFile("charles", null);
            temp.delete();
            temp.mkdir();
            // deleteOnExit runs in reverse registration order, so body files registered later are
            // removed before this directory.
            temp.deleteOnExit();
            tempDir = temp;
        }
        return tempDir;
    }


    private static File newBodyFile() throws IOException {
        // Creates the shared directory the same way as getTempDir when it does not exist yet.
        if (tempDir == null) {
            final File temp = File.createTempFile("charles", null);
            temp.delete();
            temp.mkdir();
            temp.deleteOnExit();
            tempDir = temp;
        }
        File file = File.createTempFile("charles_body", null, tempDir);
        file.deleteOnExit();
        return file;
    }


    private static File writeTempFile(byte[] bytes) throws IOException {
        File temp = newBodyFile();
        FileOutputStream out = new FileOutputStream(temp);
        out.write(bytes);
        out.close();
        return temp;
    }


    private static OutputStream writeToFile(final ByteArrayOutputStream byteStream, final File file) throws IOException {
        final FileOutputStream out = new FileOutputStream(file);
        out.write(byteStream.toByteArray());
        // Returns the still-open stream so later writes append after the copied bytes;
        // finishWriting or dispose closes it.
        return out;
    }


    private static byte[] readFile(final File file) throws IOException {
        final int size = (int)file.length();
        final byte[] result = new byte[size];
        final FileInputStream in = new FileInputStream(file);
        int offset = 0;
        // read may return fewer bytes than requested, so the loop continues until the array is
        // full.
        while (offset < size) {
            offset += in.read(result, offset, size - offset);
        }
        in.close();
        return result;
    }


}
