/*
 * Turns a MetaRequest into a signed AIGCMeta and hands it to a format-specific MetamarkOperator
 * for reading or writing. A write first goes to buildProducerAIGCMeta or buildPropagatorAIGCMeta,
 * which validate the request, build the provider code and compute the HMAC-based reserved code.
 * getOperator(type) then picks the operator, and the operator's matching write method runs; its
 * int result is returned unchanged. The shorter overloads only assemble a request: they draw a
 * random UUID for the content ID, and the producer ones fix the label to "1". The class keeps no
 * state, so calls are independent.
 */
package com.vivo.videoeditorsdk.business.metamark;

import com.vivo.videoeditorsdk.business.metamark.config.MetaConfigManager;
import com.vivo.videoeditorsdk.business.metamark.exception.MetamarkException;
import com.vivo.videoeditorsdk.business.metamark.formats.Mp4Operator;
import com.vivo.videoeditorsdk.business.metamark.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 读取、写入AIGC标识工具类
 */
public class MetamarkOperators {

    /**
     * Validates the request and fills all seven fields. Example: a null or blank bizCode becomes
     * "0000" and "0123" passes, while "123" or "12a4" throws MetamarkException. A null or empty
     * signKey also throws, before any signing is done.
     */
    private static AIGCMeta buildProducerAIGCMeta(MetaRequest request) {
        AIGCMeta metaData = new AIGCMeta();
        String label = request.getLabel();
        String uuid = request.getUuid();
        String bizCode = request.getBizCode();
        byte[] signKey = request.getSignKey();

        if (StringUtils.isBlank(label)) {
            throw new MetamarkException("label为空");
        }
        if (signKey == null || signKey.length == 0) {
            throw new MetamarkException("签名密钥为空");
        }
        if (StringUtils.isBlank(bizCode)) {
            bizCode = "0000";
        } else if (bizCode.length() != 4 || !StringUtils.isNumeric(bizCode)) {
            throw new MetamarkException("业务编码不合法,需要为4位数字");
        }
        // The code is the literal "0011", then the value from MetaConfigManager.getUsci(), then
        // "1", then the four-digit bizCode. The propagator path builds the same layout with "2" in
        // place of "1".
        String ContentProducer = "0011" + MetaConfigManager.getUsci() + "1" + bizCode;

        String watermarkNum = request.getWatermarkNum();
        // A blank watermark number becomes the empty string, so it adds no characters to the
        // signed text.
        if (StringUtils.isBlank(watermarkNum)) {
            watermarkNum = "";
        }

        String ReservedCode1 = buildReservedCode(signKey, label, bizCode, uuid, watermarkNum);

        metaData.setLabel(label);
        metaData.setContentProducer(ContentProducer);
        metaData.setProduceID(uuid);
        metaData.setReservedCode1(ReservedCode1);
        // Copies the producer code, ID and reserved code into the three propagator fields.
        // buildPropagatorAIGCMeta instead computes its own values for these fields.
        metaData.setContentPropagator(metaData.getContentProducer());
        metaData.setPropagateID(metaData.getProduceID());
        metaData.setReservedCode2(metaData.getReservedCode1());
        return metaData;
    }

    /**
     * Applies the same checks and defaults as the producer path, but sets only the label and the
     * three propagator fields. ContentProducer, ProduceID and ReservedCode1 stay null in the
     * returned object.
     */
    private static AIGCMeta buildPropagatorAIGCMeta(MetaRequest request) {
        String label = request.getLabel();
        String uuid = request.getUuid();
        String bizCode = request.getBizCode();
        byte[] signKey = request.getSignKey();

        if (StringUtils.isBlank(label)) {
            throw new MetamarkException("label为空");
        }
        if (signKey == null || signKey.length == 0) {
            throw new MetamarkException("签名密钥为空");
        }
        if (StringUtils.isBlank(bizCode)) {
            bizCode = "0000";
        } else if (bizCode.length() != 4 || !StringUtils.isNumeric(bizCode)) {
            throw new MetamarkException("业务编码不合法,需要为4位数字");
        }
        String ContentPropagator = "0011" + MetaConfigManager.getUsci() + "2" + bizCode;

        String watermarkNum = request.getWatermarkNum();
        if (StringUtils.isBlank(watermarkNum)) {
            watermarkNum = "";
        }
        String ReservedCode2 = buildReservedCode(signKey, label, bizCode, uuid, watermarkNum);

        AIGCMeta metaData = new AIGCMeta();
        metaData.setLabel(label);
        metaData.setContentPropagator(ContentPropagator);
        metaData.setPropagateID(uuid);
        metaData.setReservedCode2(ReservedCode2);
        return metaData;
    }

    /**
     * Signs the concatenated text "2" + label + bizCode + uuid + watermarkNum with HMAC-SHA256,
     * wraps the 32-byte result in the SignProtocol frame and hex-encodes it. Example: label "1",
     * bizCode "0000", uuid u and an empty watermark sign "210000" followed by u. A null uuid is
     * concatenated as the text "null".
     */
    private static String buildReservedCode(byte[] signKey, String label, String bizCode, String uuid, String watermarkNum) {
        byte[] hmac = SignProtocol.hmac(signKey, "2" + label + bizCode + uuid + watermarkNum);
        byte[] ProduceCode = SignProtocol.build(hmac);
        return StringUtils.bytesToHex(ProduceCode);
    }

    /**
     * 获取AIGC标识
     *
     * @param inputStream 操作文件流
     * @param type        要获取AIGC标识的文件类型
     * @return AIGC标识
     */
    private static AIGCMeta getAIGCMeta(InputStream inputStream, FileType type) {
        return getOperator(type).getAIGCMeta(inputStream);
    }

    /**
     * 根据文件类型获取AIGC标识操作类
     *
     * @param type 要操作的文件类型
     * @return Operator对象
     */
    private static MetamarkOperator getOperator(FileType type) {
        // Only MP4 has an operator; every other type falls through and null is returned. A new
        // Mp4Operator is created on each call, so no operator state is shared between calls.
        switch (type) {
            case MP4:
                return new Mp4Operator();
            default:
                break;
        }
        return null;
    }

    /**
     * 判断文件是否已写入AIGC标识
     *
     * @param inputStream 操作文件流
     * @return 是否已写入AIGC标识
     */
    private static boolean isExistAIGCMeta(InputStream inputStream, FileType type) {
        // Returns true whenever the operator returns a non-null AIGCMeta, even one whose fields
        // are all null.
        return getAIGCMeta(inputStream, type) != null;
    }


    /**
     * 写入内容生产者AIGC标识
     *
     * @param inputStream  操作文件流
     * @param outputStream 写入标识后，新文件输出流
     * @param type         要操作的文件类型
     * @param bizCode      业务编码，为空时为0000
     * @param signKey      签名使用的密钥
     * @return 写入情况
     */
    private static int writeProducerAIGCMeta(InputStream inputStream, OutputStream outputStream, FileType type, String bizCode, byte[] signKey) {
        //随机生成uuid
        String uuid = UUID.randomUUID().toString();

        // Producer requests from this overload always carry label "1". The random UUID becomes
        // ProduceID and, through the copy in buildProducerAIGCMeta, PropagateID too. No watermark
        // number is set, so it signs as empty.
        return writeProducerAIGCMeta(inputStream, outputStream, type, new MetaRequest.Builder()
                .label("1")
                .bizCode(bizCode)
                .uuid(uuid)
                .signKey(signKey)
                .build());
    }

    /**
     * 写入内容传播者AIGC标识
     *
     * @param inputStream  操作文件流
     * @param outputStream 写入标识后，新文件输出流
     * @param type         要操作的文件类型
     * @param label        AIGC生成标识
     * @param bizCode      业务编码，为空时为0000
     * @param signKey      签名使用的密钥
     * @return 写入情况
     */
    private static int writePropagatorAIGCMeta(InputStream inputStream, OutputStream outputStream, FileType type, String label, String bizCode, byte[] signKey) {
        //随机生成uuid
        String uuid = UUID.randomUUID().toString();

        // The label is passed through unchecked here; a blank one is rejected later in
        // buildPropagatorAIGCMeta with MetamarkException.
        return writePropagatorAIGCMeta(inputStream, outputStream, type, new MetaRequest.Builder()
                .label(label)
                .bizCode(bizCode)
                .uuid(uuid)
                .signKey(signKey)
                .build());
    }

    /**
     * 获取AIGC标识
     *
     * @param inputPath 操作文件路径
     * @param type      要操作的文件类型
     * @return AIGC标识
     */
    public static AIGCMeta getAIGCMeta(String inputPath, FileType type) throws IOException {
        // Reads the mark from the file at inputPath; any IOException comes from the operator.
        return getOperator(type).getAIGCMeta(inputPath);
    }

    /**
     * 判断文件是否已写入AIGC标识
     *
     * @param inputPath 操作文件路径
     * @return 是否已写入AIGC标识
     */
    public static boolean isExistAIGCMeta(String inputPath, FileType type) throws IOException {
        return getAIGCMeta(inputPath, type) != null;
    }


    /**
     * 写入内容生产者AIGC标识
     *
     * @param inputPath    操作文件路径
     * @param outputStream 写入标识后，新文件输出流
     * @param type         要操作的文件类型
     * @param bizCode      业务编码，为空时为0000
     * @param signKey      签名使用的密钥
     * @return 写入情况
     */
    private static int writeProducerAIGCMeta(String inputPath, OutputStream outputStream, FileType type, String bizCode, byte[] signKey) throws IOException {
        //随机生成uuid
        String uuid = UUID.randomUUID().toString();

        return writeProducerAIGCMeta(inputPath, outputStream, type, new MetaRequest.Builder()
                .label("1")
                .bizCode(bizCode)
                .uuid(uuid)
                .signKey(signKey)
                .build());
    }

    /**
     * 写入内容传播者AIGC标识
     *
     * @param inputPath    操作文件路径
     * @param outputStream 写入标识后，新文件输出流
     * @param type         要操作的文件类型
     * @param label        AIGC生成标识
     * @param bizCode      业务编码，为空时为0000
     * @param signKey      签名使用的密钥
     * @return 写入情况
     */
    private static int writePropagatorAIGCMeta(String inputPath, OutputStream outputStream, FileType type, String label, String bizCode, byte[] signKey) throws IOException {
        //随机生成uuid
        String uuid = UUID.randomUUID().toString();

        return writePropagatorAIGCMeta(inputPath, outputStream, type, new MetaRequest.Builder()
                .label(label)
                .bizCode(bizCode)
                .uuid(uuid)
                .signKey(signKey)
                .build());
    }


    /**
     * 写入内容生产者AIGC标识
     *
     * @param inputPath    操作文件路径
     * @param outputPath   写入标识后，新文件输出路径
     * @param type         要操作的文件类型
     * @param bizCode      业务编码，为空时为0000
     * @param signKey      签名使用的密钥
     * @return 写入情况
     */
    public static int writeProducerAIGCMeta(String inputPath, String outputPath, FileType type, String bizCode, byte[] signKey) throws IOException {
        //随机生成uuid
        String uuid = UUID.randomUUID().toString();

        // A new random UUID is drawn on every call, so writing the same file twice gives two
        // different ProduceID values and reserved codes.
        return writeProducerAIGCMeta(inputPath, outputPath, type, new MetaRequest.Builder()
                .label("1")
                .bizCode(bizCode)
                .uuid(uuid)
                .signKey(signKey)
                .build());
    }

    /**
     * 写入内容传播者AIGC标识
     *
     * @param inputPath    操作文件路径
     * @param outputPath   写入标识后，新文件输出路径
     * @param type         要操作的文件类型
     * @param label        AIGC生成标识
     * @param bizCode      业务编码，为空时为0000
     * @param signKey      签名使用的密钥
     * @return 写入情况
     */
    public static int writePropagatorAIGCMeta(String inputPath, String outputPath, FileType type, String label, String bizCode, byte[] signKey) throws IOException {
        //随机生成uuid
        String uuid = UUID.randomUUID().toString();
        // As with the producer form, each call uses a new UUID, so PropagateID and ReservedCode2
        // differ between runs even for identical inputs.
        return writePropagatorAIGCMeta(inputPath, outputPath, type, new MetaRequest.Builder()
                .label(label)
                .bizCode(bizCode)
                .uuid(uuid)
                .signKey(signKey)
                .build());
    }


    private static int writeProducerAIGCMeta(InputStream inputStream, OutputStream outputStream, FileType type, MetaRequest request) {
        long startTime = System.nanoTime();
        // The metadata is built first, so validation errors are thrown as MetamarkException before
        // the operator touches either stream.
        AIGCMeta aigcMeta = buildProducerAIGCMeta(request);
        int result = getOperator(type).writeProducerAIGCMeta(inputStream, outputStream, aigcMeta);
        return result;
    }


    private static int writePropagatorAIGCMeta(InputStream inputStream, OutputStream outputStream, FileType type, MetaRequest request) {
        long startTime = System.nanoTime();
        AIGCMeta aigcMeta = buildPropagatorAIGCMeta(request);
        int result = getOperator(type).writePropagatorAIGCMeta(inputStream, outputStream, aigcMeta);
        return result;
    }


    private static int writeProducerAIGCMeta(String inputPath, OutputStream outputStream, FileType type, MetaRequest request) throws IOException {
        long startTime = System.nanoTime();
        AIGCMeta aigcMeta = buildProducerAIGCMeta(request);
        int result = getOperator(type).writeProducerAIGCMeta(inputPath, outputStream, aigcMeta);
        return result;
    }


    private static int writePropagatorAIGCMeta(String inputPath, OutputStream outputStream, FileType type, MetaRequest request) throws IOException {
        long startTime = System.nanoTime();
        AIGCMeta aigcMeta = buildPropagatorAIGCMeta(request);
        int result = getOperator(type).writePropagatorAIGCMeta(inputPath, outputStream, aigcMeta);
        return result;
    }


    /**
     * Use this overload to control uuid or watermarkNum. The request is validated and signed here,
     * then the operator writes from inputPath to outputPath.
     */
    public static int writeProducerAIGCMeta(String inputPath, String outputPath, FileType type, MetaRequest request) throws IOException {
        long startTime = System.nanoTime();
        AIGCMeta aigcMeta = buildProducerAIGCMeta(request);
        int result = getOperator(type).writeProducerAIGCMeta(inputPath, outputPath, aigcMeta);
        return result;
    }

    /**
     * Works like the producer form but fills the propagator fields. The request's uuid becomes
     * PropagateID as is, so a null uuid leaves PropagateID null.
     */
    public static int writePropagatorAIGCMeta(String inputPath, String outputPath, FileType type, MetaRequest request) throws IOException {
        long startTime = System.nanoTime();
        AIGCMeta aigcMeta = buildPropagatorAIGCMeta(request);
        int result = getOperator(type).writePropagatorAIGCMeta(inputPath, outputPath, aigcMeta);
        return result;
    }
}
