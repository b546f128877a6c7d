/*
 * Adapts the metamark operator base for formats handled through a File rather than a stream.
 * Reading wraps the path in a File and hands it to readMeta. The path-to-path writes open the
 * destination and pass that stream to the path-and-stream overloads, where a subclass plugs in.
 */
package com.vivo.videoeditorsdk.business.metamark.formats;

import com.vivo.videoeditorsdk.business.metamark.AIGCMeta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractFileOperator extends AbstractOperator {


    public abstract AIGCMeta readMeta(File aigcFile);

    public abstract int writeMeta(File sourceFile, OutputStream dest, AIGCMeta meta, boolean isPropagator);

    public abstract String tmpFileSuffix();

    /**
     * Unlike the stream-based base class, no input stream is opened here; the File goes straight
     * to readMeta.
     */
    @Override
    public AIGCMeta getAIGCMeta(String path) {
        final File file = new File(path);
        return readMeta(file);
    }

    @Override
    public int writeProducerAIGCMeta(String sourcePath, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("not implement ");
    }

    @Override
    public int writePropagatorAIGCMeta(String sourcePath, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("not implement ");
    }

    @Override
    public int writeProducerAIGCMeta(InputStream source, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("not implement ");
    }

    @Override
    public int writePropagatorAIGCMeta(InputStream source, OutputStream dest, AIGCMeta meta) {
        throw new RuntimeException("not implement ");
    }

    /**
     * The FileOutputStream creates or truncates destPath before any tag is written, and
     * try-with-resources closes it whether the delegate returns or throws.
     */
    @Override
    public int writeProducerAIGCMeta(String sourcePath, String destPath, AIGCMeta meta) throws IOException {
        try(FileOutputStream fos = new FileOutputStream(destPath);) {
            return writeProducerAIGCMeta(sourcePath, fos, meta);
        }
    }


    @Override
    public int writePropagatorAIGCMeta(String sourcePath, String destPath, AIGCMeta meta) throws IOException {
        try(FileOutputStream fos = new FileOutputStream(destPath);) {
            return writePropagatorAIGCMeta(sourcePath, fos, meta);
        }
    }
}
