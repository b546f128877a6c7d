package missing

/**
 * 字段缺失异常
 */
class MissingFieldsException(
    val missingFields: List<String>,
    message: String?,
    cause: MissingFieldsException?
) : kotlinx.serialization.SerializationException(message, cause)
