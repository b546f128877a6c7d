/*
 * Base for stream-based metamark operators, where each path-based read or write is narrowed step
 * by step to a stream call. A destination path is opened as an output stream and a source path as
 * an input stream. The producer and propagator variants end in the same writeMeta call, differing
 * only in its isPropagator flag. combine merges a new tag into an existing one field by field.
 */
package com.vivo.videoeditorsdk.business.metamark.formats;

import com.vivo.videoeditorsdk.business.metamark.AIGCMeta;
import com.vivo.videoeditorsdk.business.metamark.FileType;
import com.vivo.videoeditorsdk.business.metamark.MetamarkOperator;
import com.vivo.videoeditorsdk.business.metamark.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public abstract class AbstractOperator implements MetamarkOperator {

    public abstract FileType[] getAcceptedTypes();

    /**
     * Overlays meta onto origin. A null origin returns meta itself; otherwise origin is changed in
     * place and returned, taking each field of meta that is not blank and keeping its own value
     * where meta's is blank. For example, origin label A with producer P, merged with meta label B
     * and a blank producer, gives label B and producer P. meta must be non-null whenever origin is
     * set.
     */
    public AIGCMeta combine(AIGCMeta origin, AIGCMeta meta) {
        if (origin == null) {
            return meta;
        }
        if (!StringUtils.isBlank(meta.getLabel())) {
            origin.setLabel(meta.getLabel());
        }
        if (!StringUtils.isBlank(meta.getContentProducer())) {
            origin.setContentProducer(meta.getContentProducer());
        }
        if (!StringUtils.isBlank(meta.getProduceID())) {
            origin.setProduceID(meta.getProduceID());
        }
        if (!StringUtils.isBlank(meta.getReservedCode1())) {
            origin.setReservedCode1(meta.getReservedCode1());
        }
        if (!StringUtils.isBlank(meta.getContentPropagator())) {
            origin.setContentPropagator(meta.getContentPropagator());
        }
        if (!StringUtils.isBlank(meta.getPropagateID())) {
            origin.setPropagateID(meta.getPropagateID());
        }
        if (!StringUtils.isBlank(meta.getReservedCode2())) {
            origin.setReservedCode2(meta.getReservedCode2());
        }
        return origin;
    }

    /**
     * Opens the file as an input stream for the stream overload and closes it once that call
     * returns or throws.
     */
    @Override
    public AIGCMeta getAIGCMeta(String path) throws IOException {
        final File file = new File(path);
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return getAIGCMeta(in);
        }
    }

    // 子类实现
    public int writeMeta(InputStream source, OutputStream dest, AIGCMeta meta, boolean isPropagator) {
        return 0;
    }

    /**
     * Producer writes pass false and propagator writes pass true, so writeMeta tells the two roles
     * apart by the flag alone.
     */
    @Override
    public int writeProducerAIGCMeta(InputStream source, OutputStream dest, AIGCMeta meta) {
        return writeMeta(source, dest, meta, false);
    }

    @Override
    public int writePropagatorAIGCMeta(InputStream source, OutputStream dest, AIGCMeta meta) {
        return writeMeta(source, dest, meta, true);
    }

    @Override
    public int writeProducerAIGCMeta(String sourcePath, OutputStream dest, AIGCMeta meta) throws IOException {
        final File f = new File(sourcePath);
        try (InputStream in = Files.newInputStream(f.toPath())) {
            return writeProducerAIGCMeta(in, dest, meta);
        }
    }

    @Override
    public int writePropagatorAIGCMeta(String sourcePath, OutputStream dest, AIGCMeta meta) throws IOException {
        final File f = new File(sourcePath);
        try (InputStream in = Files.newInputStream(f.toPath())) {
            return writePropagatorAIGCMeta(in, dest, meta);
        }
    }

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
